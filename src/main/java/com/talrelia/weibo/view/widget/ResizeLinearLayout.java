/*
 * A LinearLayout that passes the new and old height of every size change to a SizeListener before
 * the normal onSizeChanged handling; width changes go only to the superclass.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据窗口大小的变化做出相应的响应
 * 
 */
public class ResizeLinearLayout extends LinearLayout {

	private SizeListener sizeListener;

	public ResizeLinearLayout(Context context) {
		super(context);
	}

	public ResizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setSizeChangedListener(SizeListener listener) {
		sizeListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (sizeListener != null) {
			sizeListener.onHeightChanged(h, oldh);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
