/*
 * Base for clickable text links: every subclass draws its text in the blog item light text color
 * with no underline, and supplies its own onClick.
 */
package com.talrelia.weibo.util;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.talrelia.weibo.R;

abstract class LinkSpan extends ClickableSpan {
	private Context context;

	public LinkSpan(Context context) {
		this.context = context;
	}

	@Override
	public void updateDrawState(TextPaint textPaint) {
		int color = context.getResources().getColor(
				R.color.blog_item_content_light_text);
		textPaint.setColor(color);
		textPaint.setUnderlineText(false);
	}

}
