package com.talrelia.weibo.view.widget;

public interface SizeListener {
    void onScroll(int height, int oldHeight);
}
