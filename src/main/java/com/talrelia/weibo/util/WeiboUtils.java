package com.talrelia.weibo.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.talrelia.weibo.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WeiboUtils {
	/** Emotion names as written in status text ("[name]"), in the order of EMOTION_ICONS. */
	public static final String[] EMOTION_NAMES = { "微笑", "嘻嘻", "哈哈", "爱你", "泪", "怒", "晕", "赞" };
	public static final int[] EMOTION_ICONS = { R.drawable.emotion_weixiao, R.drawable.emotion_xixi,
			R.drawable.emotion_haha, R.drawable.emotion_aini, R.drawable.emotion_lei, R.drawable.emotion_nu,
			R.drawable.emotion_yun, R.drawable.emotion_zan };

	/** Sub-directories of the app folder for storage types 0 (portraits), 1 (thumbnails), 2 (pictures). */
	private static final String[] STORAGE_DIRS = { "portrait", "thumbnail", "image" };
	private static final String APP_DIR = "/weibo/";

	private static final Pattern EMOTION_PATTERN = Pattern.compile("\\[([^\\[\\]]+)\\]");
	private static final Pattern TOPIC_PATTERN = Pattern.compile("#([^#]+)#");
	private static final Pattern URL_PATTERN = Pattern.compile("https?://[\\w\\-.~/?%&=:;+!*$]+");
	private static final Pattern USER_PATTERN = Pattern.compile("@([\\w\\-\\u4e00-\\u9fa5]+)");

	/**
	 * Replaces each known "[name]" with its emotion image. Unknown names stay text.
	 */
	public static void applyEmoticonSpans(Context context, Spannable text) {
		Matcher matcher = EMOTION_PATTERN.matcher(text);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		while (matcher.find()) {
			for (int i = 0; i < EMOTION_NAMES.length; i++) {
				if (EMOTION_NAMES[i].equals(matcher.group(1))) {
					Drawable drawable = context.getResources().getDrawable(EMOTION_ICONS[i]);
					drawable.setBounds(0, 0, size, size);
					text.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
		}
	}

	/**
	 * Adds clickable spans for #topic#, web links and @name, then the emotion images.
	 */
	public static void applyRichTextSpans(Context context, SpannableString text) {
		Matcher matcher = TOPIC_PATTERN.matcher(text);
		while (matcher.find()) {
			text.setSpan(new TopicLinkSpan(context, matcher.group(1)), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		matcher = URL_PATTERN.matcher(text);
		while (matcher.find()) {
			text.setSpan(new UrlLinkSpan(context, matcher.group()), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		matcher = USER_PATTERN.matcher(text);
		while (matcher.find()) {
			text.setSpan(new UserLinkSpan(context, matcher.group(1)), matcher.start(), matcher.end(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		applyEmoticonSpans(context, text);
	}

	/**
	 * Copies and closes both streams. A read or write failure is only printed.
	 */
	public static void copyStream(InputStream in, OutputStream out) throws FileNotFoundException {
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static Dialog createProgressDialog(Context context) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage("正在加载...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	public static Bitmap decodeBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Creates the directory (and its parents) if it is missing.
	 */
	public static void ensureFileExists(String dir) {
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	public static boolean fileExists(File file) {
		return file != null && file.exists();
	}

	public static boolean fileExistsAt(String path) {
		return path != null && new File(path).exists();
	}

	/**
	 * Counts above 99 show as "99+".
	 */
	public static String formatCount(int count) {
		return count > 99 ? "99+" : String.valueOf(count);
	}

	public static boolean isSdCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The external storage root, or null when it is not mounted.
	 */
	public static String getSdCardPath() {
		return isSdCardMounted() ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
	}

	/**
	 * The cache directory for a storage type, ending with "/", or null without external storage.
	 */
	public static String getStorageDir(int type) {
		String sdCardPath = getSdCardPath();
		if (sdCardPath == null) {
			return null;
		}
		return sdCardPath + APP_DIR + STORAGE_DIRS[type] + "/";
	}

	/**
	 * The folder saved pictures go to, created if needed; null without external storage.
	 */
	public static File getSaveDir() {
		String sdCardPath = getSdCardPath();
		if (sdCardPath == null) {
			return null;
		}
		File dir = new File(sdCardPath + APP_DIR + "save");
		dir.mkdirs();
		return dir;
	}

	public static void openUrl(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * Writes the image's bytes (or, without bytes, its bitmap as PNG) to path and records the
	 * path. Playable GIFs get ".gif" appended, the name ImageLoader looks for.
	 */
	public static void saveBlogImage(CachedImage image, String path) {
		if (image.isPlayableGif()) {
			path += ".gif";
		}
		try {
			File file = new File(path);
			if (image.getData() != null) {
				FileUtils.writeByteArrayToFile(file, image.getData());
			} else if (image.getBitmap() != null) {
				FileUtils.createParentDirs(path);
				FileOutputStream out = new FileOutputStream(file);
				image.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
			} else {
				return;
			}
			image.setFilePath(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
