/*
 * Keeps the home screen in step with the pager's selected page. Each selection maps the page index
 * to an account and reports it to the parent when that parent is a Microblog. It also stores the
 * account as the app's current account and rebuilds the title from the platform icon and screen
 * name. When the account has a list controller, the save button and progress view show its loading
 * state, and an empty timeline gets loaded. The scroll-to-top view then follows the list's
 * position.
 */
package com.talrelia.weibo;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;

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
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The scroll-to-top view is hidden while paging.
        this.activity.topView.setVisibility(View.GONE);
    }

    @Override
    public final void onPageSelected(int position) {
        // The pager position doubles as an index into activity.accounts, so pages and accounts
        // must stay in the same order.
        ShareMessage account = (ShareMessage) this.activity.accounts.get(position);
        Activity parent = this.activity.getParent();
        if (parent instanceof Microblog) {
            ((Microblog) parent).onAccountSelected(account);
        }
        this.activity.app.setCurrentAccount(account);
        // The leading space gives the icon span a character to cover.
        SpannableString title = new SpannableString("  " + account.screenName);
        // The span covers index 0 only, so the icon replaces the first leading space and the
        // second remains as a gap before the name.
        title.setSpan(new ImageSpan(this.activity, account.getPlatform().iconRes), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.activity.titleBar.titleText.setText(title);
        AbstractListController controller = (AbstractListController) this.activity.accountViews
                .get(account);
        if (controller != null) {
            this.activity.titleBar.saveButton
                    .setVisibility(controller.isLoading() ? View.GONE : View.VISIBLE);
            this.activity.titleBar.progressView
                    .setVisibility(controller.isLoading() ? View.VISIBLE : View.GONE);
            if (controller.getState().statuses.isEmpty()) {
                this.activity.refreshTimeline(25, 0);
            }
            if (controller.getListView().getFirstVisiblePosition() > 7) {
                this.activity.topView.setVisibility(View.VISIBLE);
            } else {
                this.activity.topView.setVisibility(View.GONE);
            }
        }
    }
}
