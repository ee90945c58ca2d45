package com.talrelia.weibo;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.talrelia.weibo.model.ShareMessage;

final class HomePageChangeListener implements ViewPager.OnPageChangeListener {
    final HomeActivity activity;

    HomePageChangeListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int arg0, float arg1, int arg2) {
        // 8 is View.GONE: the scroll-to-top view is hidden while paging.
        this.activity.topView.setVisibility(8);
    }

    @Override
    public final void onPageSelected(int arg0) {
        // accounts is indexed by page, so it must follow the same order as the pager's pages.
        ShareMessage account = (ShareMessage) this.activity.accounts.get(arg0);
        Activity parent = this.activity.getParent();
        if (parent instanceof Microblog) {
            ((Microblog) parent).onAccountSelected(account);
        }
        this.activity.app.setCurrentAccount(account);
        // The leading space gives the icon span a character to cover; flag 33 is
        // SPAN_EXCLUSIVE_EXCLUSIVE.
        SpannableString title = new SpannableString("  " + account.screenName);
        title.setSpan(new ImageSpan(this.activity, account.getAccount().iconRes), 0, 1,
                33);
        this.activity.titleBar.titleText.setText(title);
        AbstractListController controller = (AbstractListController) this.activity.accountViews
                .get(account);
        if (controller != null) {
            // The refresh button and the progress bar are shown alternately, from the controller's
            // loading state.
            this.activity.titleBar.saveButton
                    .setVisibility(controller.isLoading() ? 8 : 0);
            this.activity.titleBar.progressView
                    .setVisibility(controller.isLoading() ? 0 : 8);
            // A page with no statuses loads 25 the first time it is selected.
            if (controller.getState().statuses.isEmpty()) {
                this.activity.refreshTimeline(25, 0);
            }
            // The top view is shown only past row 7, the same threshold as
            // HomeTimelineList.onScroll.
            if (controller.getListView().getFirstVisiblePosition() > 7) {
                this.activity.topView.setVisibility(0);
            } else {
                this.activity.topView.setVisibility(8);
            }
        }
    }
}
