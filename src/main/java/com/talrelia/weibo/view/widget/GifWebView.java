/*
 * Shows a GIF through a WebView. setImageSize stores the picture's dimensions and requests a new
 * layout, so that onMeasure can apply them.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView that plays a GIF file loaded by its file URL, measured to the picture size once set.
 */
public class GifWebView extends WebView {
	private int imageWidth;
	private int imageHeight;

	public GifWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// File access is enabled so the GIF can be loaded from a local file URL.
		getSettings().setAllowFileAccess(true);
	}

	public final void setImageSize(int width, int height) {
		this.imageWidth = width;
		this.imageHeight = height;
		requestLayout();
	}

	public final void setGifSize(int width, int height) {
		setImageSize(width, height);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// If either stored dimension is zero or below, measuring falls back to the WebView's own
		// rules.
		if (imageWidth > 0 && imageHeight > 0) {
			// resolveSize keeps the picture size unless the parent limits it: a 300-pixel width
			// under an at-most spec of 200 measures 200.
			setMeasuredDimension(resolveSize(imageWidth, widthMeasureSpec),
					resolveSize(imageHeight, heightMeasureSpec));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
