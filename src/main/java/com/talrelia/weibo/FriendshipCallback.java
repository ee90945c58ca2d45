/*
 * Turns a list item click into a "friendships" task on the owning list; items that are not
 * UserInfo are ignored.
 */
package com.talrelia.weibo;

import com.talrelia.weibo.adapter.ItemClickListener;
import com.talrelia.weibo.model.UserInfo;

final class FriendshipCallback implements ItemClickListener {
	
	final UserWeiboAttentionFansList list;

	FriendshipCallback(UserWeiboAttentionFansList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(Object item) {
		if(item instanceof UserInfo) {
			list.executeTask("friendships", new Object[] { item });
		}
	}

}
