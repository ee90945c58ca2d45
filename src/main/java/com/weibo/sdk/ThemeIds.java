/*
 * Holds one fixed integer theme identifier as a compile-time constant.
 */
package com.weibo.sdk;

public final class ThemeIds {
    public static final int themeId = 2131230720;
}
