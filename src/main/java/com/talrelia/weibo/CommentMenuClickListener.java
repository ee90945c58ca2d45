/*
 * Acts on the menu shown for a tapped row in the detail screen's comment or redirect list. Index 1
 * copies the row's text to the clipboard and shows a toast; any other index opens the editor, as a
 * reply to a comment or as a repost of a redirected post.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AdapterView;

import com.talrelia.weibo.model.Status;

final class CommentMenuClickListener implements DialogInterface.OnClickListener {

    private final AdapterView listView;
    /**
     * Raw list position from the click; it is shifted down by one before the adapters are read, so
     * position 1 maps to item 0.
     */
    private final int position;
    final MicroblogItemClickListener itemListener;

    CommentMenuClickListener(MicroblogItemClickListener itemListener, AdapterView listView,
            int position) {
        this.itemListener = itemListener;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A reference comparison picks the list the menu came from; a list that is neither does
        // nothing.
        if (listView == itemListener.detailActivity.commentList) {
            Status status = itemListener.detailActivity.commentAdapter.getItemAt(position - 1);
            if (which == 1) {
                itemListener.detailActivity.clipboard.setText(status.text);
                itemListener.detailActivity.showToastRes(R.string.clipboard);
            } else {
                Intent intent = new Intent(itemListener.detailActivity, EditActivity.class);
                // Mode 3 goes with the microblog's id, and the cid extra below carries the
                // comment's id, author name and text in that order.
                intent.putExtra("mode", 3);
                intent.putExtra("id", itemListener.detailActivity.microblog.id);
                String[] extra = new String[] {
                        status.id, status.user.name, status.text
                };
                intent.putExtra("cid", extra);
                itemListener.detailActivity.startActivity(intent);
            }
        } else if (listView == itemListener.detailActivity.redirectList) {
            Status status = itemListener.detailActivity.redirectAdapter.getItemAt(position - 1);
            if (which == 1) {
                itemListener.detailActivity.clipboard.setText(status.text);
                itemListener.detailActivity.showToastRes(R.string.clipboard);
            } else {
                Intent intent = new Intent(itemListener.detailActivity, EditActivity.class);
                // Mode 1 with the redirected status's own id, not the microblog's.
                intent.putExtra("mode", 1);
                intent.putExtra("id", status.id);
                // Prefills the repost with the author and text, e.g. author "li" and text "hi"
                // give "//@li:hi".
                intent.putExtra("text", "//@" + status.user.name + ":" + status.text);
                itemListener.detailActivity.startActivity(intent);
            }
        }
    }

}
