/*
 * One suggestion row: a title line that appears only for hot items and the suggestion text, with
 * part of that text coloured when the item counts as a match. bind resets both views from the
 * RequestState on each call, so a reused row shows nothing from its previous item.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.R;
import com.talrelia.weibo.model.RequestState;
import com.talrelia.weibo.util.Logger;

public class SuggestionItemView extends LinearLayout {
	
	Logger logger = new Logger(SuggestionItemView.class);
	private LayoutInflater inflater;
	private TextView titleView;
	private TextView contentView;
	private RequestState item;
	private boolean hot;
	/**
	 * Holds the key shown by the last bind, read back through getText; empty before any bind.
	 */
	private String text = "";

	public SuggestionItemView(Context context) {
		super(context);

		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.suggestion_item, this);
		titleView = (TextView) findViewById(R.id.suggestionTitle);
		contentView = (TextView) findViewById(R.id.suggestionItem);
	}

	public final String getText(){
		return this.text;
	}
	
	public final void bind(Context context, RequestState item){
		this.item = item;
		// The loaded flag alone decides whether the hot-topic title shows.
		this.hot = this.item.loaded;
		if(hot){
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(context.getString(R.string.hot_topic));
		}else{
			titleView.setVisibility(View.GONE);
		}
		text = this.item.key;
		// Setting plain text here also drops any highlight span left from the previous item.
		contentView.setText(text);
		
		new StringBuilder(String.valueOf(this.item.key)).append(", isMatch=").append(this.item.valid).toString();
		
		// Highlighting happens only when valid is set, using inclusive result.firstIndex and
		// result.lastIndex.
		if(this.item.valid){
			highLightTextPart(contentView, this.item.result.firstIndex, this.item.result.lastIndex, 
					getResources().getColor(R.color.index_item_text_light));
		}
	}
	
	// colours the characters from startIndex to endIndex, both inclusive
	private void highLightTextPart(TextView textView, int startIndex, int endIndex,
			int color) {
		// Bad ranges are ignored and the text stays plain. For example, start 2 and end 4 become
		// the span range 2 to 5, which colours characters 2, 3 and 4. An end index past the text
		// length is not checked here.
		if (startIndex < 0 || endIndex < 0 || startIndex > endIndex)
			return;
		SpannableStringBuilder builder = new SpannableStringBuilder();
		// Copies the current text into a new builder, so the span applies to what bind just set.
		builder.append(textView.getText());
		builder.setSpan(new ForegroundColorSpan(color), startIndex,
				endIndex + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textView.setText(builder, TextView.BufferType.SPANNABLE);
	}
}
