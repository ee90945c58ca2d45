/*
 * Declares an empty final class with no fields or methods.
 */
package com.talrelia.weibo;

public final class PlaceholderHolder {
}
