package com.torvalin.frame.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and comparison.
 */
public class DateUtils {

	/** 当前时间, 日志用 */
	public static String currentTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA).format(new Date());
	}

	/** 毫秒值的时分秒, 日志用 */
	public static String currentTimeMillis(long millis) {
		return new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 毫秒值显示为日期 (yyyy-MM-dd); 不是数字的原样返回, 空或"null"返回"".
	 */
	public static String getTimeStringDisplay(String time) {
		if (StringUtils.isBlank(time) || "null".equals(time)) {
			return "";
		}
		try {
			long millis = Long.parseLong(time.trim());
			return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
		} catch (NumberFormatException e) {
			return time;
		}
	}

	/** 同一天; 有一个为null时不是 */
	public static boolean isOneDay(Calendar c1, Calendar c2) {
		if (c1 == null || c2 == null) return false;
		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
				&& c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}
}
