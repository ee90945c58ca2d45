/*
 * Matches a query against a name by converting both to pinyin through the shared PinyinDictionary
 * and scanning the name's units from left to right. Each pinyin entry becomes one unit, and other
 * text becomes one unit per uppercased character. The result holds the first and last unit indexes
 * the query touched.
 */
package com.talrelia.weibo.util;

import java.util.ArrayList;

/**
 * 把汉字转成拼音字符，并在其中连续匹配给定的拼音。
 */
public class PinyinMatcher {
	static Logger logger = new Logger(PinyinMatcher.class);

	private static PinyinDictionary dictionary = PinyinDictionary.getInstance();

	public static MatchResult match(String name, String matchStr) {
		MatchResult result = new MatchResult();
		if (StringUtils.isBlank(name) || StringUtils.isBlank(matchStr)) {
			// A blank name or query gives -2 in both fields, which is distinct from the -1 used
			// for no match.
			result.firstIndex = -2;
			result.lastIndex = -2;
			return result;
		}

		ArrayList<PinyinEntry> list = dictionary.lookup(name);
		StringBuilder sBuilder = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (PinyinEntry entry : list) {
				if (PinyinEntry.PINYIN == entry.type) {
					sBuilder.append(entry.pinyin).append("　");
				} else {
					String pinyin = entry.text.toUpperCase();
					for (int i = 0; i < pinyin.length(); i++)
						sBuilder.append(pinyin.charAt(i)).append("　");
				}
			}
		}

		String[] namePinyin = sBuilder.toString().split("　");

		char[] matchChar = toPinyinChars(matchStr);
		int missCount = 0;
		int queryPos = 0;
		int i = 0;
		int unitCharPos = 0;
		// Each query character must match the current unit at unitCharPos, and a miss jumps to the
		// start of the next unit, so initials can match. Two misses in a row restart the query
		// from its first character. Example with units ZHANG and SAN and query ZS: Z matches unit
		// 0, S misses H, the scan moves to unit 1, and S matches, giving first 0 and last 1.
		while (queryPos < matchChar.length) {
			char ch = matchChar[queryPos];
			if (ch == namePinyin[i].charAt(unitCharPos)) {
				unitCharPos++;
				if (namePinyin[i].length() == unitCharPos) {
					unitCharPos = 0;
				}
				queryPos++;
				if (result.firstIndex == -1) {
					result.firstIndex = i;
					if (matchChar.length == 1) {
						result.lastIndex = i;
						return result;
					}
				}
				else
				{
					result.lastIndex = i;
				}
				if (queryPos == matchChar.length) {
					return result;
				}
				missCount = 0;
				continue;
			}
			missCount++;
			if (missCount == 2) {
				result.firstIndex = -1;
				queryPos = 0;
			} else {
				i++;
			}
			if (i == namePinyin.length) {
				result.firstIndex = -1;
				result.lastIndex = -1;
				return result;
			}
			unitCharPos = 0;
		}
		return result;
	}

	private static char[] toPinyinChars(String source) {
		ArrayList<PinyinEntry> list = dictionary.lookup(source);
		StringBuilder s = new StringBuilder();
		if (list != null && list.size() > 0) {
			for (PinyinEntry entry : list) {
				if (PinyinEntry.PINYIN == entry.type) {
					s.append(entry.pinyin);
				} else {
					s.append(entry.text.toUpperCase());
				}
			}
		}

		return s.toString().toCharArray();
	}
}
