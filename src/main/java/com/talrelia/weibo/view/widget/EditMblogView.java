/*
 * An EditText for the post body that tells registered listeners about each cursor or selection
 * change. It also wraps the platform input connection in a SelectionInputConnection. Listeners are
 * called in the order they were added.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import com.talrelia.weibo.util.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 微博正文编辑器
 */
public class EditMblogView extends EditText {
	
	private static Logger logger = new Logger(EditMblogView.class);
	
	private Context context;
	private List selectionListeners;

	private Marker keyListener;

	public EditMblogView(Context context) {
		super(context);
		initView();
	}
	
	public EditMblogView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public EditMblogView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}
	
	private void initView() {
		this.context = getContext();
		this.selectionListeners = new ArrayList();
	}

	public final int logPosition(int pos) {
		if(pos != -1) {
			getText().toString().length();
		}
		
		return pos;
	}

	public final void addSelectionListener(DimensionListener listener) {
		this.selectionListeners.add(listener);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every path still ends in the default key handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER) {
			if (this.keyListener != null) {
				Marker marker = this.keyListener;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// Wraps whatever connection the base EditText creates, so input method traffic passes
		// through SelectionInputConnection.
		return new SelectionInputConnection(this, super.onCreateInputConnection(outAttrs));
	}

	@Override
	protected void onSelectionChanged(int selStart, int selEnd) {
		// The null check covers calls that come before initView has created the list, such as any
		// made from the superclass constructor.
		if((selectionListeners != null) && (!this.selectionListeners.isEmpty())) {
			/** 广播文本选取位置变动 */
			Iterator iterator = this.selectionListeners.iterator();
			while(iterator.hasNext()) {
				((DimensionListener)iterator.next()).onCursorMoved(selStart, selEnd);
			}
		}
	}
}
