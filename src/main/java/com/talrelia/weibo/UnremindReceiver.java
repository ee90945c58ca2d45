/*
 * Keeps Microblog's unread counts in step with two broadcasts. The unremindlist action replaces
 * the whole unreadCounts map with the first map in the remindlist extra. The unremind action
 * stores one account's UnreadCount under its uid; when that uid is the active account, it also
 * updates the three tab badges and the current tab activity.
 */
package com.talrelia.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.model.UnreadCount;

import java.util.List;
import java.util.Map;

final class UnremindReceiver extends BroadcastReceiver {
	
	final Microblog microblog;
	
	UnremindReceiver(Microblog microblog) {
		this.microblog = microblog;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		Bundle bundle;
		UnreadCount unread;
		if ("com.talrelia.weibo.action.unremindlist".equals(intent.getAction())) {
			bundle = intent.getExtras();
			final List remindlist = (List) bundle.getSerializable("remindlist");
			// An empty or missing list leaves the existing counts untouched.
			if (remindlist != null && remindlist.size() > 0) {
				microblog.unreadCounts.clear();
				microblog.unreadCounts.putAll((Map) remindlist.get(0));
			}
		} else if ("com.talrelia.weibo.action.unremind".equals(intent.getAction())) {
			unread = (UnreadCount) intent.getSerializableExtra("remind");
			final ShareMessage current = (ShareMessage) intent.getSerializableExtra("account");
			if (unread != null && current != null) {
				if (current.uid.equals(microblog.app.getActiveAccount().uid)) {
					microblog.tabTips[0].setCount(unread.homeCount);
					// The second tab shows comments plus mentions; for example, 3 comments and 2
					// mentions give a badge of 5.
					final int messageCount = unread.commentCount + unread.mentionCount;
					microblog.tabTips[1].setCount(messageCount);
					microblog.tabTips[2].setCount(unread.profileCount);
					final TabBaseActivity tabActivity = (TabBaseActivity) microblog.getCurrentActivity();
					if(tabActivity != null) {
						tabActivity.updateUnread(unread);
					}
				}
				microblog.unreadCounts.put(current.uid, unread);
			}
		}
	}

}
