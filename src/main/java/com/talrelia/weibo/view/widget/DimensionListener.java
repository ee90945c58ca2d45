package com.talrelia.weibo.view.widget;

/**
 * Reports a character count and a line count together.
 */
public interface DimensionListener {
    void onCursorMoved(int charCount, int lineCount);
}
