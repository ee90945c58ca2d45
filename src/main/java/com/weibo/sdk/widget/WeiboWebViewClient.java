/*
 * Watches the WebView inside a WeiboDialog and ends the dialog when navigation reaches the
 * registered redirect URL. Both onPageStarted and shouldOverrideUrlLoading parse that URL and send
 * it to one of onComplete, onCancel or onError on the dialog's listener. They then close the
 * progress dialog and the dialog and clear cookies. Other page starts show the progress dialog,
 * finished pages reveal the WebView, and load errors report onWebError.
 */
package com.weibo.sdk.widget;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weibo.sdk.AuthIds;
import com.weibo.sdk.error.WeiboException;

public class WeiboWebViewClient extends WebViewClient
{
	final WeiboDialog dialog;
	
	public WeiboWebViewClient(WeiboDialog dialog)
	{
	    this.dialog = dialog;
    }

	private void clearCookies() {
		// A CookieSyncManager instance is created before CookieManager is used. Removing all
		// cookies means the next authorization page loads without the previous sign-in session.
		CookieSyncManager.createInstance(this.dialog.getContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// Runs for each finished page, so the progress dialog shown in onPageStarted is dismissed
		// and the hidden WebView is shown.
		this.dialog.progressDialog.dismiss();
		this.dialog.rootLayout.setBackgroundColor(Color.TRANSPARENT);
		this.dialog.webContainer.setBackgroundResource(AuthIds.backgroundResId);
		this.dialog.webView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {

		// This is a prefix match, and redirectUrl must not be null. Any URL that starts with
		// redirectUrl counts, whatever query or fragment follows.
		if (url.startsWith(this.dialog.redirectUrl)) {
			Bundle values = WeiboDialog.parseUrl(url);
			String error = values.getString("error");
			String errorCode = values.getString("error_code");

			// Success needs both error and error_code to be absent. An error of access_denied
			// means cancel even when an error_code is present. Anything else, such as an
			// error_code with no error, goes to onError.
			if ((error == null) && (errorCode == null))
				this.dialog.listener.onComplete(values);
			else if ("access_denied".equals(error))
				this.dialog.listener.onCancel();
			else {
			WeiboException weiboException = new WeiboException(error, errorCode == null ? -1 : Integer.parseInt(errorCode));
			this.dialog.listener.onError();
			}
			// Stops the redirect page and returns before the progress dialog would be shown for
			// it. The progress dialog that a redirecting page's load showed is closed too, as that
			// page never finishes.
			view.stopLoading();
			clearCookies();
			this.dialog.progressDialog.dismiss();
			this.dialog.dismiss();
			
			return;
		}
		super.onPageStarted(view, url, favicon);
		this.dialog.progressDialog.show();
		
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		DialogError dialogError = new DialogError(description, errorCode, failingUrl);
		// Any load error, not only one on the authorization page, ends the flow with onWebError
		// and closes the dialog.
		this.dialog.listener.onWebError();
		clearCookies();
		this.dialog.dismiss();
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		// 证书校验失败时不继续加载页面
		handler.cancel();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{

		boolean handled;

		if (url.startsWith(this.dialog.redirectUrl)) {
			Bundle values = WeiboDialog.parseUrl(url);
			String error = values.getString("error");
			String errorCode = values.getString("error_code");

			// Same decision as in onPageStarted: success needs both error and error_code to be
			// absent, access_denied means cancel, and anything else goes to onError.
			if ((error == null) && (errorCode == null))
				this.dialog.listener.onComplete(values);
			else if ("access_denied".equals(error))
				this.dialog.listener.onCancel();
			else {
			WeiboException weiboException = new WeiboException(error, errorCode == null ? -1 : Integer.parseInt(errorCode));
			this.dialog.listener.onError();
			}
			
			this.dialog.progressDialog.dismiss();
			this.dialog.dismiss();
			clearCookies();
			// Returning true keeps the WebView from loading the redirect URL. Other URLs fall
			// through to the default handling below.
			handled = true;
		}
		else {
			handled = super.shouldOverrideUrlLoading(view, url);
		}

		return handled;
	}
}
