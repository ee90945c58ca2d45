/*
 * Dialog handler that finishes the edit activity without saving anything, whatever button index it
 * receives.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;

final class FinishClickListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    FinishClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.finish();
    }
}
