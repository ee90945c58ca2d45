/*
 * Lists ShareMessage entries as rows of icon, name and a level-drawn indicator, using the
 * view-holder pattern: a new row is inflated once, its child views are stored in a MoreItemHolder
 * tag, and reused rows get them back from that tag. setItems replaces the list and triggers a
 * redraw.
 */
package com.talrelia.weibo.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrelia.weibo.R;
import com.talrelia.weibo.model.ShareMessage;
import com.talrelia.weibo.util.ImageLoader;

import java.util.List;

public final class MoreItemAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private LayoutInflater inflater;


    public MoreItemAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Casts without checking, so the list must hold only ShareMessage objects.
     */
    private ShareMessage getItemAt(int position) {
        return (ShareMessage) items.get(position);
    }

    public final void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        MoreItemHolder holder;
        ShareMessage item = getItemAt(position);

        // Only a freshly inflated row is sized and tagged; a reused row already carries its
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.moreitemsview, null);
            holder = new MoreItemHolder(this);
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            // Uses the same dimension for width and height, so the icon is always square.
            int portraitWidth = context.getResources().getDimensionPixelOffset(R.dimen.portrait_height);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(portraitWidth, portraitWidth);
            holder.icon.setLayoutParams(params);
            holder.arrow = (TextView) convertView.findViewById(R.id.arrow);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(holder);
        } else {
            holder = (MoreItemHolder) convertView.getTag();
        }
        // A new loader, with a newly decoded placeholder bitmap, is built on every call, reused
        // row or not.
        ImageLoader loader = new ImageLoader(
                BitmapFactory.decodeResource(context.getResources(), R.drawable.portrait));
        loader.display(item.profileImageUrl, holder.icon);
        holder.arrow.setBackgroundResource(R.drawable.level_progress);
        // The level picks which state of the level_progress drawable shows, so getStatus must
        // return a level that drawable handles.
        holder.arrow.getBackground().setLevel(item.getStatus());
        holder.text.setText(item.screenName);

        // Padding and minimum height are set on every call, so reused and new rows end up the same
        // size.
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.post_item_padding);
        convertView.setPadding(padding, padding, padding, padding);
        convertView.setMinimumHeight(context.getResources().getDimensionPixelOffset(R.dimen.post_item_height));
        return convertView;
    }
}
