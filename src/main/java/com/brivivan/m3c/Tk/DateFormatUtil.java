package com.brivivan.m3c.Tk;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtil {

	/** Server seconds to local "yyyyMMddHHmmss", which the callers cut into year, month, day and time. */
	public static String longToString(long seconds) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(seconds * 1000L));
	}

	/** "yyyyMMddHHmm..." to the time of day "HH:mm". */
	public static String timeformat(String time) {
		return time.substring(8, 10) + ":" + time.substring(10, 12);
	}

	/** "yyyyMMdd" to the date of a group header. */
	public static String datetimeformat(String date) {
		try {
			Date d = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
			return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(d);
		} catch (ParseException e) {
			return date;
		}
	}
}
