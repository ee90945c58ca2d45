/*
 * Handles SwitchUser's login and register buttons by comparing the clicked view with each one.
 * Login checks the username first and then the password for blank input, showing the matching
 * error toast for the first that fails. Only when neither is blank does it queue a user.login task
 * with both values; register opens Microblog.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.view.View;

import com.talrelia.weibo.util.StringUtils;
import com.talrelia.weibo.util.TextFieldUtils;

final class LoginClickListener implements View.OnClickListener {
	
	final SwitchUser activity;

	LoginClickListener(SwitchUser activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		Intent intent;
		if (v == activity.loginButton) {
			final String username = TextFieldUtils.getText(activity.usernameInput);
			final String password = TextFieldUtils.getText(activity.passwordInput);
			if (StringUtils.isBlank(username)) {
				activity.showToastRes(R.string.username_length_error);
			} else if (StringUtils.isBlank(password)) {
				activity.showToastRes(R.string.password_length_error);
			} else {
				activity.executeTask("user.login", new Object[] { username, password });
			}
		} else if (v == activity.registerButton) {
			intent = new Intent(activity.getApplicationContext(), Microblog.class);
			activity.startActivity(intent);
		}
	}

}
