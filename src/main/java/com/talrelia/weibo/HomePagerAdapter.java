/*
 * Pager adapter that shows one list view per account held in the home activity's accountViews map.
 * Page positions index that map's key set, which is turned into an array on each call, so page
 * order follows the map's iteration order. instantiateItem detaches and re-adds the account's list
 * view. getItemPosition reads a page's index from the view's Integer tag.
 */
package com.talrelia.weibo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.view.widget.MyListView;

final class HomePagerAdapter extends PagerAdapter {
    final HomeActivity activity;

    HomePagerAdapter(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return this.activity.accountViews.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position,
            Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public final Object instantiateItem(View container, int position) {
        ShareMessage account = (ShareMessage) this.activity.accountViews.keySet().toArray()[position];
        MyListView view = ((AbstractListController) this.activity.accountViews.get(account)).getListView();
        ((ViewPager) container).removeView(view);
        ((ViewPager) container).addView(view);
        return view;
    }

    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE is returned for any object that is not a MyListView.
        int position = POSITION_NONE;
        if (object instanceof MyListView) {
            MyListView view = (MyListView) object;
            position = ((Integer) view.getTag()).intValue();
            // When no view in the pager carries that tag, the page is re-added if its account
            // still has a list view. Any exception, such as an index past the key set, leaves the
            // pager as it is.
            if (this.activity.viewPager.findViewWithTag(Integer.valueOf(position)) == null) {
                try {
                    ShareMessage account = (ShareMessage) this.activity.accountViews.keySet()
                            .toArray()[position];
                    if (((AbstractListController) this.activity.accountViews
                            .get(account)).getListView() != null) {
                        this.activity.viewPager.addView(view);
                    }
                } catch (Exception e) {
                    // the page could not be re-attached; leave it as it is
                }
            }
        }
        return position;
    }
}
