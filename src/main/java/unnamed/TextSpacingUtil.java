/*
 * Adds spaces where Chinese text meets other characters, and joins query parameters onto URLs.
 */
package unnamed;

import java.util.regex.Pattern;

public class TextSpacingUtil {

	/**
	 * 在中文（含冒号）和其他字符之间插入空格，长度小于5时原样返回
	 */
	public static String insertSpaces(String text) {
		if (text.length() < 5) {
			return text;
		}

		StringBuilder sb = new StringBuilder();
		char c = text.charAt(0);
		boolean flag = isChineseOrColon(c + "");
		sb.append(c);
		for (int i = 1; i < text.length(); i++) {
			c = text.charAt(i);
			boolean currentFlag = isChineseOrColon(c + "");
			// A space goes only where the class changes: "价格:100元" becomes "价格: 100 元".
			if (flag == currentFlag) {
				sb.append(c);
			} else {
				sb.append(" " + c);
			}
			flag = currentFlag;
		}

		return sb.toString();
	}

	public static boolean isChineseOrColon(String str) {
		// Both full-width and ASCII colons count along with Chinese characters.
		return str.equals("：") || str.equals(":")
				|| Pattern.compile("[\u4e00-\u9fa5]").matcher(str).find();
	}

	public static String appendParam(String url, String newP) {
		if (!url.contains("?")) {
			// Example: "a?x=1" and "y=2" give "a?x=1&y=2".
			return url + "?" + newP;
		} else {
			return url + "&" + newP;
		}
	}
}
