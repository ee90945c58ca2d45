/*
 * Turns a list of drawable resource ids into cells, each an ImageView with a face background and
 * vertical padding. getView reuses a recycled cell through the EmotionViewHolder stored in its
 * tag.
 */
package com.talrelia.weibo.view.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talrelia.weibo.R;

import java.util.ArrayList;
import java.util.List;

final class EmotionAdapter extends BaseAdapter {
    final EmotionView emotionView;
    /**
     * Each element must be an Integer resource id, because getView casts getItem to Integer.
     */
    List emotions;

    public EmotionAdapter(EmotionView emotionView, ArrayList emotions) {
        this.emotionView = emotionView;
        this.emotions = emotions;
        // Prints the item count to standard output; a null list fails here with a
        // NullPointerException.
        System.out.println("有表情:" + emotions.size());
    }

    @Override
    public final int getCount() {
        return emotions.size();
    }

    @Override
    public final Object getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        int iconId = (Integer) getItem(position);

        EmotionViewHolder holder;
        if (view == null) {
            holder = new EmotionViewHolder(this);
            holder.image = new ImageView(emotionView.getContext().getApplicationContext());
            holder.image.setBackgroundResource(R.drawable.bg_face);
            view = holder.image;
            view.setTag(holder);
        }

        else {
            holder = (EmotionViewHolder) view.getTag();
        }

        // The icon and padding are set on new and reused cells alike, so a reused cell never keeps
        // the previous item's icon.
        holder.image.setImageResource(iconId);
        int padding = emotionView.getResources().getDimensionPixelSize(R.dimen.emotion_item_view_height);
        holder.image.setPadding(0, padding, 0, padding);
        return view;
    }
}
