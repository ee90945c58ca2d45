/*
 * Holds the mutable settings and token state for a series of requests: application credentials,
 * OAuth tokens, callback and redirect addresses, scope, mode and target platform. The fields are
 * protected so that OAuthParams reads and fills them directly. The accessors do no validation and
 * just read or replace a field.
 */
package com.weibo.sdk.model;

import java.io.Serializable;
import java.security.SecureRandom;
import java.util.Random;

public class RequestParams implements Serializable {
	// common params
	protected String appKey = "";
	/**
	 * OAuthHttpRequester passes this as the signing secret, together with userName, on every
	 * request.
	 */
	protected String appSecret = "";
	protected String requestToken = null;
    /**
     * OAuth version
     */
    protected String version = "1.0";
    /**
     * OAuthParams.getAccessTokenParams sends this as oauth_token, so it must be set before signed
     * requests are made.
     */
    protected String token = "";
    protected String userName = "";
    protected String requestTokenSecret = null;
    /**
     * Defaults to the four-character text "null", not a null reference, and is sent as
     * oauth_callback when a request token is asked for.
     */
    protected String callbackUrl = "null";	//回调地址
    protected String clientSecret = null;
    protected String host = "127.0.0.1";
    protected String authCode = null;
    protected String redirectUri = null;
    protected String tokenSecret = null;
    protected String scope = "all";
    protected int mode = 0;
    /**
     * Kept apart from token: the OAuth parameter lists read token, not this field.
     */
    protected String accessToken = null;
    protected String refreshToken = null;
    /**
     * Defaults to Sina, so a caller that never calls setPlatform targets that platform.
     */
    protected Platform platform = Platform.Sina;
    /**
     * The instance's SecureRandom source, from which OAuthParams draws its nonce digits.
     */
    protected Random random = new SecureRandom();

    /**
     * 获得请求跳转地址
     */
    public final String getRedirectUri() {
		return redirectUri;
	}

	public final void setMode(int mode) {
		this.mode = mode;
	}

	public final void setPlatform(Platform platform) {
		this.platform = platform;
	}

	public final void setHost(String host) {
	    this.host = host;
	}
    
    /**
     * Return the OAuth version
     * 
     * @return String
     */
    public final String getVersion() {
        return version;
    }

	public final void setRedirectUri(String redirectUri) {
		this.redirectUri = redirectUri;
	}

	/**
     * 获得授权范围
     * @return String
     */
	public final String getScope() {
		return scope;
	}

	public final void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}

	public final int getMode() {
		return mode;
	}

	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public final String getRefreshToken() {
		return refreshToken;
	}

	public final void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public final Platform getPlatform() {
		return platform;
	}

	public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final String getAppKey() {
        return this.appKey;
    }

    public final void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public final String getAppSecret() {
        return this.appSecret;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setUserName(String userName) {
        this.userName = userName;
    }

    public final String getUserName() {
        return this.userName;
    }

    public final void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public final String getRequestToken() {
        return this.requestToken;
    }

    public final void setRequestTokenSecret(String requestTokenSecret) {
        this.requestTokenSecret = requestTokenSecret;
    }

    /**
     * There is no matching setter, so callbackUrl changes only through subclass code such as the
     * OAuthParams constructor.
     */
    public final String getCallbackUrl() {
        return this.callbackUrl;
    }
}
