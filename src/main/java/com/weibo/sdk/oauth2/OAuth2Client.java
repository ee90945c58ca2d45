/*
 * Builds the authorize URL from the app key and redirect URI of an OAuth2Params. buildAuthorizeUrl
 * is static, so calling it needs no instance.
 */
package com.weibo.sdk.oauth2;

import com.weibo.sdk.util.WeiboParameters;

/**
 * Builds the OAuth 2.0 implicit-grant authorize URL.
 */
public final class OAuth2Client {
	private static OAuth2Client instance = new OAuth2Client();

	public static OAuth2Client getInstance() {
		return instance;
	}

	/**
	 * The implicit grant needs no set-up.
	 */
	public void init() {
	}

	public static String buildAuthorizeUrl(OAuth2Params params) {
		WeiboParameters query = new WeiboParameters();
		query.add("client_id", params.getAppKey());
		query.add("redirect_uri", params.getRedirectUri());
		query.add("response_type", "token");
		String url = params.getAuthorizeUrl();
		// Appends with "&" when the URL already has a query, e.g.
		// …?a=1&client_id=K&redirect_uri=…&response_type=token.
		return url + (url.indexOf('?') == -1 ? "?" : "&") + query.encodeUrl();
	}
}
