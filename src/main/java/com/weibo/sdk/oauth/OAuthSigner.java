/*
 * Signs requests with HMAC-SHA1 and runs the two token exchanges. Each exchange signs with the
 * secret stored in the params, sends a GET through HttpClient2 and lets readToken overwrite the
 * token and secret. The request-token call must therefore come before the access-token call, which
 * signs with the secret the first call stored.
 */
package com.weibo.sdk.oauth;

import android.util.Base64;

import com.weibo.sdk.error.WeiboException;
import com.weibo.sdk.net.HttpClient2;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * OAuth 1.0 HMAC-SHA1 signing and the request/access token exchanges.
 */
public final class OAuthSigner {

	/**
	 * Returns the Authorization header value: every param of the list plus oauth_signature, keyed
	 * with appSecret&tokenSecret.
	 */
	public static String sign(String url, String method, String appSecret, String tokenSecret, List params) {
		// The base string is built from a sorted copy, while the header lists the params in the
		// caller's order.
		List sorted = new ArrayList(params);
		Collections.sort(sorted, new NameValuePairComparator());
		StringBuilder normalized = new StringBuilder();
		for (Object o : sorted) {
			NameValuePair pair = (NameValuePair) o;
			if (normalized.length() > 0)
				normalized.append('&');
			normalized.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
		}
		// Any query on the URL is dropped from the base string, so only params from the list are
		// signed.
		int query = url.indexOf('?');
		String base = method + "&" + encode(query == -1 ? url : url.substring(0, query)) + "&" + encode(normalized.toString());
		String signature;
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec((encode(appSecret) + "&" + encode(tokenSecret)).getBytes("UTF-8"), "HmacSHA1"));
			// NO_WRAP keeps the Base64 signature on one line for the header.
			signature = Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		StringBuilder header = new StringBuilder("OAuth ");
		for (Object o : params) {
			NameValuePair pair = (NameValuePair) o;
			header.append(encode(pair.getName())).append("=\"").append(encode(pair.getValue())).append("\", ");
		}
		// The signature is encoded too, since Base64 output may contain "+", "/" and "=".
		return header.append("oauth_signature=\"").append(encode(signature)).append('"').toString();
	}

	/**
	 * Afterwards getToken() is the request token and getUserName() its secret.
	 */
	public static OAuthParams fetchRequestToken(OAuthParams params) throws WeiboException {
		String header = sign(params.getTokenUrl(), "GET", params.getAppSecret(), params.getUserName(),
				params.getRequestTokenParams());
		return readToken(params, new HttpClient2().get(params.getTokenUrl(), header));
	}

	/**
	 * Afterwards getToken() is the access token and getUserName() its secret.
	 */
	public static OAuthParams fetchAccessToken(OAuthParams params) throws WeiboException {
		// The request-token secret that readToken stored in getUserName() keys this signature.
		String header = sign(params.getAuthorizeUrl(), "GET", params.getAppSecret(), params.getUserName(),
				params.getAccessTokenParamsWithVerifier());
		return readToken(params, new HttpClient2().get(params.getAuthorizeUrl(), header));
	}

	private static OAuthParams readToken(OAuthParams params, String body) {
		// Unrecognised names are skipped, and a missing name leaves the earlier value in place;
		// the same params object is returned.
		for (NameValuePair pair : URLEncodedUtils.parse(body, Charset.forName("UTF-8"))) {
			if ("oauth_token".equals(pair.getName()))
				params.setToken(pair.getValue());
			else if ("oauth_token_secret".equals(pair.getName()))
				params.setUserName(pair.getValue());
		}
		return params;
	}

	private static String encode(String text) {
		try {
			// Turns form encoding into RFC 3986 percent-encoding: spaces become %20, "*" becomes
			// %2A and "~" stays literal.
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
