/*
 * Turns a Bundle into query-like text and tests strings for content.
 */
package com.weibo.sdk.util;

import android.os.Bundle;

/**
 * Small string helpers of the SDK.
 */
public final class Utility {
    public static String bundleToString(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (sb.length() > 0)
                sb.append('&');
            // Pairs are joined as key=value with "&", without encoding and in keySet order; a null
            // value prints as "null".
            sb.append(key).append('=').append(bundle.get(key));
        }
        return sb.toString();
    }

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
