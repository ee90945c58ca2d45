/*
 * Returns an EditText's current text as a String, or null when the field is null.
 */
package com.talrelia.weibo.util;

import android.widget.EditText;

public final class TextFieldUtils {
	/**
	 * 获取输入框中的文本
	 */
	public static String getText(EditText field) {
		if (field != null) {
			return field.getText().toString();
		}
		return null;
	}
}
