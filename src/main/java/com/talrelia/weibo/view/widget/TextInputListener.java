/*
 * Callback that receives a string of entered content.
 */
package com.talrelia.weibo.view.widget;

public interface TextInputListener {
    void onTextInput(String content);
}
