/*
 * Feeds a list of Status comments to a list view as CommentItemView rows. A row view is created
 * once with the adapter's mode, then reused and rebound to whichever item its position needs.
 * setItems swaps the whole backing list and asks the view to redraw.
 */
package com.talrelia.weibo.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.talrelia.weibo.DetailMicroblogActivity;
import com.talrelia.weibo.model.Status;

import java.util.List;

public final class CommentAdapter extends BaseAdapter {

    private DetailMicroblogActivity activity;
    private List items;
    /**
     * Passed to every new CommentItemView; 0 shows the per-row action button, any other value
     * hides it.
     */
    private int mode = 0;


    public CommentAdapter(DetailMicroblogActivity activity, List items, int mode) {
        this.activity = activity;
        this.items = items;
        this.mode = mode;
    }

    /**
     * Casts without checking, so the list must hold only Status objects.
     */
    public final Status getItemAt(int position) {
        return (Status) items.get(position);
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
    	CommentItemView view;
        // Reused rows keep the mode they were built with, which matches because one adapter has
        // one mode.
        if (convertView == null) {
            view = new CommentItemView(activity, mode);
        } else {
            view = (CommentItemView) convertView;
        }

        // Rebinding on every call overwrites all fields the previous item set in a reused row.
        view.bind(getItemAt(position));
        return view;
    }
}
