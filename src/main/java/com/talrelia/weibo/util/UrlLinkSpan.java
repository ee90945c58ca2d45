/*
 * A link span that opens its URL through WeiboUtils.openUrl when clicked.
 */
package com.talrelia.weibo.util;

import android.content.Context;
import android.view.View;

final class UrlLinkSpan extends LinkSpan {
	private Context context;
	private String url;

	public UrlLinkSpan(Context context, String url) {
		super(context);
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View view) {
		WeiboUtils.openUrl(context, url);
	}
}
