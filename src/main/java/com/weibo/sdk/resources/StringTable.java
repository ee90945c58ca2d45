package com.weibo.sdk.resources;

import java.util.Hashtable;

/**
 * SDK error messages by key.
 */
public final class StringTable extends Hashtable {
    public StringTable() {
        put("1001", "HTTP client is not available");
    }
}
