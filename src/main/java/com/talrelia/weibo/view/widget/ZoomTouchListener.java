/*
 * Turns touches on a view into calls on a ZoomController. A drag past the touch slop pans, and
 * releasing it starts a fling. Holding still for the long-press timeout lets LongPressTask switch
 * to zoom mode, after which vertical drags zoom around the press point. The mode, positions and
 * velocity tracker persist across the events of one gesture and are reset when it ends. setZoomer
 * must be called before the first touch.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

public final class ZoomTouchListener implements View.OnTouchListener {
    private final int touchSlop, longPressTimeout, maxFlingVelocity;
    final Vibrator vibrator;
    private float   lastX, lastY, downX, downY;
    private final Runnable longPressTask       = new LongPressTask(this);

    private ZoomController zoomer;
    private ZoomListener   zoomListener;
    TouchMode mode      = TouchMode.UNDEFINED;
    private VelocityTracker velocityTracker;

    public ZoomTouchListener(final Context context) {
        this.longPressTimeout = ViewConfiguration.getLongPressTimeout();
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        this.vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public final void setZoomer(final ZoomController zoomController) {
        this.zoomer = zoomController;
    }

    public final void setZoomListener(final ZoomListener listener) {
        this.zoomListener = listener;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        final int action = motionEvent.getAction();
        final float curX = motionEvent.getX(), curY = motionEvent.getY();

        // Acquire a VelocityTracker.
        if (this.velocityTracker == null) {
            // The tracker is obtained on the first event of each gesture and recycled when the
            // gesture ends.
            this.velocityTracker = VelocityTracker.obtain();
        }

        // Track the movement to compute the velocity later on.
        this.velocityTracker.addMovement(motionEvent);
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            // Stops existing scrolling.
            if (this.zoomListener != null) {
                this.zoomListener.onPress();
            }
            this.zoomer.stopAnimation();

            // Starts long press detection.
            view.postDelayed(this.longPressTask, this.longPressTimeout);

            // Starts pan detection.
            this.downX = curX;
            this.downY = curY;
            this.lastX = curX;
            this.lastY = curY;
            break;
        }

        case MotionEvent.ACTION_MOVE: {
            // Distances are fractions of the view size, the units ZoomController works in.
            float distanceX = (curX - this.lastX) / view.getWidth();
            float distanceY = (curY - this.lastY) / view.getHeight();

            if (this.mode == TouchMode.ZOOM) {
                // Zooms with long press.
                final float zoom = (float) Math.pow(20, -distanceY);
                this.zoomer.zoomAt(zoom, this.downX / view.getWidth(), this.downY
                        / view.getHeight());

                if (this.zoomListener != null) {
                    this.zoomListener.onZoom(this.zoomer.getZoomState().getScale());
                }
            } else if (this.mode == TouchMode.PAN) {
                // Pans after the initial pan.
                this.zoomer.pan(-distanceX, -distanceY);

            } else {
                // Before a mode is chosen, the distance from the down point is measured in pixels
                // and compared with the touch slop.
                distanceX = this.downX - curX;
                distanceY = this.downY - curY;

                float distance = (float) Math.sqrt(distanceX * distanceX + distanceY * distanceY);

                if (distance >= this.touchSlop) {

                    // Initial pan cancels long press.
                    view.removeCallbacks(this.longPressTask);
                    this.mode = TouchMode.PAN;
                }
            }

            this.lastX = curX;
            this.lastY = curY;
            break;
        }

        case MotionEvent.ACTION_UP:
            // Starts fling.
            if (this.mode == TouchMode.PAN) {
                // The velocity, in pixels per second and capped at the system maximum, is
                // converted to view fractions per second and negated, as in pan.
                this.velocityTracker.computeCurrentVelocity(1000, this.maxFlingVelocity);
                this.zoomer.fling(-this.velocityTracker.getXVelocity() / view.getWidth(),
                        -this.velocityTracker.getYVelocity() / view.getHeight());
            } else {
                // A zero-velocity fling still runs the animation from the current offsets against
                // the current bounds.
                this.zoomer.fling(0, 0);
            }
        // ACTION_UP falls through to here, so every action other than down and move ends the
        // gesture: the tracker is recycled, the long press is cancelled and the mode is reset.
        default: // cancel
            // Recycle Velocity Tracker.
            this.velocityTracker.recycle();
            this.velocityTracker = null;

            // Stops detecting long press.
            view.removeCallbacks(this.longPressTask);
            this.mode = TouchMode.UNDEFINED;
            break;
        }
        // Every event is consumed, so the view's own touch handling receives none of them.
        return true;
    }
}
