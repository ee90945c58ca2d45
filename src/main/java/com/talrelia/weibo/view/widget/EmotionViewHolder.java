/*
 * Holds the ImageView of one emotion cell, kept as that view's tag.
 */
package com.talrelia.weibo.view.widget;

import android.widget.ImageView;

final class EmotionViewHolder {
    final EmotionAdapter adapter;
    ImageView image;

    EmotionViewHolder(EmotionAdapter adapter) {
        this.adapter = adapter;
    }
}
