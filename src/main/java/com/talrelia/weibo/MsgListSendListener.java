/*
 * Forwards text from the input widget to MsgListActivity as a sendmessage task, without checking
 * the text.
 */
package com.talrelia.weibo;

import com.talrelia.weibo.view.widget.TextInputListener;

final class MsgListSendListener implements TextInputListener {
	
	final MsgListActivity activity;

	MsgListSendListener(MsgListActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTextInput(String text) {
		activity.executeTask("sendmessage", new Object[] { text });
	}

}
