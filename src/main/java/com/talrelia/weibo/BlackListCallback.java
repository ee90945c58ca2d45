/*
 * Turns a list item click into a "black" task on the owning list and ignores items that are not
 * UserInfo.
 */
package com.talrelia.weibo;

import com.talrelia.weibo.adapter.ItemClickListener;
import com.talrelia.weibo.model.UserInfo;

final class BlackListCallback implements ItemClickListener {
	
	final UserWeiboAttentionFansList list;

	BlackListCallback(UserWeiboAttentionFansList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(Object item) {
		if(item instanceof UserInfo) {
			list.executeTask("black", new Object[] { item });
		}
	}

}
