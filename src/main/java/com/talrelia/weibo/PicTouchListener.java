/*
 * Opens the image viewer on the microblog's original picture when the view is first touched. It
 * returns true for every event, so it consumes the whole gesture and only the down event starts
 * the viewer.
 */
package com.talrelia.weibo;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

final class PicTouchListener implements View.OnTouchListener {

    final DetailMicroblogActivity detailActivity;

    PicTouchListener(DetailMicroblogActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Intent intent = new Intent(detailActivity, ImageViewer.class);
            intent.putExtra("pic", detailActivity.microblog.originalPic);
            detailActivity.startActivity(intent);
        }
        return true;
    }

}
