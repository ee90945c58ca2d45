package com.talrelia.weibo.view.widget;

/**
 * Listener for selecting a page.
 * 
 */
public interface PageListener {
    void onPageSelected(int page);
}
