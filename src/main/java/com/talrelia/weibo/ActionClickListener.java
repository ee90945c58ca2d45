/*
 * Dialog button handler whose only effect is to make the edit activity discard its location,
 * whatever button index arrives.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;

final class ActionClickListener implements DialogInterface.OnClickListener {
    final EditActivity activity;

    ActionClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.discardLocation();
    }
}
