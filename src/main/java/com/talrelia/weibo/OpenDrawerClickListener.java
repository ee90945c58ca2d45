/*
 * Dialog button handler that opens the account activity's switch drawer, whatever button index it
 * receives.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;

final class OpenDrawerClickListener implements DialogInterface.OnClickListener {

    final AccountActivity accountActivity;

    OpenDrawerClickListener(AccountActivity activity) {
        accountActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        accountActivity.switchDrawer.open();
    }

}
