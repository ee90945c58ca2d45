/*
 * Closes the image viewer dialog on click, first clearing the cached image's bitmap when it is
 * present and not yet recycled.
 */
package com.talrelia.weibo.view.widget;

import android.view.View;

final class CloseImageListener implements View.OnClickListener {
    final ImageViewerDialog dialog;

    CloseImageListener(ImageViewerDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        if (dialog.image != null && dialog.image.getBitmap() != null && !dialog.image.getBitmap().isRecycled()) {
            dialog.image.setBitmap(null);
        }
        dialog.dismiss();
    }
}
