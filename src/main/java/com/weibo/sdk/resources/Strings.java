/*
 * Looks up text by key in one shared static table and casts it to String.
 */
package com.weibo.sdk.resources;

public final class Strings {
    private static StringTable table = new StringTable();

    public static String getString(String key) {
        return (String) table.get(key);
    }
}
