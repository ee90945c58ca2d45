/*
 * When the account drawer opens, switches the account screen to its manage state: the manage icon,
 * a title bar of back and new account with no third label, and a note to swipe down to manage
 * accounts.
 */
package com.talrelia.weibo;

import android.widget.SlidingDrawer;

final class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {

    final AccountActivity accountActivity;

    DrawerOpenListener(AccountActivity activity) {
        accountActivity = activity;
    }

    @Override
    public final void onDrawerOpened() {
        accountActivity.accountIcon.setImageResource(R.drawable.icon_account_manage);
        accountActivity.setTitleBar(1, accountActivity.getString(R.string.back),
                accountActivity.getString(R.string.new_account), null);
        accountActivity.accountNoteView.setText("向下滑动管理帐户");
    }

}
