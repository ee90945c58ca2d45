package com.weibo.sdk.net;

import com.weibo.sdk.error.WeiboException;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The app's HTTP client; the system property weibo.server sends every request to that server instead.
 */
public class HttpClient2 {
	private DefaultHttpClient client = new DefaultHttpClient();

	/**
	 * With weibo.server set (e.g. http://127.0.0.1:8123) the request goes there with the same path,
	 * query and original Host header.
	 */
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		String server = System.getProperty("weibo.server");
		if (server == null || server.length() == 0)
			return client.execute(request);
		URI uri = request.getURI();
		request.setHeader("Host", uri.getPort() == -1 ? uri.getHost() : uri.getHost() + ":" + uri.getPort());
		return client.execute(HttpHost.create(server), request);
	}

	public void release() {
		client.getConnectionManager().shutdown();
	}

	public String get(String url, String authHeader) throws WeiboException {
		return send(new HttpGet(url), authHeader);
	}

	/**
	 * The params are appended to the query.
	 */
	public String get(String url, String authHeader, List params) throws WeiboException {
		if (!params.isEmpty())
			url += (url.indexOf('?') == -1 ? "?" : "&") + URLEncodedUtils.format(params, "UTF-8");
		return send(new HttpGet(url), authHeader);
	}

	public String postForm(String url, String authHeader) throws WeiboException {
		return send(new HttpPost(url), authHeader);
	}

	/**
	 * The params travel as an urlencoded form body.
	 */
	public String postForm(String url, String authHeader, List params) throws WeiboException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new UrlEncodedFormEntity(params, Charset.forName("UTF-8")));
		return send(post, authHeader);
	}

	/**
	 * Multipart POST: the values of "pic" and "image" are local file paths sent as file parts,
	 * the others are text parts.
	 */
	public String post(String url, String authHeader, List parts) {
		HttpPost post = new HttpPost(url);
		MultipartEntityBuilder entity = MultipartEntityBuilder.create();
		for (Object o : parts) {
			NameValuePair part = (NameValuePair) o;
			if ("pic".equals(part.getName()) || "image".equals(part.getName()))
				entity.addBinaryBody(part.getName(), new File(part.getValue()));
			else
				entity.addTextBody(part.getName(), String.valueOf(part.getValue()), ContentType.create("text/plain", "UTF-8"));
		}
		post.setEntity(entity.build());
		try {
			return fetch(post, authHeader);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private String send(HttpUriRequest request, String authHeader) throws WeiboException {
		try {
			return fetch(request, authHeader);
		} catch (IOException e) {
			throw new WeiboException(e.toString(), -1);
		}
	}

	private String fetch(HttpUriRequest request, String authHeader) throws IOException {
		if (authHeader != null)
			request.setHeader("Authorization", authHeader);
		return EntityUtils.toString(execute(request).getEntity(), "UTF-8");
	}
}
