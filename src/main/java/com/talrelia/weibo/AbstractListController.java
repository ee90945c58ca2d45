/*
 * Ties a StatusAdapter and a MyListView to one StatusPageWithMore, and registers itself as the
 * list's item-click, load and scroll listener so that subclasses supply those callbacks. Callers
 * replace the page with setState and then call refresh to push its statuses into the adapter. The
 * loading flag is only stored here, for subclasses or callers to read.
 */
package com.talrelia.weibo;

import android.widget.AbsListView;
import android.widget.AdapterView;

import com.talrelia.weibo.adapter.StatusAdapter;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.view.widget.ListViewListener;
import com.talrelia.weibo.view.widget.MyListView;

public abstract class AbstractListController implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ListViewListener {
	
	private StatusPageWithMore state = new StatusPageWithMore();
	
	private MyListView listView;
	
	private StatusAdapter adapter;
	
	private boolean loading = false;
	
	/**
	 * The adapter is attached through setAdapterAndUpdateTime before it is stored, and then this
	 * object is registered for clicks, load requests and scroll events.
	 */
	public AbstractListController(StatusPageWithMore state, MyListView listView, StatusAdapter adapter) {
		this.state = state;
		this.listView = listView;
		this.listView.setAdapterAndUpdateTime(adapter);
		this.adapter = adapter;
		
		this.listView.setOnItemClickListener(this);
		this.listView.setLoadListener(this);
		this.listView.setUserScrollListener(this);
	}
	
	/**刷新UI
	 * 
	 */
	public final void refresh() {
		adapter.setStatuses(state.statuses);
	}
	
	/**
	 * 
	 * @param state
	 */
	public final void setState(StatusPageWithMore state) {
		this.state = state;
	}
	
	/**
	 * 
	 * @param loading
	 */
	public final void setLoading(boolean loading) {
		this.loading = loading;
	}
	
	/**
	 * @return the state
	 */
	public final StatusPageWithMore getState() {
		return state;
	}

	public final MyListView getListView() {
		return listView;
	}
	
	/**
	 * @return the loading
	 */
	public final boolean isLoading() {
		return loading;
	}
	
}
