/*
 * A link span that, when clicked, opens UserInfoActivity for the user, passing the key as the ukey
 * extra with isUid set to false.
 */
package com.talrelia.weibo.util;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrelia.weibo.UserInfoActivity;

final class UserLinkSpan extends LinkSpan {
	private Context context;
	private String userKey;

	public UserLinkSpan(Context context, String userKey) {
		super(context);
		this.context = context;
		this.userKey =  userKey;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(context, UserInfoActivity.class);
		intent.putExtra("isUid", false);
		intent.putExtra("ukey", userKey);
		context.startActivity(intent);
	}
}
