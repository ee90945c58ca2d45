/*
 * An input bar for chat messages that is inflated into this layout. It holds a text field, a send
 * button and an emotion panel that toggles open. Emoticons chosen in the panel come back through
 * onTextPicked and replace the current selection. Each text change updates how the send button
 * looks, and a click on it passes the raw text to the listener. The panel and the soft keyboard
 * take turns: opening the panel hides the keyboard, closing it with the button shows the keyboard
 * again, and Back closes an open panel.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.R;
import com.talrelia.weibo.util.WeiboUtils;

/**
 * 聊天信息输入栏
 */
public class ChatMessageBar extends LinearLayout implements TextWatcher, View.OnClickListener, TextPickListener {

	private EmotionView emotionView;
	private View toolbarPanel;
	private EditText messageInput;

	private TextView sendButton;
    private ImageView emotionButton, picButton, gpsButton, voiceButton, cameraButton;
	private InputMethodManager inputMethodManager;
    private TextInputListener sendListener;

	public ChatMessageBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	
	public ChatMessageBar(Context context) {
		super(context);
		initViews();
	}

	/**
	 * Called from both constructors. The layout must be inflated before any findViewById call
	 * here, and the panel starts hidden.
	 */
	public final void initViews() {
		Context context = getContext();
		LayoutInflater.from(context).inflate(R.layout.emotion_chat, this);

		this.inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.emotionView = (EmotionView) findViewById(R.id.emotion_view);
		this.toolbarPanel = findViewById(R.id.toolbar_panel);
		this.emotionButton = (ImageView) findViewById(R.id.bn_emotion_open);
		this.emotionButton.setOnClickListener(this);
		this.sendButton = (TextView) findViewById(R.id.bn_send);
		this.sendButton.setOnClickListener(this);
		this.messageInput = (EditText) findViewById(R.id.et_message);
		this.picButton = (ImageView)findViewById(R.id.ivPic);
		this.cameraButton = (ImageView)findViewById(R.id.ivPicCamera);
		this.voiceButton = (ImageView)findViewById(R.id.ivVoice);
		this.gpsButton = (ImageView)findViewById(R.id.ivGps);

		this.emotionView.setTextPickListener(this);
		this.messageInput.addTextChangedListener(this);
		this.toolbarPanel.setVisibility(View.GONE);
	}
	
	public final void setSendListener(TextInputListener sendListener) {
		this.sendListener = sendListener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public final void onTextPicked(String text) {
		// The selection is replaced by the bracketed name. For "hi" with the cursor at 2 and the
		// name "smile", the text becomes "hi[smile]" and the cursor moves to 9.
		int start = messageInput.getSelectionStart();
		int end = messageInput.getSelectionEnd();
		String originText = messageInput.getText().toString();

		SpannableStringBuilder spannable = new SpannableStringBuilder();
		spannable.append(originText, 0, start);

		text = '[' + text + ']';
		spannable.append(text);
		spannable.append(originText, end, originText.length());
		// Spans are applied to the whole rebuilt text, so emoticons already in the message keep
		// their images after setText.
		WeiboUtils.applyEmoticonSpans(getContext(), spannable);
		messageInput.setText(spannable, TextView.BufferType.SPANNABLE);
		messageInput.setSelection(start + text.length());
	}

	@Override
	public void afterTextChanged(Editable s) {
		/* 设置send button的background资源, 文字颜色 */
		String content = messageInput.getText().toString();
		// Only the look of the button changes; a click still sends empty text to the listener.
		if (TextUtils.isEmpty(content)) {
			sendButton.setBackgroundResource(R.drawable.send_disable);
			sendButton.setTextColor(getResources().getColor(R.color.send_msg_disable));
		} else {
			sendButton.setBackgroundResource(R.drawable.send_btn);
			sendButton.setTextColor(getResources().getColor(R.color.send_msg));
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void onClick(View v) {
		if (v == emotionButton) {
			// Visibility is the only toggle state, and the button icon follows it so it shows what
			// the next tap will bring back.
			boolean show = toolbarPanel.getVisibility() != View.VISIBLE;
			toolbarPanel.setVisibility(show ? View.VISIBLE : View.GONE);
			emotionButton.setImageResource(show ? R.drawable.btn_insert_keyboard : R.drawable.message_face);
			if (show) inputMethodManager.hideSoftInputFromWindow(messageInput.getWindowToken(), 0);
			else inputMethodManager.showSoftInput(messageInput, 0);
			return;
		}
		// With no send listener set, the send button is ignored; only it forwards text.
		if (sendListener != null) {
			if (v == sendButton) sendListener.onTextInput(messageInput.getText().toString());
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 处理工具栏展开时按返回键恢复原样的逻辑 */
		if (keyCode == KeyEvent.KEYCODE_BACK && toolbarPanel.getVisibility() == View.VISIBLE) {
			toolbarPanel.setVisibility(View.GONE);
			emotionButton.setImageResource(R.drawable.message_face);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
