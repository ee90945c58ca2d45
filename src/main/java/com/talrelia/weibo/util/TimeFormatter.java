/*
 * Turns a Unix time in seconds, given as a string, into a short Chinese relative-time label.
 */
package com.talrelia.weibo.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class TimeFormatter {
	public static String formatRelativeTime(String dateTime) {
		// Null, empty or non-numeric input returns the empty string, and a parse failure is only
		// printed.
		String result = "";
		if (dateTime != null && !"".equals(dateTime))
			try {
				long time = Long.parseLong(dateTime);
				time = (time * 1000);

				// Under 60 s reads as just now, which includes any future time because the
				// difference is then negative. Under 30 minutes shows whole minutes, so 150 s
				// gives 2.
				if ((System.currentTimeMillis() - time) < (60 * 1000))
					result = "刚刚";
				else if ((System.currentTimeMillis() - time) < (60*30 * 1000))
					result = ((System.currentTimeMillis() - time)/1000/60)+"分钟前";
				else {
					Calendar currentCalendar = Calendar.getInstance();
					Calendar tempCalendar = Calendar.getInstance();
					tempCalendar.setTimeInMillis(time);
					Calendar yesterdayCalendar = Calendar.getInstance();
					yesterdayCalendar.add(Calendar.DAY_OF_MONTH, -1);

					// Older times are compared by calendar fields: same day, the day before today,
					// same year, or otherwise the full date with the year.
					if (tempCalendar.get(Calendar.YEAR) == currentCalendar
							.get(Calendar.YEAR)
							&& tempCalendar.get(Calendar.MONTH) == currentCalendar
									.get(Calendar.MONTH)
							&& tempCalendar.get(Calendar.DAY_OF_MONTH) == currentCalendar
									.get(Calendar.DAY_OF_MONTH)) {
						result = new SimpleDateFormat("今天 HH:mm")
								.format(tempCalendar.getTime());
					} else if (tempCalendar.get(Calendar.YEAR) == yesterdayCalendar
							.get(Calendar.YEAR)
							&& tempCalendar.get(Calendar.MONTH) == yesterdayCalendar
									.get(Calendar.MONTH)
							&& tempCalendar.get(Calendar.DAY_OF_MONTH) == yesterdayCalendar
									.get(Calendar.DAY_OF_MONTH)) {
						result = new SimpleDateFormat("昨天 HH:mm")
								.format(tempCalendar.getTime());

					} else if (tempCalendar.get(Calendar.YEAR) == currentCalendar
							.get(Calendar.YEAR))
						result = new SimpleDateFormat("M月d日 HH:mm")
								.format(tempCalendar.getTime());
					else
						result = new SimpleDateFormat("yyyy年M月d日 HH:mm")
								.format(tempCalendar.getTime());
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		return result;
	}
}
