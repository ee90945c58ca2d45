/*
 * Base for tab screens that must show unread counts and reload on account changes.
 */
package com.talrelia.weibo;

import com.talrelia.weibo.model.UnreadCount;

public abstract class TabBaseActivity extends BaseActivity{

	protected abstract void updateUnread(UnreadCount unreadCount);
	protected abstract void refreshCurrentAccount();
}
