/*
 * Holds OAuth 2.0 credentials in the fields inherited from RequestParams and adds only an
 * authorize URL and an open key.
 */
package com.weibo.sdk.oauth2;

import com.weibo.sdk.model.RequestParams;

/**
 * OAuth 2.0 ("2.a") credentials; the token lives in getToken(), the user id in getRedirectUri().
 */
public final class OAuth2Params extends RequestParams {
	/**
	 * Read by OAuth2Client.buildAuthorizeUrl as the base of the authorize URL.
	 */
	private String authorizeUrl;

	private String openKey;

	public OAuth2Params(String appKey, String appSecret, String authorizeUrl, String redirectUri) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.authorizeUrl = authorizeUrl;
		this.redirectUri = redirectUri;
		this.version = "2.a";
	}

	public final String getAuthorizeUrl() {
		return authorizeUrl;
	}

	/**
	 * Saved as Token_Expires_At through getRequestToken().
	 */
	public final void setExpireTime(String expireTime) {
		this.requestToken = expireTime;
	}

	public final void setUserId(String userId) {
		// Overwrites the redirect URI passed to the constructor, so the authorize URL must be
		// built before the user id is stored.
		this.redirectUri = userId;
	}

	public final void setOpenKey(String openKey) {
		this.openKey = openKey;
	}

	public final void saveRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}
}
