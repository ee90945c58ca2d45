/*
 * Callbacks for a touch press and for each zoom change, which passes the new scale.
 */
package com.talrelia.weibo.view.widget;

public interface ZoomListener {
    void onPress();

    void onZoom(final float currentZoom);
}
