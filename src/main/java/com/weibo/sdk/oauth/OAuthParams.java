/*
 * Adds OAuth 1.0 values to the request settings and builds the oauth_ parameter lists that
 * OAuthHttpRequester signs. Each list builder returns a new ArrayList owned by the caller. It
 * first regenerates the timestamp and nonce fields, so every list carries values made at that
 * call.
 */
package com.weibo.sdk.oauth;

import com.weibo.sdk.model.RequestParams;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public final class OAuthParams extends RequestParams implements Serializable {
    private String signatureMethod = "HMAC-SHA1";

    private String timestamp = "";

    private String nonce = "";

    private String verifier = "";

    private String tokenUrl = "";

    private String authorizeUrl = "";

    public OAuthParams() {
        super();
        this.version = "1.0";
    }

    /**
     * The token argument is stored in refreshToken, while the token field that becomes oauth_token
     * is set only through setToken.
     */
    public OAuthParams(String appKey, String appSecret, String token,
            String callbackUrl, String tokenUrl, String authorizeUrl) {
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.refreshToken = token;
        this.callbackUrl = callbackUrl;
        this.tokenUrl = tokenUrl;
        this.authorizeUrl = authorizeUrl;
        this.version = "1.0";
    }

    private static String generateTimestamp() {
        // Gives whole seconds since the epoch as decimal text, with milliseconds cut off, so 5999
        // ms gives "5".
        return String.valueOf(System.currentTimeMillis() / 1000L);
    }

    /**
     * Builds 32 decimal digits in four rounds. Each round puts a random number below 100000000 in
     * front, then left-pads the whole string with zeros to 8, 16, 24 and 32 characters. Earlier
     * text is already a full multiple of 8, so the padding lands just before the new number. For
     * example, 42 and then 7 give "00000042" and then "0000000700000042".
     */
    private String generateNonce() {
        // Random nonce
        String nonce = "";
        for (int i = 0; i < 4; i++) {
            nonce = (new StringBuilder(String.valueOf(String
                    .valueOf(random.nextInt(100000000)))))
                    .append(nonce).toString();
            while (nonce.length() < (i + 1) * 8) {
                nonce = "0" + nonce;
            }
        }
        return nonce;
    }

    public final void setVerifier(String verifier) {
        this.verifier = verifier;
    }

    public final String getTokenUrl() {
        return this.tokenUrl;
    }

    public final String getAuthorizeUrl() {
        return this.authorizeUrl;
    }

    /**
     * 获得获得授权的初始请求参数
     * 
     * @return List
     */
    public final List getRequestTokenParams() {
        List headParams = new ArrayList();
        timestamp = generateTimestamp();
        nonce = generateNonce();
        // Six entries, in which oauth_callback takes the place of the oauth_token found in the
        // access-token list.
        headParams.add(new BasicNameValuePair("oauth_consumer_key", appKey));
        headParams.add(new BasicNameValuePair("oauth_signature_method",
                signatureMethod));
        headParams.add(new BasicNameValuePair("oauth_timestamp", timestamp));
        headParams.add(new BasicNameValuePair("oauth_nonce", nonce));
        headParams.add(new BasicNameValuePair("oauth_callback", callbackUrl));
        headParams.add(new BasicNameValuePair("oauth_version", version));
        return headParams;
    }

    public final List getAccessTokenParamsWithVerifier() {
        List headParams = getAccessTokenParams();
        // Adds the verifier as a seventh entry after the six access-token entries; each call
        // regenerates the timestamp and nonce.
        headParams.add(new BasicNameValuePair("oauth_verifier", verifier));
        return headParams;
    }

    /**
     * 获得accessToken参数
     * 
     * @return List
     */
    public final List getAccessTokenParams() {
        List headParams = new ArrayList();
        timestamp = generateTimestamp();
        nonce = generateNonce();
        headParams.add(new BasicNameValuePair("oauth_consumer_key", appKey));
        headParams.add(new BasicNameValuePair("oauth_signature_method",
                signatureMethod));
        headParams.add(new BasicNameValuePair("oauth_timestamp", timestamp));
        headParams.add(new BasicNameValuePair("oauth_nonce", nonce));
        headParams.add(new BasicNameValuePair("oauth_token", token));
        headParams.add(new BasicNameValuePair("oauth_version", version));
        return headParams;
    }
}
