/*
 * Turns pull-to-refresh and load-more gestures on the detail screen's comment and redirect lists
 * into loadPage calls with the matching request name. Refresh passes 0 and 20, load-more passes 1
 * and 10; any other list is ignored.
 */
package com.talrelia.weibo;

import com.talrelia.weibo.view.widget.ListViewListener;
import com.talrelia.weibo.view.widget.MyListView;

final class MicroblogListRefreshListener implements ListViewListener {

    final DetailMicroblogActivity detailActivity;

    MicroblogListRefreshListener(DetailMicroblogActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    public final void onRefresh(MyListView listview) {
        if (listview == detailActivity.commentList)
            detailActivity.loadPage("status.TweetComment", 0, 20);
        else if (listview == detailActivity.redirectList)
            detailActivity.loadPage("status.TweetRedirect", 0, 20);
    }

    public final void onLoadMore(MyListView listview) {
        if (listview == detailActivity.commentList)
            detailActivity.loadPage("status.TweetComment", 1, 10);
        else if (listview == detailActivity.redirectList)
            detailActivity.loadPage("status.TweetRedirect", 1, 10);
    }

}
