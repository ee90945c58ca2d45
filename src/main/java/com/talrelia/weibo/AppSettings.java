/*
 * Holds process-wide mutable settings in static fields; the scan mode and text size listeners
 * write scanMode and textSize.
 */
package com.talrelia.weibo;

import com.talrelia.weibo.model.OAuthToken;

public final class AppSettings {
	
	public static String draftText = "";
	
	/* 字体尺寸 */
	public static float textSize = 15;
	
	/* 显示模式 */
	public static int scanMode = 0;
	
	public static OAuthToken currentUser;

}
