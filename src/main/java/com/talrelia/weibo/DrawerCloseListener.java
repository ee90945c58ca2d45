/*
 * When the account drawer closes, resets the account screen to its add state: the add-account
 * icon, a title bar of back, account management and edit account, and a note inviting the user to
 * add more accounts.
 */
package com.talrelia.weibo;

import android.widget.SlidingDrawer;

final class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    final AccountActivity accountActivity;

    DrawerCloseListener(AccountActivity activity) {
        accountActivity = activity;
    }
    
    @Override
    public final void onDrawerClosed() {
        accountActivity.accountIcon.setImageResource(R.drawable.icon_account_add);
        accountActivity.setTitleBar(1, accountActivity.getString(R.string.back), accountActivity.getString(R.string.account_manage), accountActivity.getString(R.string.edit_account));
        accountActivity.accountNoteView.setText("添加更多帐户");
    }

}
