package com.talrelia.weibo.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import com.talrelia.weibo.buffer.StreamUtils;

public final class FileUtils {
	/**
	 * The cache file name for a URL: the lowercase hex MD5 of the URL. Null for a null URL.
	 */
	public static String getFileName(String url) {
		if (url == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			StringBuilder name = new StringBuilder();
			for (byte b : digest) {
				name.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return name.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static Object readObject(String path) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}

	/**
	 * The stream is closed afterwards.
	 */
	public static void writeObject(Object object, OutputStream out) throws IOException {
		ObjectOutputStream objectOut = new ObjectOutputStream(out);
		try {
			objectOut.writeObject(object);
		} finally {
			objectOut.close();
		}
	}

	public static void createParentDirs(String path) {
		File parent = new File(path).getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

	public static void makeParentDirs(String path) {
		createParentDirs(path);
	}

	public static void createFile(String path) throws IOException {
		File file = new File(path);
		if (!file.exists()) {
			file.createNewFile();
		}
	}

	public static void copyFile(File src, File dest) throws IOException {
		createParentDirs(dest.getAbsolutePath());
		InputStream in = new FileInputStream(src);
		OutputStream out = new FileOutputStream(dest);
		try {
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	public static void writeByteArrayToFile(File file, byte[] data) throws IOException {
		createParentDirs(file.getAbsolutePath());
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/**
	 * Clears a draft file: deletes it if present. True when no file is left, like
	 * LocationTracker.deleteSaved.
	 */
	public static boolean deleteIfExists(String path) {
		File file = new File(path);
		return file.exists() ? file.delete() : true;
	}

	/**
	 * True when both paths hold the same bytes, or neither file exists.
	 */
	public static boolean sameContents(String path1, String path2) {
		File file1 = new File(path1);
		File file2 = new File(path2);
		if (!file1.exists() || !file2.exists()) {
			return !file1.exists() && !file2.exists();
		}
		try {
			return Arrays.equals(StreamUtils.readBytes(new FileInputStream(file1)),
					StreamUtils.readBytes(new FileInputStream(file2)));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
