/*
 * Holds the child views of one MoreItemAdapter row so reused rows skip findViewById.
 */
package com.talrelia.weibo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class MoreItemHolder {
	ImageView icon;
	TextView text;
	TextView arrow;

	final MoreItemAdapter adapter;

	MoreItemHolder(MoreItemAdapter adapter) {
		this.adapter = adapter;
	}
}
