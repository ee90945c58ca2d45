/*
 * Holds fixed integer identifiers as compile-time constants. The four margin names reuse the four
 * id constants and define no values of their own.
 */
package com.weibo.sdk;

public final class CommonIds {
    public static final int idFirst = 2131099650;
    public static final int idSecond = 2131099648;
    public static final int idThird = 2131099651;
    public static final int idFourth = 2131099649;
    public static final int marginLeft = idFirst;
    public static final int marginTop = idSecond;
    public static final int marginRight = idThird;
    public static final int marginBottom = idFourth;
}
