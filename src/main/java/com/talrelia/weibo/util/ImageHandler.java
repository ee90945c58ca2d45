/*
 * Delivers a finished download to its ImageView on the thread that created the handler, and drops
 * results for views that have since been given another URL. A GIF whose file exists goes to the
 * GifWebView held in the view's tag, which is shown while the ImageView is hidden. In every other
 * case the tag view is hidden and the bitmap is set.
 */
package com.talrelia.weibo.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.talrelia.weibo.view.widget.GifWebView;

final class ImageHandler extends Handler {
	final ImageLoader owner;
	private final ImageView view;
	private final String url;

	ImageHandler(ImageLoader imageLoader, ImageView imageView, String url) {
		this.owner = imageLoader;
		this.view = imageView;
		this.url = url;
	}

	@Override
	public final void handleMessage(Message msg) {
		// viewUrls holds the latest URL requested for each view, so a reused view ignores older
		// results.
		String latestUrl = (String) owner.viewUrls.get(view);
		if ((latestUrl != null) && (latestUrl.equals(url))) {

			if (msg.obj == null) {
				return;
			}

			CachedImage cachedImage = (CachedImage) msg.obj;
			View parentView = (View) view.getTag();
			if ((parentView != null) && (cachedImage.isPlayableGif())) {
				parentView.setVisibility(View.VISIBLE);
				if (parentView instanceof GifWebView) {
					if (cachedImage.getBitmap() != null) {
						GifWebView gwv = (GifWebView) parentView;
						if (cachedImage.fileExists()) {

							String path = cachedImage.getFilePath();
							Uri uri = Uri.parse("file://" + path);
							gwv.loadUrl(uri.toString());

							gwv.setImageSize(cachedImage.getWidth(),
									cachedImage.getHeight());
							gwv.setTag(cachedImage);
						}
						view.setVisibility(View.GONE);
						return;

					}
				}
			}
			if (parentView != null) {
				parentView.setVisibility(View.GONE);
			}

			if (cachedImage.getBitmap() != null)
				view.setImageBitmap(cachedImage.getBitmap());

		}
	}

}
