package com.talrelia.weibo.view.widget;

/**
 * Reports the selection start and end together.
 */
public interface DimensionListener {
    void onCursorMoved(int selStart, int selEnd);
}
