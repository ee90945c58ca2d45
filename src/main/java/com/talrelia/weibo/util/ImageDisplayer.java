/*
 * Shows a URL in an ImageView through a fresh ImageLoader, with a bundled drawable as the
 * placeholder. Portraits use storage type 0 and no GIF view, while showLoading uses type 1 and
 * puts the GIF view in the ImageView's tag, where ImageLoader and ImageHandler look for it.
 */
package com.talrelia.weibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.talrelia.weibo.R;

public final class ImageDisplayer {
	public static void showPortrait(Context context, ImageView imageView,
			String url) {
		showImage(context, imageView, url, R.drawable.portrait, null,
				0);
	}

	private static void showImage(Context context, ImageView imageView,
			String url, int drawableId, View gifView, int type) {
		// 图片的默认显示
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
				drawableId);
		ImageLoader loader = new ImageLoader(bitmap);
		loader.setStorageType(type);
		imageView.setTag(gifView);
		loader.display(url, imageView);
	}

	public static void showLoading(Context context, ImageView imageView,
			String url, View gifView) {
		showImage(context, imageView, url, R.drawable.pic_loading, gifView,
				1);
	}
}
