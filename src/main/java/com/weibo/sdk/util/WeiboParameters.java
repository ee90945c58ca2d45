/*
 * Collects the authorize URL's query pairs in add order and form-encodes them when asked.
 */
package com.weibo.sdk.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * Query parameters of the authorize URL.
 */
public class WeiboParameters {
    private List<NameValuePair> params = new ArrayList<NameValuePair>();

    public void add(String key, String value) {
        params.add(new BasicNameValuePair(key, value));
    }

    public String encodeUrl() {
        // Uses UTF-8 form encoding, so spaces become "+" and pairs are joined by "&".
        return URLEncodedUtils.format(params, "UTF-8");
    }
}
