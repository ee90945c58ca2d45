/*
 * Adds the OAuth 2.0 token to each request and passes the request to one shared HttpClient2. get
 * puts the parameters in the query, postForm sends them in a form body, and post sends them as
 * multipart parts.
 */
package com.weibo.sdk.oauth2;

import com.weibo.sdk.error.WeiboException;
import com.weibo.sdk.http.HttpRequester;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.net.HttpClient2;
import com.weibo.sdk.net.WeiboParameters;

import java.util.List;

/**
 * Sends the token as parameter access_token and as header "Authorization: OAuth2 <token>".
 */
public final class OAuth2HttpRequester implements HttpRequester {
	private HttpClient2 client = new HttpClient2();

	private static WeiboParameters withToken(List params, RequestParams requestParams) {
		WeiboParameters all = new WeiboParameters();
		// A new list is filled, so the caller's list is left unchanged, and access_token always
		// follows the caller's params.
		all.addAll(params);
		all.put("access_token", requestParams.getToken());
		return all;
	}

	@Override
	public final String post(String url, List headerParams, List bodyParams, RequestParams requestParams) {
		WeiboParameters parts = withToken(headerParams, requestParams);
		// Body params follow the token. post declares no WeiboException, because HttpClient2.post
		// wraps I/O failures in a RuntimeException.
		parts.addAll(bodyParams);
		return client.post(url, "OAuth2 " + requestParams.getToken(), parts);
	}

	@Override
	public final String get(String url, List headParams, RequestParams requestParams) throws WeiboException {
		return client.get(url, "OAuth2 " + requestParams.getToken(), withToken(headParams, requestParams));
	}

	@Override
	public final String postForm(String url, List headParams, RequestParams requestParams) throws WeiboException {
		return client.postForm(url, "OAuth2 " + requestParams.getToken(), withToken(headParams, requestParams));
	}
}
