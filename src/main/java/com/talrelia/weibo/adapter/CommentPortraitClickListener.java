/*
 * Opens the author's profile when a comment row's portrait is tapped, using the comment bound to
 * that row at tap time.
 */
package com.talrelia.weibo.adapter;

import android.view.View;

import com.talrelia.weibo.DetailMicroblogActivity;

final class CommentPortraitClickListener implements View.OnClickListener {

	final CommentItemView itemView;
	private final DetailMicroblogActivity activity;

	
	CommentPortraitClickListener(CommentItemView itemView, DetailMicroblogActivity activity) {
		this.itemView = itemView;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// Taps that arrive before the row is first bound are ignored.
		if(itemView.item != null){
			activity.openUserProfile(itemView.item.user.id);
		}
	}
}
