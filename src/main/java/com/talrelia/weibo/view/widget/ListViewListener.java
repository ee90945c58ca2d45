/*
 * Callbacks for a MyListView's refresh and load-more requests.
 */
package com.talrelia.weibo.view.widget;

public interface ListViewListener {
    void onRefresh(MyListView listview);

    void onLoadMore(MyListView listview);
}
