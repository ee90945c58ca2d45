/*
 * Loads images for ImageViews from three tiers in order: a shared in-memory map of soft
 * references, files in the storage directory, then a network download on a five-thread pool.
 * Results come back through ImageHandler, which checks viewUrls so that only the latest request
 * for each view is shown. When the view's tag holds a GifWebView, GIFs play there from a file URL
 * and the ImageView is hidden.
 */
package com.talrelia.weibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.talrelia.weibo.view.widget.GifWebView;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {
	/**
	 * Shared by all loaders and keyed by URL. Each value is a SoftReference to a CachedImage, so
	 * an entry can read back as null once the garbage collector has cleared it.
	 */
	private static Map cache = Collections.synchronizedMap(new HashMap());
	private static ExecutorService executor = Executors.newFixedThreadPool(5);
	/**
	 * Weak keys let views be collected, and each display call overwrites the view's entry with its
	 * newest URL.
	 */
	static Map viewUrls = Collections
			.synchronizedMap(new WeakHashMap());
	private Bitmap placeholder;

	/**
	 * Passed to WeiboUtils.getStorageDir to pick the disk directory for both reads and writes.
	 */
	private int storageType = 0;

	public ImageLoader() {
	}

	public ImageLoader(Bitmap placeholder) {
		this.placeholder = placeholder;
	}
	
	/**
	 * Runs on a pool thread. It fetches the image and scales it only when both sizes are positive;
	 * LoadTask passes 0, so that path never scales. It caches the result even when the bitmap is
	 * null, then saves it to disk. Only GIF requests pass a context, so only they can use the
	 * app-cache fallback in saveToCache.
	 */
	final CachedImage loadBitmap(String url, int width, int height,
			Context context, boolean isGif) {
		CachedImage image = null;
		try {
			image = ImageFetcher.fetchImage(url);
			if (image != null) {
				if ((width > 0) && (height > 0) && image.getBitmap() != null) {
					Bitmap bitmap = Bitmap.createScaledBitmap(image.getBitmap(),
							width, height, true);
					image.setBitmap(bitmap);
				}
				SoftReference reference = new SoftReference(image);
				cache.put(url, reference);
				if (isGif)
					image.saveToCache(context,storageType);
				else
					image.saveToCache(null,storageType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return image;
	}

	private void loadAsync(String url, ImageView imageView, String path) {
		Handler handler = new ImageHandler(this, imageView, url);
		LoadTask loadTask = new LoadTask(this, url, imageView, path, handler);
		executor.execute(loadTask);
	}
	public final void setStorageType(int type){
		this.storageType=type;
	}
	
	public final void display(String url, ImageView imageView) {
		Bitmap defaultImage = placeholder;
		viewUrls.put(imageView, url);
		CachedImage cachedImage = null;
		// get returns null when the soft reference has been cleared, and that case falls through
		// to the disk and network path.
		if (cache.containsKey(url)) {
			cachedImage = (CachedImage) ((SoftReference) cache.get(url)).get();
		}

		if ("http://ww3.sinaimg.cn/thumbnail/a1b29945jw1dzpu2g569pg.gif"
				.equals(url))
			;

		if ("http://ww3.sinaimg.cn/thumbnail/a1b29945jw1dznfe0i76bg.gif"
				.equals(url))
			;

		if ("http://ss6.sinaimg.cn/thumbnail/50e326f1t8e883935edf5&690"
				.equals(url))
			;

		final File stillFile, gifFile;
		if ((cachedImage != null) && (cachedImage.getBitmap() != null)) {
			View parentView = (View) imageView.getTag();
			if (parentView != null) {

				if (cachedImage.isPlayableGif()) {
					parentView.setVisibility(View.VISIBLE);
					if (parentView instanceof GifWebView) {
						GifWebView gwv = (GifWebView) parentView;
						String filePath = cachedImage.getFilePath();
						Uri uri = Uri.parse("file://" + filePath);
						gwv.loadUrl(uri.toString());

						gwv.setImageSize(cachedImage.getWidth(), cachedImage.getHeight());
						imageView.setVisibility(View.GONE);
						gwv.setTag(cachedImage);
						return;
					}
				} else {
					parentView.setVisibility(View.GONE);
				}

			}
			imageView.setImageBitmap(cachedImage.getBitmap());
		} else {
			// When both exist, a GIF file (the name plus .gif) takes precedence over a still file
			// of the same name.
			String md5 = FileUtils.getFileName(url);
			String dir = WeiboUtils.getStorageDir(storageType);
			String path = dir;
			if (dir != null) {
				path = dir + md5;
				//静态图
				stillFile = new File(path);
				// 动态图
				gifFile = new File(path + ".gif");
				File file = null;

				if (gifFile.exists()) {
					file = gifFile;
				} else if (stillFile.exists()) {
					file = stillFile;
				}

				if (file != null) {
					Bitmap bitmap = BitmapFactory.decodeFile(file
							.getAbsolutePath());

					View parentView = (View) imageView.getTag();
					if (parentView != null) {
						// Compared by reference, since file was assigned from one of the two File
						// objects above.
						if (file == gifFile) {
							parentView.setVisibility(View.VISIBLE);
							if (parentView instanceof GifWebView) {
								if (bitmap != null) {
									CachedImage gifImage = new CachedImage();
									GifWebView gwv = (GifWebView) parentView;
									String gifFilePath = gifFile
											.getAbsolutePath();
									Uri uri = Uri.parse("file://" + gifFilePath);
									gwv.loadUrl(uri.toString());

									gwv.setImageSize(bitmap.getWidth(), bitmap.getHeight());
									gifImage.setFilePath(gifFilePath.toString());
									gifImage.markAsGif();
									
									gwv.setTag(gifImage);
									imageView.setVisibility(View.GONE);
									return;
								}
							}
						} else {
							parentView.setVisibility(View.GONE);
						}
					}

					if (bitmap != null) {
						imageView.setImageBitmap(bitmap);
						return;
					} else {
						// The file exists but won't decode: show the placeholder, delete that file
						// and download again.
						imageView.setImageBitmap(defaultImage);
						file.delete();
						loadAsync(url, imageView, path);
						return;
					}

				}
			}
			// Reached when there is no storage directory or neither file exists; path is then
			// either null or the expected still-file path.
			imageView.setImageBitmap(defaultImage);
			loadAsync(url, imageView, path);
		}
	}
}
