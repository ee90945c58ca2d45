/*
 * Runs after the long-press timeout unless cancelled first; it switches the touch listener to zoom
 * mode and vibrates for 50 ms.
 */
package com.talrelia.weibo.view.widget;

final class LongPressTask implements Runnable {
    final ZoomTouchListener touchListener;

    LongPressTask(ZoomTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    @Override
    public final void run() {
        this.touchListener.mode = TouchMode.ZOOM;
        this.touchListener.vibrator.vibrate(50L);
    }
}
