/*
 * Shows the emotion icons in a six-column grid and turns a tap into the emotion's name. The icon
 * list is built in EMOTION_ICONS order, so a grid position can also serve as an index into
 * EMOTION_NAMES.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.talrelia.weibo.util.WeiboUtils;

import java.util.ArrayList;

/**
 * Emotion panel: a grid of the emotion icons; a tap passes the emotion's name (without brackets)
 * to the listener.
 */
public class EmotionView extends GridView implements AdapterView.OnItemClickListener {
	private TextPickListener listener;

	public EmotionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ArrayList<Integer> icons = new ArrayList<Integer>();
		for (int icon : WeiboUtils.EMOTION_ICONS) {
			icons.add(icon);
		}
		setNumColumns(6);
		setAdapter(new EmotionAdapter(this, icons));
		setOnItemClickListener(this);
	}

	/**
	 * Both setters write the same field, so whichever is called last receives the picks.
	 */
	public final void setEmotionListener(TextPickListener listener) {
		this.listener = listener;
	}

	public final void setTextPickListener(TextPickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With no listener set, taps are dropped.
		if (listener != null) {
			listener.onTextPicked(WeiboUtils.EMOTION_NAMES[position]);
		}
	}
}
