/*
 * Maps pull-to-refresh to activity.refresh(0) and load-more to refresh(1), ignoring which list
 * fired the event.
 */
package com.talrelia.weibo;

import com.talrelia.weibo.view.widget.ListViewListener;
import com.talrelia.weibo.view.widget.MyListView;

final class SearchSquareListListener implements ListViewListener {
	
	final SearchSquareActivity activity;

	SearchSquareListListener(SearchSquareActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onRefresh(MyListView refreshView) {
		activity.refresh(0);
	}

	@Override
	public final void onLoadMore(MyListView refreshView) {
		activity.refresh(1);
	}

}
