/*
 * Opens the comment editor for the comment shown in one comment row when that row's action button
 * is tapped; CommentItemView creates one per row.
 */
package com.talrelia.weibo.adapter;

import android.view.View;

import com.talrelia.weibo.DetailMicroblogActivity;

final class CommentActionClickListener implements View.OnClickListener {

	final CommentItemView itemView;
	private final DetailMicroblogActivity activity;

	
	CommentActionClickListener(CommentItemView itemView, DetailMicroblogActivity activity) {
		this.itemView = itemView;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		if(itemView.item != null){
			// The editor gets three values in this order: comment id, author name, comment text.
			// Taps before the first bind do nothing, because item is still null.
			activity.openEditor(new String[]{itemView.item.id, itemView.item.user.name, itemView.item.text});
		}
	}
}
