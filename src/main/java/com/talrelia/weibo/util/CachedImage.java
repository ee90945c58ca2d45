/*
 * Holds one downloaded image: its source URL, raw bytes, decoded bitmap, an optional on-disk path
 * and whether the response was a GIF. ImageFetcher fills it, ImageLoader caches it and calls
 * saveToCache, and ImageHandler and ImageLoader read the file path, size and isPlayableGif to
 * choose between an ImageView and a GifWebView.
 */
package com.talrelia.weibo.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;

public final class CachedImage {
	//网络地址
	private String url;
	//图片的真实文件地址，含文件名
	private String filePath;
	
	//文件对应的bitmap对象
	private Bitmap bitmap;
	
	//对应文件的二进制数据
	private byte[] data;
	
	private boolean isGif = false;//是否是gif格式

	public final Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Writes the image to disk under the URL's file name. It uses the storage directory for the
	 * given type when one exists. Otherwise only a playable GIF is written, into the app cache
	 * directory, and that needs a non-null context. An existing file is never overwritten.
	 */
	public final void saveToCache(Context context,int type) {
		
		if (url != null) {
			String name = FileUtils.getFileName(url);

			String dir = WeiboUtils.getStorageDir(type);
			File file = null;
			if (dir != null) {
				file = new File(dir + name);
			} else {
				if (context == null)
					return;
				if (isPlayableGif()) {
					file = new File(context.getCacheDir(), name);
				} else {
					return;
				}
			}
			if (!file.exists())
				WeiboUtils.saveBlogImage(this, file.getAbsolutePath());
		}

	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final void setMimeType(String mimeType) {
		this.isGif = "image/gif".equalsIgnoreCase(mimeType);
	}

	public final void setData(byte[] data) {
		this.data = data;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A GIF counts as playable only if its first frame decoded, so a GIF whose bitmap is null is
	 * handled as a still image.
	 */
	public final boolean isPlayableGif() {
		return (isGif && this.bitmap != null);
	}

	public final void markAsGif() {
		isGif = true;
	}

	public final void setFilePath(String path) {
		this.filePath = path;
	}

	public final byte[] getData() {
		return this.data;
	}

	public final String getFilePath() {
		if (this.filePath != null) {
			return "" + filePath;
		}
		return this.filePath;
	}

	/**
	 * Appends .gif only for playable GIFs, giving the same name ImageLoader.display probes for a
	 * GIF on disk.
	 */
	public final String getFileName() {
		String name = FileUtils.getFileName(this.url);
		if (name != null) {
			return name + (isPlayableGif() ? ".gif" : "");
		} else {
			return name;
		}
	}

	public final File getFile() {
		if (fileExists())
			return new File(this.filePath);
		else
			return null;
	}

	public final boolean fileExists() {
		if (this.filePath != null) {
			return new File(this.filePath).exists();
		}

		return false;
	}

	public final int getWidth() {
		if (bitmap != null)
			return bitmap.getWidth();
		else
			return 0;
	}

	public final int getHeight() {
		if (bitmap != null)
			return bitmap.getHeight();
		else
			return 0;
	}
}
