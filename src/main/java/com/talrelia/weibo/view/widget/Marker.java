package com.talrelia.weibo.view.widget;

/**
 * A marker interface.
 */
public interface Marker {
}
