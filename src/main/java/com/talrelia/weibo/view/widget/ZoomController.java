/*
 * Keeps a ZoomState's scale between 1 and 16 and its offsets within bounds set by the scale and
 * the source's aspect ratio. Pans past those bounds are rubber-banded. pan, zoomAt and setZoom
 * change the state and notify its observers once per call. fling starts two SpringScroller
 * instances from the current offsets and posts an AnimationTask, which reads flingX, flingY,
 * zoomState and handler directly. setSource must be called before any method that reads the ratio.
 */
package com.talrelia.weibo.view.widget;

import android.os.Handler;
import android.os.SystemClock;

import com.talrelia.weibo.util.SpringScroller;

import java.util.Observable;
import java.util.Observer;

/**
 * Controls zoom and pan of a {@link ZoomState}, with rubber banding at the
 * edges and a fling animation.
 */
public final class ZoomController implements Observer {
    final ZoomState zoomState = new ZoomState();
    final SpringScroller flingX = new SpringScroller();
    final SpringScroller flingY = new SpringScroller();
    final Handler handler = new Handler();
    final Runnable animationTask = new AnimationTask(this);
    private RatioObservable source;
    private float minX;
    private float minY;
    private float maxX;
    private float maxY;

    public ZoomController() {
        flingX.enableFriction();
        flingY.enableFriction();
        flingX.enableSpring();
        flingY.enableSpring();
    }

    /**
     * The result is 0.5 - 0.5 / zoom, floored at 0. Zoom 2 gives 0.25, so the bounds are 0.25 to
     * 0.75; zoom 1 or below gives 0, which pins the offset at 0.5.
     */
    private static float edgeOffset(float zoom) {
        return Math.max(0, 0.5f * ((zoom - 1f) / zoom));
    }

    private void clampZoom() {
        // ZoomState's scale starts at 0, so the first clamp raises it to 1.
        if (this.zoomState.getScale() < 1.0f) {
            this.zoomState.setScale(1.0f);
        } else if (this.zoomState.getScale() > 16.0f) {
            this.zoomState.setScale(16.0f);
        }
    }

    private void updateBounds() {
        float ratio = this.source.getRatio();
        float xBound = zoomState.getXBound(ratio);
        float yBound = zoomState.getYBound(ratio);
        // The bounds use the per-axis bound rather than the raw scale, so an axis whose bound is
        // at most 1 stays centred at 0.5.
        this.minX = 0.5f - edgeOffset(xBound);
        this.maxX = 0.5f + edgeOffset(xBound);
        this.minY = 0.5f - edgeOffset(yBound);
        this.maxY = 0.5f + edgeOffset(yBound);

    }

    public final ZoomState getZoomState() {
        return this.zoomState;
    }

    public final void setSource(RatioObservable newSource) {
        // Detaching from the old source stops its changes from re-clamping this controller.
        if (this.source != null) {
            this.source.deleteObserver(this);
        }
        this.source = newSource;
        this.source.addObserver(this);
    }

    public final void setZoom(float zoom) {
        float ratio = this.source.getRatio();
        this.zoomState.getXBound(ratio);
        this.zoomState.getYBound(ratio);
        this.zoomState.setScale(zoom);
        clampZoom();
        this.zoomState.setOffsetX(zoomState.getOffsetX());
        this.zoomState.setOffsetY(zoomState.getOffsetY());
        // Bounds are recomputed after clamping so they match the scale actually stored.
        updateBounds();
        this.zoomState.notifyObservers();
    }

    public final void pan(float dX, float dY) {
        float ratio = this.source.getRatio();
        // Dividing by the axis bound turns a drag measured in view fractions into an offset
        // change; at bound 2, a drag of 0.1 moves the offset by 0.05.
        dX /= zoomState.getXBound(ratio);
        dY /= zoomState.getYBound(ratio);
        // Rubber banding.
        if ((zoomState.getOffsetX() > this.maxX && dX > 0)
                || (zoomState.getOffsetX() < this.minX && dX < 0)) {
            // A step that is already past a bound and moving further out shrinks to 40%, so 0.05
            // becomes 0.02; moving back inward is not damped.
            dX *= 0.4f;
        }
        if ((zoomState.getOffsetY() > this.maxY && dY > 0)
                || (zoomState.getOffsetY() < this.minY && dY < 0)) {
            dY *= 0.4f;
        }
        float newOffsetX = zoomState.getOffsetX() + dX;
        float newOffsetY = zoomState.getOffsetY() + dY;
        zoomState.setOffsetX(newOffsetX);
        zoomState.setOffsetY(newOffsetY);
        this.zoomState.notifyObservers();
    }

    public final void zoomAt(float dZoom, float focusX, float focusY) {
        float ratio = this.source.getRatio();
        float oldXBound = this.zoomState.getXBound(ratio);
        float oldYBound = this.zoomState.getYBound(ratio);
        this.zoomState.setScale(this.zoomState.getScale() * dZoom);
        clampZoom();
        float newXBound = this.zoomState.getXBound(ratio);
        float newYBound = this.zoomState.getYBound(ratio);
        // This shift keeps the focus point fixed. Going from bound 1 to bound 2 with focusX 1 adds
        // (1 - 0.5) * (1 - 0.5) = 0.25, which moves the offset from 0.5 to 0.75.
        float newOffsetX = this.zoomState.getOffsetX()
                + (1f / oldXBound - 1f / newXBound) * (focusX - 0.5f);
        float newOffsetY = this.zoomState.getOffsetY()
                + (1f / oldYBound - 1f / newYBound) * (focusY - 0.5f);
        this.zoomState.setOffsetX(newOffsetX);
        this.zoomState.setOffsetY(newOffsetY);
        updateBounds();
        this.zoomState.notifyObservers();
    }

    public final void stopAnimation() {
        // Removing the pending AnimationTask leaves the offsets where the last frame put them.
        this.handler.removeCallbacks(this.animationTask);
    }

    public final void fling(float vX, float vY) {
        float ratio = this.source.getRatio();
        long now = SystemClock.uptimeMillis();
        this.flingX.start(this.zoomState.getOffsetX(), vX / this.zoomState.getXBound(ratio), now);
        this.flingY.start(this.zoomState.getOffsetY(), vY / this.zoomState.getYBound(ratio), now);
        this.flingX.setLowerBound(this.minX);
        this.flingX.setUpperBound(this.maxX);
        this.flingY.setLowerBound(this.minY);
        this.flingY.setUpperBound(this.maxY);
        this.handler.post(this.animationTask);
    }

    @Override
    public final void update(Observable observable, Object data) {
        clampZoom();
        updateBounds();
    }
}
