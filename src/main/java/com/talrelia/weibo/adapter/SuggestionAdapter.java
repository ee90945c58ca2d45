/*
 * Shows RequestState suggestions as SuggestionItemView rows. setItems copies the given elements
 * into the adapter's own list, so the list view reads only that copy, and later changes to the
 * caller's list show up only after the next setItems call.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.model.RequestState;
import com.talrelia.weibo.util.Logger;

import java.util.ArrayList;

public final class SuggestionAdapter extends BaseAdapter {
	
	private Context context;
	private ArrayList items;
	/**
	 * Keeps a reference to the caller's list from the last setItems; this file never reads it.
	 */
	private ArrayList latestItems;
	private Logger logger = new Logger(SuggestionAdapter.class);
	
	public SuggestionAdapter(Context context) {
		this.context = context;
		items = new ArrayList();
		latestItems = new ArrayList();
	}

	private RequestState getItemAt(int position) {
		return (RequestState) items.get(position);
	}

	public static void doNothing(){
		
	}
	
	/**
	 * Clearing and refilling keeps the same items instance, so the list can never become null
	 * through this path.
	 */
	public final void setItems(ArrayList items) {
		latestItems = items;
		this.items.clear();
		this.items.addAll(latestItems);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// Both cases give zero rows; an empty list reaches the same answer as size().
		return (items == null || items.isEmpty()) ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		SuggestionItemView view;

		// The item is fetched before the view is chosen, so a bad position fails before any view
		// is made.
		RequestState item = getItemAt(position);
		if (convertView == null) {
			view = new SuggestionItemView(context);
		} else {
			view = (SuggestionItemView) convertView;
		}
		
		view.bind(context, item);

		return view;
	}
}
