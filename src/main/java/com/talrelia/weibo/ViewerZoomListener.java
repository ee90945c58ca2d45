/*
 * Reacts to zoom gestures on ImageViewer. A press shows the zoom panel and title bar again, and
 * zooming enables zoomInButton only above level 1.0 and zoomOutButton only below 16.0.
 */
package com.talrelia.weibo;

import android.view.View;

import com.talrelia.weibo.view.widget.ZoomListener;

final class ViewerZoomListener implements ZoomListener {
	
	final ImageDownloadTask task;

	ViewerZoomListener(ImageDownloadTask task) {
		this.task = task;
	}

	@Override
	public final void onPress() {
		// 显示控制面板
		task.viewer.zoomPanel.setVisibility(View.VISIBLE);
		task.viewer.titleNav.setVisibility(View.VISIBLE);
		// 触碰图片后3秒消失
		task.viewer.handler.removeMessages(1);
		task.viewer.handler.sendEmptyMessageDelayed(1, 3000);
	}

	@Override
	public final void onZoom(float level) {
		// 最大比例 16.0
		task.viewer.zoomInButton.setEnabled(level > 1.0F);
		task.viewer.zoomOutButton.setEnabled(level < 16.0F);
	}

}
