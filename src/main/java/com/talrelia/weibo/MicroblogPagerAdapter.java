/*
 * Backs the detail screen's pager with the activity's prebuilt pageViews list, one page per view,
 * with each page's title taken from detailTitles at the same index.
 */
package com.talrelia.weibo;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

final class MicroblogPagerAdapter extends PagerAdapter {

    final DetailMicroblogActivity detailActivity;

    MicroblogPagerAdapter(DetailMicroblogActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    /**
     * Removes the view from the pager but leaves it in pageViews, so the same view can be added
     * again later.
     */
    @Override
    public final void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(detailActivity.pageViews.get(position));
    }

    @Override
    public final int getCount() {
        return detailActivity.pageViews.size();
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return detailActivity.detailTitles[position];
    }

    /**
     * Adds the stored view to the pager and returns that view as the page key, which is why
     * isViewFromObject compares by identity.
     */
    @Override
    public final Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(detailActivity.pageViews.get(position));
        return detailActivity.pageViews.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
