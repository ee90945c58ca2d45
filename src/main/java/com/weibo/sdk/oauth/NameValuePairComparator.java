package com.weibo.sdk.oauth;

import java.util.Comparator;

import org.apache.http.NameValuePair;

/**
 * Orders pairs by name, then by value, the OAuth 1.0 parameter sort order. Non-NameValuePair
 * arguments throw ClassCastException. A null name or value throws NullPointerException.
 */
final class NameValuePairComparator implements Comparator {
    @Override
    public final int compare(Object object, Object object1) {
        NameValuePair nameValuePair = (NameValuePair) object;
        NameValuePair nameValuePair1 = (NameValuePair) object1;
        int iResult = nameValuePair.getName().compareTo(nameValuePair1.getName());
        if (iResult == 0)
            iResult = nameValuePair.getValue().compareTo(nameValuePair1.getValue());
        return iResult;
    }
}
