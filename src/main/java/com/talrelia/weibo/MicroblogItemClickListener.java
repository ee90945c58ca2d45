/*
 * Shows a menu dialog when a row in the detail screen's lists is tapped: the comment menu for the
 * comment list, the redirect menu for any other list. The chosen item goes to
 * CommentMenuClickListener with that list and position.
 */
package com.talrelia.weibo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

final class MicroblogItemClickListener implements AdapterView.OnItemClickListener {

    final DetailMicroblogActivity detailActivity;

    MicroblogItemClickListener(DetailMicroblogActivity detailActivity) {
        this.detailActivity = detailActivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(detailActivity);
        dialog.setItems(parent == detailActivity.commentList ? R.array.commmenu_menu
                : R.array.redirect_menu, new CommentMenuClickListener(this, parent, position));
        dialog.show();
    }

}
