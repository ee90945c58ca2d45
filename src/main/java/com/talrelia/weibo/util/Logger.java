/*
 * Writes messages to the Android log at ERROR level, each prefixed with a local timestamp in the
 * form year-month-day hour:minute:second and an arrow.
 */
package com.talrelia.weibo.util;

import android.util.Log;

import java.util.Calendar;

public final class Logger {
	/**
	 * Static, so every log call uses the tag from the most recently constructed Logger; until one
	 * is constructed it is null.
	 */
	private static String tag;

	public Logger(Class cls) {
		tag = cls.getSimpleName();
	}

	public static void log(String msg) {

		Calendar calendar = Calendar.getInstance();
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH counts from 0, hence the +1. The %02d format pads single digits, so 7
		// becomes 07.
		String month = String.format("%02d",
				calendar.get(Calendar.MONTH) + 1);
		String day = String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH));
		String hour = String.format("%02d", calendar.get(Calendar.HOUR_OF_DAY));
		String minute = String.format("%02d", calendar.get(Calendar.MINUTE));
		String second = String.format("%02d", calendar.get(Calendar.SECOND));

		StringBuilder sb = new StringBuilder();
		sb.append(year);
		sb.append('-');
		sb.append(month);
		sb.append('-');
		sb.append(day);
		sb.append(' ');
		sb.append(hour);
		sb.append(':');
		sb.append(minute);
		sb.append(':');
		sb.append(second);

		String smsg = String.valueOf(sb.toString());
		smsg += " --->>> " + msg;

		Log.println(Log.ERROR, tag, smsg);
	}

}
