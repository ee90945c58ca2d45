/*
 * Acts as a launch screen: it forwards to account setup when no accounts exist, or to the main
 * Microblog screen otherwise, and then finishes itself. Its layout has a login button that only
 * shows a maintenance notice, and a register button that opens Register with whatever username and
 * password were typed. A background task with ID "user.login" puts loginSession into
 * AppSettings.currentUser and serializes it to loginFilePath. notifyPreExecute opens a progress
 * dialog, and notifyPostExecute dismisses it before reporting the outcome.
 */
package com.talrelia.weibo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrelia.weibo.model.OAuthToken;
import com.talrelia.weibo.task.ClientManager;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.util.Logger;
import com.talrelia.weibo.util.SystemUtils;
import com.talrelia.weibo.util.WeiboUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

public class SwitchUser extends BaseActivity {

	EditText usernameInput;
	EditText passwordInput;
	Button loginButton;
	Button registerButton;
	private SharedPreferences prefs;

	private ProgressDialog loginDialog;
	/**
	 * Read by the "user.login" task, which copies it into AppSettings.currentUser and writes it to
	 * disk.
	 */
	private OAuthToken loginSession;
	private Logger logger3 = new Logger(getClass());
	/**
	 * Static destination for the serialized current user; when it is null the login task skips the
	 * file write but still reports success.
	 */
	public static String loginFilePath;

	@Override
	public final Object runInBackground(String taskID, ProgressListener listener,
			Object... params) {
		// Any task ID other than "user.login" gets the params array back unchanged as its result.
		Object result = params;
		if (taskID.equals("user.login")) {
			try {
				// Called only for its side effect; an exception here reaches the outer catch and
				// makes the task report false.
				ClientManager.getInstance(getApplicationContext());
				AppSettings.currentUser = loginSession;
				String fileName = loginFilePath;
				if(fileName!=null){
					File file = new File(fileName);
					ObjectOutputStream oos = null;
					FileOutputStream fosWriter = null;
					// Failures to open or write the file are only logged here, so they never reach
					// the outer catch and the task still reports true.
					try {
						fosWriter = new FileOutputStream(file);
						oos = new ObjectOutputStream(fosWriter);
						oos.writeObject(AppSettings.currentUser);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// The object stream is closed first and the file stream in a nested
						// finally, so the file stream is closed even when closing the object
						// stream throws.
						try {
							try {
								if (oos != null)
									oos.close();
							} finally {
								if (fosWriter != null)
									fosWriter.close();
							}
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				result = true;
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		}
		return result;
	}
	@Override
	protected final void handleBarAction(TitleButton button) {

	}

	@Override
	public final void notifyPreExecute(String taskID) {
		super.notifyPreExecute(taskID);
		loginDialog = ProgressDialog.show(SwitchUser.this, null, getResources()
				.getString(R.string.logining), true);
		// Not cancelable, so the dialog stays until notifyPostExecute dismisses it.
		loginDialog.setCancelable(false);
	}

	@Override
	public final void notifyPostExecute(String taskID, Object data) {
		super.notifyPostExecute(taskID, data);
		loginDialog.dismiss();
		if (taskID == "user.login") {
			// Unboxes the Boolean that runInBackground returned for this task.
			if ((Boolean) data) {
				Intent intent = new Intent(getApplicationContext(),
						Microblog.class);
				startActivity(intent);
				showToastRes(R.string.login_success);
			} else {
				showToastRes(R.string.login_fail);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.switchuser);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		usernameInput = (EditText) findViewById(R.id.username);
		passwordInput = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.login);
		registerButton = (Button) findViewById(R.id.register);

		loginButton.setOnClickListener(clickListener);
		registerButton.setOnClickListener(clickListener);
		// Routing happens at once: with no stored accounts, AccountActivity opens flagged as a
		// first run; otherwise Microblog opens.
		if (AccountManager.getAccounts().isEmpty()) {
			Intent intent = new Intent(getApplicationContext(), AccountActivity.class);
			intent.putExtra("isfirst", true);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getApplicationContext(), Microblog.class);
			startActivity(intent);
		}
		// finish() does not end this method, so the storage directories and the draftText
		// assignment below still run during this call.
		finish();

		// The three storage directories are created only when an SD card path is available.
		if (WeiboUtils.getSdCardPath() != null) {
			WeiboUtils.ensureFileExists(WeiboUtils
					.getStorageDir(0));
			WeiboUtils.ensureFileExists(WeiboUtils
					.getStorageDir(1));
			WeiboUtils.ensureFileExists(WeiboUtils
					.getStorageDir(2));
		}

		AppSettings.draftText = SystemUtils.getLocalIpAddress();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (v == loginButton) {
				showToast("抱歉，服务器正在维护，请过段时间登录");
			} else if (v == registerButton) {
				Intent intent = new Intent(SwitchUser.this, Register.class);
				// Each field is passed to Register only when it is non-empty, so Register gets an
				// extra only for fields the user filled in.
				if (usernameInput.getText().toString() != null
						&& usernameInput.getText().toString().length() > 0) {
					intent.putExtra("username", usernameInput.getText()
							.toString());
				}
				if (passwordInput.getText().toString() != null
						&& passwordInput.getText().toString().length() > 0) {
					intent.putExtra("password", passwordInput.getText()
							.toString());
				}
				startActivity(intent);
			}
		}
	};
}
