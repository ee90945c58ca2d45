/*
 * Animates a fling one frame at a time. It advances both of the controller's scrollers to the same
 * uptime and writes their positions into the zoom state as offsets. It then re-posts itself on the
 * controller's handler until both scrollers report settled.
 */
package com.talrelia.weibo.view.widget;

import android.os.SystemClock;

final class AnimationTask implements Runnable {
    final ZoomController controller;

    AnimationTask(ZoomController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        long now = SystemClock.uptimeMillis();
        this.controller.flingX.update(now);
        this.controller.flingY.update(now);
        boolean settled = this.controller.flingX.isSettled()
                && this.controller.flingY.isSettled();
        this.controller.zoomState.setOffsetX(this.controller.flingX.getPosition());
        this.controller.zoomState.setOffsetY(this.controller.flingY.getPosition());
        if (!settled) {
            long end = SystemClock.uptimeMillis();
            // The time spent in this frame is subtracted so frames stay about 20 ms apart; for
            // example, 3 ms of work gives a 17 ms delay.
            this.controller.handler.postDelayed(this.controller.animationTask, 20 - (end - now));
        }
        this.controller.zoomState.notifyObservers();
    }
}
