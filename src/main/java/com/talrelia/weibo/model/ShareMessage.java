package com.talrelia.weibo.model;

import com.weibo.sdk.model.Platform;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.oauth.OAuthParams;
import com.weibo.sdk.oauth2.OAuth2Params;

/** A stored account: its user row, its credentials and its send state. */
public class ShareMessage extends UserInfo {
	public String userId;
	/**
	 * Service provider id as loaded from Wbto_Account; the editor reuses it as the send state level
	 * (0 idle, 1 sending, 2 sent, 3 failed, 4 duplicate).
	 */
	public int status;
	private boolean ready;

	public final boolean isReady() {
		return ready;
	}

	public final void setReady(boolean ready) {
		this.ready = ready;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	/**
	 * Builds the account's credentials from the Wbto_Account columns that saveAccount wrote.
	 */
	public final void populate(String authToken, String authSecret, String userId, String tokenExpiresAt,
			String authVersion, Integer serviceProvider, String appKey, String appSecret) {
		RequestParams params;
		if ("1.0".equals(authVersion)) {
			params = new OAuthParams();
			params.setAppKey(appKey);
			params.setAppSecret(appSecret);
			params.setUserName(authSecret);
		} else {
			params = new OAuth2Params(appKey, appSecret, null, null);
		}
		params.setToken(authToken);
		params.setRequestToken(tokenExpiresAt);
		params.setPlatform(Platform.fromId(serviceProvider));
		params.setRedirectUri(userId);
		uid = userId;
		requestParams = params;
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof ShareMessage && userId != null && userId.equals(((ShareMessage) o).userId);
	}

	@Override
	public int hashCode() {
		return userId == null ? 0 : userId.hashCode();
	}
}
