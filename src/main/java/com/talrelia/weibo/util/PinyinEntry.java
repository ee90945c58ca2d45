package com.talrelia.weibo.util;

/** One unit of a name: a Chinese character with its pinyin, or a run of other characters. */
public final class PinyinEntry {
	public static final int LATIN = 1;
	public static final int PINYIN = 2;
	public static final int UNKNOWN = 3;

	public int type;
	public String pinyin;
	public String text;

	public PinyinEntry(int type, String text, String pinyin) {
		this.type = type;
		this.text = text;
		this.pinyin = pinyin;
	}
}
