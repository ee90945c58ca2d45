/*
 * Dialog button handler that ends the app through the account activity's exitApp, whatever button
 * index it receives.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;

final class ActionClickListener2 implements DialogInterface.OnClickListener {

    final AccountActivity accountActivity;

    ActionClickListener2(AccountActivity activity) {
        accountActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        accountActivity.exitApp();
    }

}
