package com.talrelia.weibo.view.widget;

/**
 * Listener for tab changed.
 * 
 */
public interface TabListener {
    void onTabChanged(TabTipView widget, boolean slideToRight);

    void onTabReset();
}
