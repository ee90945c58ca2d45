/*
 * Callback that receives the text a user picked.
 */
package com.talrelia.weibo.view.widget;

public interface TextPickListener {
    void onTextPicked(String text);
}
