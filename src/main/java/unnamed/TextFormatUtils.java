/*
 * Small text helpers: an ASCII digit check, a relative-time label for a millisecond timestamp
 * string, full-width to half-width conversion, and formatting of a seconds timestamp.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextFormatUtils {

	/**
	 * Scans from the end. An empty string returns true, and a null one throws.
	 */
	public static boolean isDigitsOnly(String str) {
		int len = str.length();
		while (--len >= 0) {
			char c = str.charAt(len);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
	
	public static String formatRelativeTime(String queryStr) {
		if (queryStr == null || !isDigitsOnly(queryStr)) {
			return "";
		}
		
		int timeStampLen = 13;
		
		// Shorter digit strings are right-padded with zeros to 13 digits, so a 10-digit seconds
		// value gains three zeros and is then read as milliseconds.
		while (queryStr.length() < timeStampLen) {
			queryStr += "0";
		}
		
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		
		long interval = System.currentTimeMillis() - Long.parseLong(queryStr);
		
		long day = 1000 * 60 * 60 * 24;
		long week = day * 7;
		// A month here is four weeks, 28 days. Older times and future times show as yyyy-MM-dd.
		// For example, 90000 ms ago gives 1 分钟前, 3 days gives 3 天前, and 10 days gives 1 周前.
		long month = week * 4;
		
		String result;
		
		if (interval < 0 || interval > month) {
			result = format.format(new Date(Long.parseLong(queryStr)));
		} else if (interval < 15 * 1000) {
			result = "刚刚";
		} else if (interval < 60 * 1000) {
			result = interval / 1000 + " 秒前";
		} else if (interval < 60 * 60 * 1000) {
			result = interval / (1000 * 60) + " 分钟前";
		} else if (interval < day) {
			result = interval / (1000 * 60 * 60) + " 小时前";
		} else if (interval < week) {
			result = interval / day + " 天前";
		} else {
			result = interval / week + " 周前";
		}
		
		return result;
	}
	
	/**
	 * Full-width Ａ, U+FF21, becomes A, U+0041. All other chars are left unchanged.
	 */
	public static String toHalfWidth(String QJstr) {
		char[] c = QJstr.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == '\u3000') {// 全角空格为12288，半角空格为32
				c[i] = (char) 32;
			} else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {// 其他字符半角(33-126)与全角(65281-65374)的对应关系
				c[i] = (char) (c[i] - 65248);
			}
		}
		return new String(c);
	}
	
	/**
	 * Converts seconds to milliseconds before building the Date. SimpleDateFormat formats in the
	 * device's default time zone.
	 */
	public static String formatTimestamp(long timestamp /* second */) {
		String format = "yyyy-MM-dd HH:mm:ss";
		SimpleDateFormat dateFormat = new SimpleDateFormat(format);
		return dateFormat.format(new Date(timestamp * 1000));
	}
}
