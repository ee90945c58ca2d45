/*
 * Unit indexes of a pinyin match; isMatch is true only when neither index is -1.
 */
package com.talrelia.weibo.util;

public final class MatchResult {
	/** -1 not match; > -1 index*/
	public int lastIndex = -1;
	public int firstIndex = -1;
	
	public final boolean isMatch() {
		if( lastIndex != -1 && firstIndex != -1 )
			return true;
		else
			return false;
	}
	
}
