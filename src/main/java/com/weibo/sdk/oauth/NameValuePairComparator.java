/*
 * Orders name-value pairs by name, and by value when the names are equal, using String.compareTo.
 */
package com.weibo.sdk.oauth;

import java.util.Comparator;

import org.apache.http.NameValuePair;

final class NameValuePairComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        // The raw Comparator casts its arguments, so an argument that is not a pair throws
        // ClassCastException.
        NameValuePair firstPair = (NameValuePair) first;
        NameValuePair secondPair = (NameValuePair) second;
        int result = firstPair.getName().compareTo(secondPair.getName());
        if (result == 0)
            result = firstPair.getValue().compareTo(secondPair.getValue());
        return result;
    }
}
