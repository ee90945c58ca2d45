package com.talrelia.weibo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.talrelia.weibo.util.WeiboUtils;

import java.io.File;

/** choose_pic: without a mounted SD card only a toast appears; item 0 shoots into the file (request 101), any other picks from the gallery (request 100). */
final class PickPictureListener implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final File file;

	PickPictureListener(Activity activity, File file) {
		this.activity = activity;
		this.file = file;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (!WeiboUtils.isSdCardMounted())
			Toast.makeText(activity, R.string.pls_insert_sdcard, Toast.LENGTH_SHORT).show();
		else if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			activity.startActivityForResult(intent, 101);
		} else {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			activity.startActivityForResult(intent, 100);
		}
	}
}
