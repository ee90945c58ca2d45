/*
 * Caches the four child views of one account row so that AccountListAdapter can reuse them through
 * the view tag.
 */
package com.talrelia.weibo;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountItemHolder {
	
	final AccountListAdapter adapter;
	/* 图标 */
	ImageView icon;
	/* 账号 */
	TextView text;
	/* 登录渠道 */
	TextView note;
	/* 箭头 */
	ImageView arrow;

	AccountItemHolder(AccountListAdapter adapter) {
		this.adapter = adapter;
	}

}
