/*
 * Handles taps on a StatusItemView's two picture views and its portrait, reading the row's status
 * at the moment of the tap, so rebinding the row changes what a tap opens. The first picture opens
 * an ImageViewerDialog with the status's middle and original pictures, and the second opens one
 * with the retweeted status's pictures. The portrait starts UserInfoActivity for the author. Taps
 * on views that are not one of these three do nothing.
 */
package com.talrelia.weibo.adapter;

import android.content.Intent;
import android.view.View;

import com.talrelia.weibo.UserInfoActivity;
import com.talrelia.weibo.view.widget.ImageViewerDialog;

final class StatusClickListener
        implements View.OnClickListener
{
    final StatusItemView owner;

    StatusClickListener(StatusItemView statusitemview)
    {
        owner = statusitemview;
    }

    @Override
    public void onClick(View view)
    {
        // status stays null until bindStatus accepts one, so taps before the first bind are
        // ignored.
        if(owner.status == null)
            return;
        if(view == owner.uploadPic1)
        {
            (new ImageViewerDialog(owner.context, owner.status.middlePic, owner.status.originalPic)).show();
            return;
        }
        if(view == owner.uploadPic2)
        {
            (new ImageViewerDialog(owner.context, owner.status.replyTo.middlePic, owner.status.replyTo.originalPic)).show();
            return;
        }
        if(view == owner.portrait)
        {
            Intent intent = new Intent(owner.context, UserInfoActivity.class);
            // The author id travels under "ukey", with "isUid" set true next to it.
            intent.putExtra("isUid", true);
            intent.putExtra("ukey", owner.status.user.id);
            owner.context.startActivity(intent);
            return;
        } else
        {
            return;
        }
    }
}
