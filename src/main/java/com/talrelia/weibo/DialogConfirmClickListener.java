/*
 * Dialog button handler that asks the editor to load its saved draft through loadDraft, whatever
 * button index it receives.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;

final class DialogConfirmClickListener implements DialogInterface.OnClickListener {

    final EditActivity editActivity;

    DialogConfirmClickListener(EditActivity activity) {
        editActivity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editActivity.loadDraft();
    }
}
