/*
 * List controller for one account's home timeline that forwards refresh, load-more, item click and
 * scroll events to the home activity. Refresh and load more both request 25 items, in mode 0 and 1
 * respectively. A tapped status opens DetailMicroblogActivity under the "mblog" extra.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.talrelia.weibo.adapter.StatusAdapter;
import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.model.Status;
import com.talrelia.weibo.model.StatusPageWithMore;
import com.talrelia.weibo.view.widget.MyListView;

final class HomeTimelineList extends AbstractListController {
    final HomeActivity activity;

    HomeTimelineList(HomeActivity activity, StatusPageWithMore state,
            MyListView list, StatusAdapter adapter) {
        super(state, list, adapter);
        this.activity = activity;
    }

    @Override
    public final void onRefresh(MyListView listView) {
        this.activity.refreshTimeline(25, 0);
    }

    @Override
    public final void onLoadMore(MyListView listView) {
        this.activity.refreshTimeline(25, 1);
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view,
            int position, long id) {
        Intent intent = new Intent(this.activity.getApplicationContext(),
                DetailMicroblogActivity.class);
        intent.putExtra("mblog", (Status) adapterView.getItemAtPosition(position));
        this.activity.startActivity(intent);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Only the active account's list drives the scroll-to-top view, so scrolling another
        // account's list leaves it alone. The view shows once the first visible item passes 7:
        // item 8 shows it, item 7 hides it.
        ShareMessage account = this.activity.app.getActiveAccount();
        if (account != null
                && ((AbstractListController) this.activity.accountViews.get(account))
                        .getListView() == view) {
            if (firstVisibleItem > 7) {
                this.activity.topView.setVisibility(View.VISIBLE);
            } else {
                this.activity.topView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
