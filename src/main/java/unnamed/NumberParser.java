package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;

/**
 * Number and phone helpers. The parse/to methods never throw: text that is not a number (null,
 * empty, "abc", "12.5" for an int) gives 0. NumberUtil and NumberUtils are the same helper under
 * other names.
 */
public class NumberParser {

    /** The customer service hotline shown where a business gives no number of its own. */
    public static final String SERVICE_PHONE = "4000000000";

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int toInt(String text) {
        return parseInt(text);
    }

    /** A whole number past the int range (an 11-digit phone number) gives the nearest int bound. */
    public static int parseNumber(String text) {
        return (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, parseLong(text)));
    }

    public static int parse(String text) {
        return parseInt(text);
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static long toLong(String text) {
        return parseLong(text);
    }

    /** A leading currency sign is skipped: the pay screens keep amounts as "¥5000". */
    public static double parseDouble(String text) {
        try {
            return Double.parseDouble(text.trim().replaceFirst("^¥", ""));
        } catch (Exception e) {
            return 0;
        }
    }

    public static double toDouble(String text) {
        return parseDouble(text);
    }

    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float toFloat(String text) {
        return parseFloat(text);
    }

    public static String format(int number) {
        return String.valueOf(number);
    }

    public static String formatInt(int number) {
        return String.valueOf(number);
    }

    public static String intToString(int number) {
        return String.valueOf(number);
    }

    public static String formatNumber(int number) {
        return String.valueOf(number);
    }

    /** text with every target replaced; null text gives "". */
    public static String replace(String text, String target, String replacement) {
        return text == null ? "" : text.replace(target, replacement);
    }

    /** The number followed by its unit and suffix: format("3", "%", "") is "3%"; null gives "". */
    public static String format(String number, String unit, String suffix) {
        return number == null ? "" : number + unit + suffix;
    }

    public static ArrayList<NameValuePair> toList(NameValuePair... params) {
        ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
        if (params != null) {
            list.addAll(Arrays.asList(params));
        }
        return list;
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isValidMobile(String text) {
        return text != null && MOBILE.matcher(text.trim()).matches();
    }

    public static boolean isValidPhone(String text) {
        return isValidMobile(text);
    }

    public static boolean isMobileNumber(String text) {
        return isValidMobile(text);
    }

    public static boolean containsEmoji(String text) {
        if (text == null) return false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) return true;
        }
        return false;
    }

    public static String getServicePhone() {
        return SERVICE_PHONE;
    }

    public static String getServiceNumber() {
        return SERVICE_PHONE;
    }

    public static String getServiceHotline() {
        return SERVICE_PHONE;
    }

    public static String getServiceTel() {
        return SERVICE_PHONE;
    }

    public static String getPhoneNumber() {
        return SERVICE_PHONE;
    }

    public static String getDefaultPhone() {
        return SERVICE_PHONE;
    }

    public static String defaultPhone() {
        return SERVICE_PHONE;
    }

    public static String getConsultPhone() {
        return SERVICE_PHONE;
    }

    /** A number to show: a 10-digit 400/800 number as 400-000-0000, an extension ("," or "#") as 转. */
    public static String formatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return "";
        String ext = "";
        String main = phone.trim();
        int cut = main.indexOf(',') >= 0 ? main.indexOf(',') : main.indexOf('#');
        if (cut >= 0) {
            ext = "转" + main.substring(cut + 1);
            main = main.substring(0, cut);
        }
        if (main.length() == 10 && (main.startsWith("400") || main.startsWith("800"))) {
            main = main.substring(0, 3) + "-" + main.substring(3, 6) + "-" + main.substring(6);
        }
        return main + ext;
    }

    public static String formatTel(String phone) {
        return formatPhone(phone);
    }
}
