/*
 * Starts OAuth authorization for the provider picked in the account activity's spinner. The switch
 * writes the authorize URL, redirect URL, app key and secret onto the activity. An OAuthHelper is
 * then built from those activity fields and driven through startAuth and authorize. An
 * AuthorizeListener receives the outcome together with the chosen platform.
 */
package com.talrelia.weibo;

import android.view.View;

import com.weibo.sdk.model.Platform;
import com.weibo.sdk.widget.OAuthHelper;

final class AuthClickListener implements View.OnClickListener {
    final AccountActivity activity;

    AuthClickListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // These defaults serve every case but one: version "2.a" with empty request and access
        // token URLs. Only the case that sets version "1.0" fills both token URLs.
        String version = "2.a";
        String req = "";
        String acc = "";
        Platform selected = (Platform) this.activity.providerSpinner.getSelectedItem();
        switch (selected) {
            case Sina:
            	this.activity.authorizeUrl = OAuthUrls.weiboAuthorizeUrl;
                this.activity.redirectUrl = OAuthUrls.weiboShareUrl;
                this.activity.appKey = "YOUR_SINA_APP_KEY";
                this.activity.appSecret = "YOUR_SINA_APP_SECRET";
                break;
            case Sohu:
                this.activity.appKey = "YOUR_SOHU_APP_KEY";
                this.activity.appSecret = "YOUR_SOHU_APP_SECRET";
                this.activity.authorizeUrl = OAuthUrls.sohuAuthorizeUrl;
                req = OAuthUrls.sohuRequestTokenUrl;
                acc = OAuthUrls.sohuAccessTokenUrl;
                this.activity.redirectUrl = OAuthUrls.baiduUrl;
                version = "1.0";
                break;
            case Tencent:
                this.activity.authorizeUrl = OAuthUrls.qqAuthorizeUrl;
                this.activity.redirectUrl = OAuthUrls.qqShareUrl;
                this.activity.appKey = "YOUR_TENCENT_APP_KEY";
                this.activity.appSecret = "YOUR_TENCENT_APP_SECRET";
                break;
            case Netease:
                this.activity.authorizeUrl = OAuthUrls.neteaseAuthorizeUrl;
                this.activity.redirectUrl = OAuthUrls.neteaseShareUrl;
                this.activity.appKey = "YOUR_NETEASE_APP_KEY";
                this.activity.appSecret = "YOUR_NETEASE_APP_SECRET";
                break;
            // For any other platform, the activity's four fields keep whatever values they already
            // held, and those are what the helper is built from.
            default:
                break;
        }
        
        OAuthHelper oAuthHelper = new OAuthHelper(this.activity.appKey,
                this.activity.appSecret, this.activity.authorizeUrl,
                this.activity.redirectUrl);
        // startAuth receives the version and token URLs chosen above; authorize then runs with an
        // empty string array and reports to the listener.
        oAuthHelper.startAuth(version, req, acc);
        oAuthHelper.authorize(this.activity, new String[0],
                new AuthorizeListener(this, selected));
    }
}
