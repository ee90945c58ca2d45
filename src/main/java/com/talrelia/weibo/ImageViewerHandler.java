/*
 * Applies UI changes posted by the image download and zoom code. what -1 shows the progress bar
 * with arg1 as its maximum and resets the text to 0%. what 1 hides the title bar and zoom panel,
 * and any other value hides the info text as well.
 */
package com.talrelia.weibo;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class ImageViewerHandler extends Handler {
	
	final ImageViewer viewer;
	
	ImageViewerHandler(ImageViewer viewer) {
		this.viewer = viewer;
	}

	/* (non-Javadoc)
	 * @see android.os.Handler#handleMessage(android.os.Message)
	 */
	@Override
	public final void handleMessage(Message msg) {
		if(msg.what == -1) {
			viewer.progressBar.setVisibility(View.VISIBLE);
			viewer.progressBar.setMax(msg.arg1);
			viewer.infoText.setVisibility(View.VISIBLE);
			viewer.infoText.setText("0%");
			return;
		}
		if(msg.what == 1) {
			viewer.titleNav.setVisibility(View.GONE);
			viewer.zoomPanel.setVisibility(View.GONE);
			return;
		}
		
		viewer.titleNav.setVisibility(View.GONE);
		viewer.zoomPanel.setVisibility(View.GONE);
		viewer.infoText.setVisibility(View.GONE);
	}

}
