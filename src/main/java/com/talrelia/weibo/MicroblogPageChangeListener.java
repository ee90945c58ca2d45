/*
 * Loads a detail tab's list the first time it is shown empty: selecting page 2 with no comment
 * items fetches comments, and page 0 with no tweetPage items fetches redirects, both with
 * arguments 0 and 20. The scroll callbacks do nothing.
 */
package com.talrelia.weibo;

import android.support.v4.view.ViewPager;

final class MicroblogPageChangeListener implements ViewPager.OnPageChangeListener {

    final DetailMicroblogActivity detailActivity;

    MicroblogPageChangeListener(DetailMicroblogActivity detailActivity) {
        this.detailActivity = detailActivity;
    }
    
    public final void onPageScrollStateChanged(int state) {
        
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        
    }

    public final void onPageSelected(int position) {
        if (position == 2 && detailActivity.commentPage.items.size() == 0)
            detailActivity.loadPage("status.TweetComment", 0, 20);
        else if (position == 0 && detailActivity.tweetPage.items.size() == 0)
            detailActivity.loadPage("status.TweetRedirect", 0, 20);
    }

}
