/*
 * Runnable run on ImageLoader's pool. It loads the URL with zero width and height, so nothing is
 * scaled, and treats the request as a GIF when the view's tag is a GifWebView. It then posts the
 * result to the handler, which applies it on its own thread.
 */
package com.talrelia.weibo.util;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.talrelia.weibo.view.widget.GifWebView;

final class LoadTask implements Runnable {
	final ImageLoader owner;
	private final String url;
	private final int width;
	private final int height;
	private final ImageView view;
	private final String path;
	private final Handler handler;

	LoadTask(ImageLoader imageLoader, String url, ImageView imageView,
			String path, Handler handler) {
		this.owner = imageLoader;
		this.url = url;
		this.width = 0;
		this.height = 0;
		this.view = imageView;
		this.path = path;
		this.handler = handler;
	}

	@Override
	public final void run() {
		Message message = Message.obtain();
		message.obj = owner.loadBitmap(url, width, height, view.getContext(),
				view.getTag() instanceof GifWebView);
		handler.sendMessage(message);

	}

}
