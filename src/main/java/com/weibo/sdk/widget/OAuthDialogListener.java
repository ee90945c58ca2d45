/*
 * Turns the outcomes of the authorization web dialog into one AuthCallback result on the
 * OAuthHelper it was made with. It reads and replaces helper.authRequest and calls
 * helper.listener, so the helper's authorize must have set both before the dialog reports. Web
 * errors, redirect errors and refusals all set mode 3. A successful redirect is finished
 * differently for OAuth 1.0 and OAuth 2.0 requests.
 */
package com.weibo.sdk.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.weibo.sdk.oauth.OAuthParams;
import com.weibo.sdk.oauth.OAuthSigner;
import com.weibo.sdk.oauth2.OAuth2Params;
import com.weibo.sdk.util.Utility;

final class OAuthDialogListener implements DialogListener {
	final OAuthHelper helper;

	OAuthDialogListener(OAuthHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onWebError() {
		helper.authRequest.setMode(3);
		helper.listener.onResult(helper.authRequest);
	}

	@Override
	public final void onComplete(Bundle values) {
		// sync needs the CookieSyncManager instance that OAuthHelper.authorize creates before it
		// shows the dialog. It writes the sign-in cookies to storage before the result is
		// reported.
		CookieSyncManager.getInstance().sync();

		String bundleText = "" + Utility.bundleToString(values);

		if ((helper.authRequest instanceof OAuthParams)) {
			try {
				((OAuthParams) helper.authRequest).setVerifier(values.getString("oauth_verifier"));
				// The verifier from the redirect is exchanged for an access token. If that throws,
				// the exception is printed and mode 3 is reported.
				helper.authRequest = OAuthSigner.fetchAccessToken((OAuthParams) helper.authRequest);
				helper.listener.onResult(helper.authRequest);
			} catch (Exception e) {
				e.printStackTrace();
				helper.authRequest.setMode(3);
				helper.listener.onResult(helper.authRequest);
			}
		} else if ((helper.authRequest instanceof OAuth2Params)) {

			boolean valid = false;
			// The short-circuit checks that values is non-null before the other tests read it, and
			// expires_in must be a decimal integer. An expires_in of 0 still counts as valid, but
			// an empty or missing access_token does not.
			if ((values == null) || (Integer.parseInt(values.getString("expires_in")) < 0) || (TextUtils.isEmpty(values.getString("access_token"))))
				valid = false;
			else
				valid = true;

			if (valid) {
				((OAuth2Params) helper.authRequest).setToken(values.getString("access_token"));

				// Seconds from the redirect become an absolute time in milliseconds. For example,
				// expires_in "3600" at currentTimeMillis 1,000,000 gives 1,000,000 + 3,600,000 =
				// 4,600,000.
				long expireTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000L;
				String expiresInfo = values.getString("expires_in") + ", " + expireTime + ", " + values.getString("access_token");

				((OAuth2Params) helper.authRequest).setExpireTime(String.valueOf(expireTime));

				if (values.getString("openid") != null) {
					((OAuth2Params) helper.authRequest).setUserId(values.getString("openid"));
					((OAuth2Params) helper.authRequest).setOpenKey(values.getString("openkey"));
				}

				// This runs after the openid step, so when both openid and uid are present the
				// user id ends as uid, while openkey keeps the value set with openid.
				if (values.getString("uid") != null) {
					((OAuth2Params) helper.authRequest).setUserId(values.getString("uid"));
				}

				if (values.getString("refresh_token") != null) {
					((OAuth2Params) helper.authRequest).saveRefreshToken(values.getString("refresh_token"));
				}

				// Mode 0 is set only on this path. The OAuth 1.0 success keeps whatever mode
				// fetchAccessToken returned.
				helper.authRequest.setMode(0);
				helper.listener.onResult(helper.authRequest);
			} else {
				helper.authRequest.setMode(3);
				helper.listener.onResult(helper.authRequest);
			}
		}
	}

	@Override
	public final void onError() {
		helper.authRequest.setMode(3);
		helper.listener.onResult(helper.authRequest);
	}

	@Override
	public final void onCancel() {
		helper.authRequest.setMode(3);
		helper.listener.onResult(helper.authRequest);
	}
}
