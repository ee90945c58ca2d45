/*
 * A topic link whose click only prints the topic to standard output.
 */
package com.talrelia.weibo.util;

import android.content.Context;
import android.view.View;

final class TopicLinkSpan extends LinkSpan {
	private Context context;
	private String topic;

	public TopicLinkSpan(Context context, String topic) {
		super(context);
		this.context = context;
		this.topic = topic;
	}

	@Override
	public void onClick(View view) {
		System.out.println("点击了话题" + topic);
	}
}
