/*
 * Sends OAuth-signed requests. Each method treats the given RequestParams as OAuthParams and
 * appends freshly built access-token parameters to the caller's header list. It then signs that
 * list with the app secret and user name through OAuthSigner and hands the header text to a
 * HttpClient2. Any other RequestParams type throws ClassCastException.
 */
package com.weibo.sdk.oauth;

import com.weibo.sdk.error.WeiboException;
import com.weibo.sdk.net.HttpClient2;
import com.weibo.sdk.http.HttpRequester;
import com.weibo.sdk.model.RequestParams;

import java.util.List;

public final class OAuthHttpRequester implements HttpRequester {
    private HttpClient2 client = new HttpClient2();

    @Override
    public final String post(String url, List headParams, List bodyParams,
            RequestParams requestParams) {
        OAuthParams oauthParams = (OAuthParams) requestParams;
        // addAll changes the caller's list, and each getAccessTokenParams call makes a new
        // timestamp and nonce, so reusing one list for two calls leaves two sets of oauth_ entries
        // in it.
        headParams.addAll(oauthParams.getAccessTokenParams());
        String authHeaderContent = OAuthSigner.sign(url,
                "POST", oauthParams.getAppSecret(), oauthParams
                        .getUserName(), headParams);
        // bodyParams are passed to the client but are not part of the signed list.
        return client.post(url, authHeaderContent, bodyParams);
    }

    @Override
    public final String get(String url, List headerParams,
            RequestParams requestParams) throws WeiboException {
        if (client == null) {
            throw new WeiboException("1001");
        } else {
            OAuthParams oauthParams = (OAuthParams) requestParams;
            headerParams.addAll(oauthParams.getAccessTokenParams());
            String authHeaderContent = OAuthSigner.sign(url, "GET", oauthParams.getAppSecret(),
                    oauthParams.getUserName(), headerParams);
            return client.get(url, authHeaderContent);
        }
    }

    @Override
    public final String postForm(String url, List headParams,
            RequestParams requestParams) throws WeiboException {
        if (client == null) {
            throw new WeiboException("1001");
        } else {
            OAuthParams oauthParams = (OAuthParams) requestParams;
            headParams.addAll(oauthParams.getAccessTokenParams());
            // Form posts are signed with the method name POST, the same as post.
            String authHeaderContent = OAuthSigner.sign(url, "POST", oauthParams
                    .getAppSecret(), oauthParams.getUserName(), headParams);
            return client.postForm(url, authHeaderContent);
        }
    }
}
