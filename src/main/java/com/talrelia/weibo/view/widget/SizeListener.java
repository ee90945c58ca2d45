/*
 * Callback that receives a view's new height together with its previous height.
 */
package com.talrelia.weibo.view.widget;

public interface SizeListener {
    void onHeightChanged(int height, int oldHeight);
}
