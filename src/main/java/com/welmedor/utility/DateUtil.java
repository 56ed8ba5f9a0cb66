package com.welmedor.utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类。
 */
public class DateUtil {

	public static final String _DATE = "yyyy-MM-dd";

	public static final String _DATETIME = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDateTime() {
		return getCurrentDateTime(_DATETIME);
	}

	public static String getCurrentDateTime(String pattern) {
		return toString(new Date(), pattern);
	}

	public static String toString(Date date, String pattern) {
		if (date == null) return null;
		return new SimpleDateFormat(pattern).format(date);
	}

	public static Date toDate(String s, String pattern) {
		if (s == null) return null;
		try {
			return new SimpleDateFormat(pattern).parse(s);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 两个时间相差的毫秒数。
	 */
	public static long spend(Date endTime, Date startTime) {
		return endTime.getTime() - startTime.getTime();
	}
}
