package com.talrelia.weibo;

import android.os.Message;
import android.view.View;

import com.talrelia.weibo.view.widget.SizeListener;

final class KeyboardListener implements SizeListener {

    final EditActivity editActivity;

    KeyboardListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    /**
     * Reports keyboard state through accountPanelTask. State 0 means the first shrink, which saves
     * the sync bar height. State 1 means a later shrink or a visible emotion view. State 2 covers
     * everything else; a grow also restores the saved height.
     */
    @Override
    public final void onHeightChanged(int h, int oldh) {
        int state = 2;
        Message message = new Message();
        // oldh is 0 on the first layout pass, and then nothing is sent.
        if (oldh != 0) {
            if (h != oldh) {
                int dis = oldh - h;
                if (dis > 0) {
                    if (EditActivity.savedInputHeight == 0) {
                        EditActivity.savedInputHeight = editActivity.syncBar.getHeight();
                        state = 0;
                    } else {
                        state = 1;
                    }
                } else {
                    editActivity.applySavedHeight();
                }
            }
            if (editActivity.emotionView.getVisibility() == View.VISIBLE)
                state = 1;
            message.what = editActivity.publishState;
            message.arg1 = state;
            editActivity.accountPanelTask.sendMessage(message);
        }
    }

}
