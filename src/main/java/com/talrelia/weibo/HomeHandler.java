/*
 * Handler that asks the home activity to refresh its timeline with arguments 10 and 0 on a message
 * whose what is -1, and ignores all others.
 */
package com.talrelia.weibo;

import android.os.Handler;
import android.os.Message;

final class HomeHandler extends Handler {
    final HomeActivity activity;

    HomeHandler(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case -1:
                this.activity.refreshTimeline(10, 0);
                break;
            default:
                break;
        }
    }
}
