/*
 * Handles a dialog choice for the editor's picture: index 0 starts the camera, which is told to
 * write into the activity's pictureFile, and any other index deletes the temporary picture. Both
 * paths need mounted external storage; without it only a toast asking for a card is shown.
 */
package com.talrelia.weibo;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.talrelia.weibo.util.WeiboUtils;

final class CameraChoiceListener implements DialogInterface.OnClickListener {

    final EditActivity editActivity;

    CameraChoiceListener(EditActivity editActivity) {
        this.editActivity = editActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (WeiboUtils.isSdCardMounted()) {
            if (which == 0) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(editActivity.pictureFile));
                editActivity.startActivityForResult(intent, 101);
            } else
                editActivity.deleteTempPicture();
        } else
            editActivity.showToastRes(R.string.pls_insert_sdcard);
    }
}
