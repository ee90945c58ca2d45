/*
 * Holds the zoom scale and two offsets. Each setter marks the Observable changed only when the
 * value differs, so a caller can set several fields and then call notifyObservers once, which
 * reaches observers only if something changed.
 */
package com.talrelia.weibo.view.widget;

import java.util.Observable;

/****************************
 * 说明：放大控制器和Observable
 *********************/
public final class ZoomState extends Observable {
    private float offsetX;
    private float offsetY;
    private float scale;

    public final float getOffsetX() {
        return this.offsetX;
    }
    /**
     * 获得拉神后的宽带
     * ratio为长宽比例
     */
    public final float getXBound(final float ratio) {
        // With scale 2 and ratio 0.5, the X bound is min(2, 1) = 1 and the Y bound is min(2, 4) =
        // 2; at ratio 1 both equal the scale.
        return Math.min(this.scale, this.scale * ratio);
    }

    public final float getOffsetY() {
        return this.offsetY;
    }
    /**
     * 获得拉神后的高带
     * ratio为长宽比例
     */
    public final float getYBound(final float ratio) {
        return Math.min(this.scale, this.scale / ratio);
    }

    public final float getScale() {
        return this.scale;
    }

    public final void setOffsetX(final float x) {
        if (x != this.offsetX) {
            this.offsetX = x;
            setChanged(); // Observable
        }
    }

    public final void setOffsetY(final float y) {
        if (y != this.offsetY) {
            this.offsetY = y;
            setChanged(); // Observable
        }
    }

    public final void setScale(final float zoom) {
        if (zoom != this.scale) {
            this.scale = zoom;
            setChanged(); // Observable
        }
    }
}
