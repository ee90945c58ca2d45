/*
 * Scrolls the active account's list back to its first row when clicked; nothing happens when there
 * is no active account or no account views.
 */
package com.talrelia.weibo;

import android.view.View;

import com.talrelia.weibo.model.ShareMessage;

final class ScrollToTopClickListener implements View.OnClickListener {
    final HomeActivity activity;

    ScrollToTopClickListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        ShareMessage account = this.activity.app.getActiveAccount();
        if (!(account == null || this.activity.accountViews.isEmpty())) {
            ((AbstractListController) this.activity.accountViews.get(account))
                    .getListView().setSelection(0);
        }
    }
}
