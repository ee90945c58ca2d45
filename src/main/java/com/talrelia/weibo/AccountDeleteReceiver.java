/*
 * Removes a deleted account's list page from the home activity's pager when a "del" broadcast
 * carries that account as its "account" extra; accounts with no controller in accountViews are
 * ignored.
 */
package com.talrelia.weibo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talrelia.weibo.model.ShareMessage;

final class AccountDeleteReceiver extends BroadcastReceiver {
    final HomeActivity activity;

    AccountDeleteReceiver(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("del".equals(intent.getAction())) {
            ShareMessage account = (ShareMessage) intent.getSerializableExtra("account");
            AbstractListController controller = (AbstractListController) this.activity.accountViews
                    .get(account);
            if (controller != null) {
                // Unless the last page is the current one, the pager first steps back one page;
                // for example, with 3 pages and page 1 current it moves to page 0.
                if (this.activity.viewPager.getChildCount() - 1 != this.activity.viewPager
                        .getCurrentItem()) {
                    this.activity.viewPager.setCurrentItem(this.activity.viewPager
                            .getCurrentItem() - 1);
                }
                this.activity.viewPager.removeView(controller.getListView());
            }
        }
    }
}
