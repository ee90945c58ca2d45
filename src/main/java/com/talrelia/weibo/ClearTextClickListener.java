/*
 * Dialog button handler that empties the editor's text field, whatever button index it receives.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;

final class ClearTextClickListener implements DialogInterface.OnClickListener {

    final EditActivity editActivity;

    ClearTextClickListener(EditActivity activity) {
        editActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        editActivity.editText.setText("");
    }
}
