/*
 * Shows a private message conversation with one user and sends new messages through a
 * "sendmessage" background task. onCreate reads the UserEntries from the "msg" intent extra and
 * takes its items as the list and its user as the recipient; it also fixes the account platform.
 * runInBackground picks the recipient identifier by that platform and calls
 * SocialRequests.sendMessage. notifyPostExecute then toasts success or failure from the Boolean
 * result.
 */
package com.talrelia.weibo;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.talrelia.weibo.adapter.ChatAdapter;
import com.talrelia.weibo.api.SocialRequests;
import com.talrelia.weibo.exception.WeiboException;
import com.talrelia.weibo.model.UserEntries;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.task.ProgressListener;
import com.talrelia.weibo.view.widget.ChatMessageBar;
import com.talrelia.weibo.view.widget.MyListView;
import com.talrelia.weibo.view.widget.TextInputListener;
import com.weibo.sdk.model.Platform;

import java.util.List;

// 私信

/**
 * Activity showing a private message conversation.
 *
 */
public class MsgListActivity extends BaseActivity {

	/**
	 * The message bar.
	 */
	private ChatMessageBar messageBar;

	/**
	 * The conversation taken from the "msg" extra.
	 */
	private UserEntries thread;

	/**
	 * The other party in the conversation and the recipient of sent messages.
	 */
	private UserInfo user;

	/**
	 * The message list.
	 */
	private MyListView messageList;

	/**
	 * The platform of the account current at creation, used to choose the recipient identifier.
	 */
	private Platform accountType;

	/** The messages. */
	private List messages;

	@Override
	public final Object runInBackground(String action,
			ProgressListener listener, Object... args) {
		try {
			if ("sendmessage".equals(action)) {
				// Sohu and any unlisted platform send to the user id, while Tencent and Netease
				// send to the user name.
				String id = user.id;

				if (Platform.Tencent == accountType) {
					id = user.name;
				} else if (Platform.Netease == accountType) {
					id = user.name;
				} else if (Platform.Sohu == accountType) {
					id = user.id;
				}

				// args[0] is the message text, and the call's result becomes the Boolean that
				// notifyPostExecute reads.
				return SocialRequests.sendMessage(AccountManager.getAccessToken(),(String) args[0], id);
			}
		} catch (WeiboException e) {
			e.printStackTrace();
			// A failed send returns false, so the failure toast is shown.
			return false;
		}

		return super.runInBackground(action, listener, args);
	}

	@Override
	protected final void handleBarAction(TitleButton action) {

		if (action == TitleButton.LEFT) {
			finish();
		}
	}

	@Override
	public final void notifyPreExecute(String action) {
		showDialog(1000);
		super.notifyPreExecute(action);
	}

	@Override
	public final void notifyPostExecute(String action, Object result) {
		dismissDialog(1000);

		if ("sendmessage".equals(action)) {
			if ((Boolean) result) {
				// The toasts read "sent successfully" and "send failed".
				showToast("发送成功");
			} else {
				showToast("发送失败");
			}
		}

		super.notifyPostExecute(action, result);
	}

	/********** Listener **********/

	private TextInputListener messageBarListener = new MsgListSendListener(this);
	/********** Activity related **********/

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		// The message bar is rebuilt after a configuration change.
		messageBar.removeAllViews();
		messageBar.initViews();
		messageBar.invalidate();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(R.layout.msg_listbase);

		// The "msg" extra is required; it is put there by MsgGroupActivity when a message group is
		// tapped.
		thread = (UserEntries) getIntent().getSerializableExtra("msg");
		messages = thread.items;
		user = thread.user;

		accountType = AccountManager.getCurrentAccount().getPlatform();
		setTitleBar(1, getString(R.string.back), user.screenName, null);

		messageList = (MyListView) findViewById(R.id.lvUser);

		messageBar = (ChatMessageBar) findViewById(R.id.tvMessageBox);
		messageBar.setSendListener(messageBarListener);

		ChatAdapter chatAdapter = new ChatAdapter(this, messages);
		messageList.setAdapterAndUpdateTime(chatAdapter);
		messageList.setDivider(null);
		// The list's footer text is hidden.
		messageList.getFooterText().setVisibility(View.GONE);
	}
}
