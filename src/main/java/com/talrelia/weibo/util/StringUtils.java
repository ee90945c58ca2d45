/*
 * isEmpty treats null or zero length as empty, and isBlank also treats text that is only
 * whitespace after trim as blank.
 */
package com.talrelia.weibo.util;

public final class StringUtils {
	public static boolean isEmpty(CharSequence text) {
		if (text == null || text.toString().length() == 0) {
			return true;
		}
		return false;
	}

	public static boolean isBlank(CharSequence text) {
		if (text == null || text.toString().trim().length() == 0) {
			return true;
		}
		return false;
	}
}
