/*
 * Name/value pairs that HttpClient2 sends as query, form or multipart parameters.
 */
package com.weibo.sdk.net;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Request parameters in put order.
 */
public class WeiboParameters extends ArrayList<NameValuePair> {
    /**
     * put appends, so duplicate keys are kept, in call order.
     */
    public void put(String key, String value) {
        add(new BasicNameValuePair(key, value));
    }
}
