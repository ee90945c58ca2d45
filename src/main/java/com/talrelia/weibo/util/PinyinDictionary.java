package com.talrelia.weibo.util;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/** Splits text into PinyinEntry units, with uppercase toneless pinyin for Chinese characters. */
public final class PinyinDictionary {
	private static PinyinDictionary instance;
	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Any-Upper");

	public static synchronized PinyinDictionary getInstance() {
		if (instance == null) {
			instance = new PinyinDictionary();
		}
		return instance;
	}

	/**
	 * Each Chinese character becomes a PINYIN entry. Other characters are grouped into runs,
	 * LATIN for ASCII letters and digits, UNKNOWN otherwise, so every character is one unit.
	 */
	public synchronized ArrayList<PinyinEntry> lookup(String source) {
		ArrayList<PinyinEntry> list = new ArrayList<PinyinEntry>();
		if (source == null) {
			return list;
		}
		StringBuilder run = new StringBuilder();
		int runType = PinyinEntry.UNKNOWN;
		for (int i = 0; i < source.length(); i++) {
			char ch = source.charAt(i);
			int type;
			if (Character.UnicodeScript.of(ch) == Character.UnicodeScript.HAN) {
				type = PinyinEntry.PINYIN;
			} else if (ch < 128 && Character.isLetterOrDigit(ch)) {
				type = PinyinEntry.LATIN;
			} else {
				type = PinyinEntry.UNKNOWN;
			}
			if (run.length() > 0 && type != runType) {
				list.add(new PinyinEntry(runType, run.toString(), run.toString()));
				run.setLength(0);
			}
			if (type == PinyinEntry.PINYIN) {
				String text = String.valueOf(ch);
				String pinyin = transliterator.transliterate(text).trim();
				list.add(new PinyinEntry(PinyinEntry.PINYIN, text, pinyin.length() > 0 ? pinyin : text));
			} else {
				run.append(ch);
				runType = type;
			}
		}
		if (run.length() > 0) {
			list.add(new PinyinEntry(runType, run.toString(), run.toString()));
		}
		return list;
	}
}
