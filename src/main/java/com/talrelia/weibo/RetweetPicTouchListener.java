/*
 * Opens the image viewer on the original picture of the post this microblog replies to, reached
 * through replyTo. Returning true for every event consumes the gesture, so only the down event
 * starts the viewer.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class RetweetPicTouchListener implements View.OnTouchListener {

    final DetailMicroblogActivity detailActivity;

    RetweetPicTouchListener(DetailMicroblogActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Intent intent = new Intent(detailActivity, ImageViewer.class);
            intent.putExtra("pic", detailActivity.microblog.replyTo.originalPic);
            detailActivity.startActivity(intent);
        }
        return true;
    }
    
}
