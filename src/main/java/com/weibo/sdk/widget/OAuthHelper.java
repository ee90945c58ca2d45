/*
 * Runs a sign-in for either OAuth 1.0 or OAuth 2.0 and offers static helpers that send API
 * requests through the matching requester. startAuth comes first: it creates authRequest for the
 * chosen version and rewrites authorizeUrl, and authorize then reads both. authorize adds the
 * scope and other query parameters and checks the INTERNET permission. It then opens a WeiboDialog
 * whose OAuthDialogListener writes the result back to authRequest and passes it to the stored
 * callback.
 */
package com.weibo.sdk.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.weibo.sdk.error.WeiboException;
import com.weibo.sdk.http.HttpRequester;
import com.weibo.sdk.model.RequestParams;
import com.weibo.sdk.oauth.OAuthHttpRequester;
import com.weibo.sdk.oauth.OAuthParams;
import com.weibo.sdk.oauth.OAuthSigner;
import com.weibo.sdk.oauth2.OAuth2Client;
import com.weibo.sdk.oauth2.OAuth2HttpRequester;
import com.weibo.sdk.oauth2.OAuth2Params;
import com.weibo.sdk.util.Utility;
import com.weibo.sdk.util.WeiboParameters;

import java.net.URLEncoder;
import java.util.List;

public final class OAuthHelper {
	private String appKey = "";

	private String appSecret = "";

	private String authorizeUrl = "";

	private String redirectUri = "";

	/**
	 * Shared with OAuthDialogListener, which may replace it with the access-token result. It stays
	 * null until startAuth runs.
	 */
	RequestParams authRequest;

	/**
	 * Set by authorize and read by OAuthDialogListener to report the result.
	 */
	AuthCallback listener;

	public OAuthHelper() {
	}

	public OAuthHelper(String appKey, String appSecret, String authorizeUrl, String redirectUri) {
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.authorizeUrl = authorizeUrl;
		this.redirectUri = redirectUri;
	}

	/**
	 * Picks the requester from the runtime type of requestParams. It returns null when url is null
	 * or blank, or when requestParams is neither OAuthParams nor OAuth2Params.
	 */
	private static HttpRequester createRequester(String url, RequestParams requestParams) {
		HttpRequester httpRequester = null;
		if ((url != null && !"".equals(url.trim()))) {
			if ((requestParams instanceof OAuthParams)) {
				httpRequester = new OAuthHttpRequester();
			} else if ((requestParams instanceof OAuth2Params)) {
				httpRequester = new OAuth2HttpRequester();
			}
		}
		return httpRequester;
	}

	/**
	 * The three helpers differ only in the requester method they call: get, post with an extra
	 * parameter list, or postForm.
	 */
	public static String execute(String url, List parameterList, RequestParams requestParams) throws WeiboException {
		return createRequester(url, requestParams).get(url, parameterList, requestParams);
	}

	public static String executeMulti(String url, List parameterList, List extraParameterList,
			RequestParams requestParams) throws WeiboException {
		return createRequester(url, requestParams).post(url, parameterList, extraParameterList, requestParams);
	}

	public static String executeOther(String url, List parameterList, RequestParams requestParams) throws WeiboException {
		return createRequester(url, requestParams).postForm(url, parameterList, requestParams);
	}

	public final void authorize(Activity activity, String scope[], AuthCallback callback) {
		listener = callback;

		WeiboParameters weiboParameters = new WeiboParameters();

		// scope must not be null. An empty array adds no scope parameter, and ["a","b"] gives
		// scope the value a,b before encoding.
		if (scope.length > 0) {
			weiboParameters.add("scope", TextUtils.join(",", scope));
		}

		// Created here so that the sync call in OAuthDialogListener.onComplete has an instance to
		// use.
		CookieSyncManager.createInstance(activity);
		OAuthDialogListener authListener = new OAuthDialogListener(this);

		if (authRequest instanceof OAuthParams) {
			weiboParameters.add("hd", "default");
			weiboParameters.add("clientType", "phone");
		}

		String query = weiboParameters.encodeUrl();
		String url = authorizeUrl;

		if (Utility.isNotEmpty(query)) {
			// "?" starts the query unless the URL already has one. For example, "x?y=1" plus
			// "scope=a" gives "x?y=1&scope=a". The stored authorizeUrl is left as it is, so a
			// second call does not add them twice.
			url += (url.indexOf("?") == -1 ? "?" : "&") + query;
		}

		// Checked before any network use. Without the permission only a toast is shown and the
		// callback never runs.
		if (activity.checkCallingOrSelfPermission("android.permission.INTERNET") != PackageManager.PERMISSION_GRANTED)
			Toast.makeText(activity, "Application requires permission to access the Internet", Toast.LENGTH_SHORT).show();
		else if (authRequest instanceof OAuthParams && TextUtils.isEmpty(authRequest.getToken())) {
			// startAuth got no request token, so there is no page to sign in on: a failure, mode 3.
			authRequest.setMode(3);
			listener.onResult(authRequest);
		} else
			new WeiboDialog(activity, url, redirectUri, authListener).show();
	}

	/**
	 * "1.0" selects OAuth 1.0, and any other value selects OAuth 2.0. version must not be null.
	 */
	public final void startAuth(String version, String requestTokenUrl, String accessTokenUrl) {
		if (version.equals("1.0")) {
			authRequest = new OAuthParams(appKey, appSecret, authorizeUrl, redirectUri, requestTokenUrl, accessTokenUrl);
			try {
				// Any exception in this block is printed and swallowed, so startAuth returns
				// normally and authorize later decides from the token what to do.
				authRequest = OAuthSigner.fetchRequestToken((OAuthParams) authRequest);

				String token = ((OAuthParams) authRequest).getToken();

				String callback = URLEncoder.encode(((OAuthParams) authRequest).getCallbackUrl(),"utf-8");
				String tokenQuery = "oauth_token=" + token + "&oauth_callback=" + callback;
				// The base is the value authRequest holds as its refresh token, followed by the
				// request token and the UTF-8 URL-encoded callback. The result replaces both
				// authorizeUrl and that stored value.
				authorizeUrl = authRequest.getRefreshToken() + "?" + tokenQuery;
				authRequest.setRefreshToken(authorizeUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			authRequest = new OAuth2Params(appKey, appSecret, authorizeUrl, redirectUri);

			// init runs on the shared client before buildAuthorizeUrl. The built URL replaces
			// authorizeUrl, so authorize opens it with only the scope query added.
			OAuth2Client client = OAuth2Client.getInstance();
			client.init();
			authorizeUrl = OAuth2Client.buildAuthorizeUrl((OAuth2Params) authRequest);
		}
	}
}
