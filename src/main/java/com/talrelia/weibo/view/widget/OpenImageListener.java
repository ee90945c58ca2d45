/*
 * On click, clears the cached image's bitmap when it is present and not recycled, closes the
 * dialog, and starts the ImageViewer activity with the stored path as the "pic" extra.
 */
package com.talrelia.weibo.view.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.talrelia.weibo.ImageViewer;

final class OpenImageListener implements View.OnClickListener {
    final ImageViewerDialog dialog;
    private final Context context;
    /**
     * This is the pic argument given to ImageViewerDialog, not the dialog's own path.
     */
    private final String path;
    OpenImageListener(ImageViewerDialog dialog,Context context ,String path) {
        this.dialog = dialog;
        this.context = context;
        this.path = path;
    }

    @Override
    public final void onClick(final View view) {
        if (dialog.image != null && dialog.image.getBitmap() != null && !dialog.image.getBitmap().isRecycled()) {
            dialog.image.setBitmap(null);
        }
        dialog.dismiss();
        Intent intent = new Intent(context,ImageViewer.class);
        intent.putExtra("pic", path);
        context.startActivity(intent);

    }
}
