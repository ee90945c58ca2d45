/*
 * Downloads an image over HTTP into a CachedImage and classifies the active network connection.
 * fetchImage reads the whole response body, decodes it and records the MIME type, and
 * getNetworkType maps the ConnectivityManager's active network onto NetworkType values.
 */
package com.talrelia.weibo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.talrelia.weibo.buffer.StreamUtils;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public final class ImageFetcher {
	static final Uri preferApnUri = Uri
			.parse("content://telephony/carriers/preferapn");

	/**
	 * A missing or unavailable network gives NOTHING, and any non-mobile type counts as WIFI. A
	 * mobile network is refined to CMNET or CMWAP only when its extra info equals the matching
	 * string, ignoring case.
	 */
	public static NetworkType getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		NetworkType networkType;
		if ((networkInfo != null) && (networkInfo.isAvailable())) {
			if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				networkType = NetworkType.MOBILE;
				String extraInfo = networkInfo.getExtraInfo();
				if ("cmnet".equalsIgnoreCase(extraInfo))
					networkType = NetworkType.CMNET;
				else if ("cmwap".equalsIgnoreCase(extraInfo))
					networkType = NetworkType.CMWAP;
			} else {
				networkType = NetworkType.WIFI;
			}
		} else {
			networkType = NetworkType.NOTHING;
		}

		return (networkType);
	}

	/**
	 * Always returns a CachedImage with its URL set. A non-200 status, an empty entity or any
	 * exception leaves the bytes and bitmap unset or only partly set, and exceptions are only
	 * printed.
	 */
	public static CachedImage fetchImage(String url) {

		CachedImage cachedImage = new CachedImage();

		cachedImage.setUrl(url);

		HttpGet httpGet = new HttpGet(url);
		// Socket reads time out after 10000 ms, which is 10 seconds.
		httpGet.getParams().setParameter("http.socket.timeout", new Integer(10000));

		try {
			HttpResponse response = new com.weibo.sdk.net.HttpClient2().execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity httpEntity = response.getEntity();

				if (httpEntity != null) {
					InputStream inputStream = httpEntity.getContent();
					if (inputStream != null) {
						byte[] buffer = StreamUtils.readBytes(inputStream);
						Bitmap bitmap = BitmapFactory.decodeByteArray( buffer,  0,buffer.length);
						
						cachedImage.setData(buffer);						

						String mimeType = httpEntity.getContentType().getValue();

						cachedImage.setMimeType(mimeType);

						cachedImage.setBitmap(bitmap);
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();

		}

		return cachedImage;
	}
}
