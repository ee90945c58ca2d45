/*
 * Drives the suggestion list shown while typing in the post editor. A subclass loads topic or user
 * names through setItems, and each later text change filters them against the text inside range.
 * expand and collapse switch the editor between a one-line box above the list and its full-height
 * form. They do this by changing views owned by EditActivity. Filtering runs only while
 * toolbarOpen and ready are both true: expand sets toolbarOpen, collapse clears it, and ready is
 * left to subclasses.
 */
package com.talrelia.weibo.view.editor;

import android.text.Editable;
import android.view.View;
import android.widget.LinearLayout;

import com.talrelia.weibo.EditActivity;
import com.talrelia.weibo.R;
import com.talrelia.weibo.adapter.SuggestionAdapter;
import com.talrelia.weibo.model.RequestState;
import com.talrelia.weibo.model.TopicInfo;
import com.talrelia.weibo.model.UserInfo;
import com.talrelia.weibo.util.Logger;
import com.talrelia.weibo.util.PinyinMatcher;
import com.talrelia.weibo.util.StringUtils;
import com.talrelia.weibo.view.widget.EditMblogView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 提示处理基类
 */
public abstract class InputSuggestHandler {
	
	Logger log = new Logger(InputSuggestHandler.class);
	
	protected EditActivity activity;

	/**
	 * Shared by every instance and overwritten by each constructor. The at label gets a trailing
	 * space; the topic label does not.
	 */
	public static String atText;

	public static String topicText;

	protected boolean active = false;

	protected boolean toolbarOpen = false;
	
	protected boolean ready = false;
	
	protected boolean allowInput = true;
	
	protected int triggerType;
	
	/**
	 * Unfiltered list from the last setItems call. filterItems always starts from it, so widening
	 * the filter again brings back entries that were hidden.
	 */
	private ArrayList items = new ArrayList();

	public EditMblogView mblogView = null;
	
	/**
	 * Not assigned in this class; it must be set before onAfterTextChange runs with the list open.
	 */
	public ScrollRange range;
	
	public InputSuggestHandler(EditActivity context) {
		activity = context;
		mblogView = context.editText;
		atText = new StringBuilder(activity.getString(R.string.input_text_at)).append(" ").toString();
		topicText = activity.getString(R.string.input_text_topic);
	}

	public void onBeforeTextChanged(CharSequence s, int start, int count, int after) {
		;
	}

	public void onCursorMoved(int selStart, int selEnd) {
		return;
	}

	/**
	 * Type 0 reads each element as TopicInfo and type 1 as UserInfo, pairing its name with value.
	 * Any other type, or a null or empty list, yields an empty list, which still replaces items
	 * and the adapter contents.
	 */
	public final void setItems(int type, ArrayList dataList, String value) {
		ArrayList result = new ArrayList();
		if (type == 0) {
			if (dataList != null && dataList.size() > 0) {
				final Iterator iter = dataList.iterator();
				while (iter.hasNext()) {
					TopicInfo topic = (TopicInfo) iter.next();
					RequestState stateItem = new RequestState(topic.name, value);
					result.add(stateItem);
				}
			}
		} else if (type == 1) {
			if (dataList != null && dataList.size() > 0) {
				final Iterator iter = dataList.iterator();
				while (iter.hasNext()) {
					UserInfo user = (UserInfo) iter.next();
					RequestState stateItem = new RequestState(user.name, value);
					result.add(stateItem);
				}
			}
		}

		this.items = result;
		activity.suggestionAdapter.setItems(result);
	}

	private void filterItems(ArrayList items, String value) {
		ArrayList result = new ArrayList();
		Iterator iterator = items.iterator();

		while (iterator.hasNext()) {
			RequestState item = (RequestState)iterator.next();
			// Items are updated in place, so stored entries keep the latest value and match result
			// even when they are filtered out.
			item.value = value;
			item.result = PinyinMatcher.match(item.key, value);
			item.valid = item.result.isMatch();

			// 过滤文本为空时保留全部条目
			if ((item.valid) || (value == null) || (StringUtils.isBlank(value))) {
				result.add(item);
			}
		}
		activity.suggestionAdapter.setItems(result);
	}

	protected void onAfterTextChange(Editable s) {
		if (!toolbarOpen || !ready) {
			return;
		}
		
		log.log("onAfterTextChange  start=" + range.getLower() + ", end=" + range.getUpper());
		
		int start = range.getLower();
		int end = range.getUpper();
		
		// A lower bound past the upper bound means the typed span is gone, so the list closes.
		// With text "#ab" and range 1..3 the filter is "ab"; bounds beyond the text length make
		// substring throw.
		if (start > end) {
			collapse();
		} else {
			String filter = s.toString().substring(start, end);
			filterItems(items, filter);
		}
	}

	protected void collapse() {
		activity.suggestionAdapter.doNothing();
		activity.marksLayout.setVisibility(View.VISIBLE);
		activity.suggestionTopLine.setVisibility(View.GONE);
		activity.suggestionList.setVisibility(View.GONE);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		activity.editText.setLayoutParams(params);

		mblogView.setLines(200);
		activity.bottomButtons.setVisibility(View.VISIBLE);
		this.toolbarOpen = false;
	}

	protected void expand() {
		// Repeated calls while the list is open would otherwise rerun the animation and the
		// onExpand hook.
		if (toolbarOpen)
			return;

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mblogView.setLayoutParams(params);

		mblogView.setLines(1);
		activity.suggestionAdapter.doNothing();
		onExpand();

		activity.suggestionList.startAnimation(activity.suggestionAnim);
		mblogView.startAnimation(activity.suggestionAnim);
		activity.suggestionTopLine.startAnimation(activity.suggestionAnim);

		activity.marksLayout.setVisibility(View.GONE);
		activity.bottomButtons.setVisibility(View.GONE);
		activity.suggestionTopLine.setVisibility(View.VISIBLE);
		activity.suggestionList.setVisibility(View.VISIBLE);

		this.toolbarOpen = true;
		activity.toggleKeyboard(true);
	}

	protected abstract void onExpand();
}
