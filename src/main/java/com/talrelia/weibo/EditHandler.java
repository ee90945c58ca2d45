/*
 * Handler that turns messages whose what is 1 into layout updates on the edit activity; it ignores
 * every other what value.
 */
package com.talrelia.weibo;

import android.os.Handler;
import android.os.Message;

final class EditHandler extends Handler {
    final EditActivity activity;

    EditHandler(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // An arg1 of 0 reapplies the saved height before updating with false, 1 updates
                // with false alone, and any other value updates with true.
                if (msg.arg1 == 0) {
                    this.activity.applySavedHeight();
                    this.activity.updateLayoutState(false);
                    return;
                } else if (msg.arg1 == 1) {
                    this.activity.updateLayoutState(false);
                    return;
                } else {
                    this.activity.updateLayoutState(true);
                    return;
                }
            default:
                return;
        }
    }
}
