/*
 * Dialog handler that saves a draft when the edit activity reports draft files, and then finishes
 * the activity in either case.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    ConfirmClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.activity.hasDraftFiles()) {
            this.activity.saveDraft();
        }
        this.activity.finish();
    }
}
