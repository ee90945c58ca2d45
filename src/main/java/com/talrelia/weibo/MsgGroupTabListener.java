/*
 * On tab selection it scrolls to that page and, for indexes 0 to 2, loads the matching comment
 * feed with arguments 20 and 0. It then queues clear_fans for the active account and the page
 * index, whatever the index is.
 */
package com.talrelia.weibo;

import com.talrelia.weibo.view.widget.PageListener;

final class MsgGroupTabListener implements PageListener {
	
	final MsgGroupActivity activity;
	
	MsgGroupTabListener(MsgGroupActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageSelected(int pos) {
		activity.pageScroller.scrollToPage(pos);
		switch (pos) {
		case 0:
			activity.loadTab("comments_at", 20, 0);
			break;
		case 1:
			activity.loadTab("comments_timeline", 20, 0);
			break;
		case 2:
			activity.loadTab("comments_direct", 20, 0);
			break;
		default:
		}
		// 清理消息
		activity.executeTask("clear_fans", new Object[] { activity.app.getActiveAccount().getRequestParams(), Integer.valueOf(pos) });
	}

}
