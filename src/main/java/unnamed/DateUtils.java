package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers. Dates from the server come as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd" or seconds since
 * 1970; parse/parseCalendar read all three and give the current time for anything else. format
 * takes a style code: 1 = HHmmss, 6 = 20160520, 7 = 2016-05-20, 8 = 05月20日, 9 = 2016年05月20日,
 * other codes the full "yyyy-MM-dd HH:mm:ss". TimeHelper is the same helper under another name.
 */
public class DateUtils {

    private static String pattern(int style) {
        switch (style) {
            case 1:
                return "HHmmss";
            case 6:
                return "yyyyMMdd";
            case 7:
                return "yyyy-MM-dd";
            case 8:
                return "MM月dd日";
            case 9:
                return "yyyy年MM月dd日";
            default:
                return "yyyy-MM-dd HH:mm:ss";
        }
    }

    public static Calendar parseCalendar(String text) {
        Calendar c = Calendar.getInstance();
        if (text == null || text.trim().length() == 0) return c;
        String t = text.trim();
        try {
            if (t.matches("\\d{9,10}")) {
                c.setTimeInMillis(Long.parseLong(t) * 1000);
            } else if (t.matches("\\d{8}")) {
                c.setTime(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(t));
            } else if (t.matches("\\d{12,13}")) {
                c.setTimeInMillis(Long.parseLong(t));
            } else {
                String p = t.length() > 10 ? (t.length() > 16 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm") : "yyyy-MM-dd";
                c.setTime(new SimpleDateFormat(p, Locale.CHINA).parse(t.replace('/', '-').replace('.', '-')));
            }
        } catch (Exception e) {
            Logger.warn("DateUtils", "unparsable date " + text);
        }
        return c;
    }

    public static Calendar parse(String text) {
        return parseCalendar(text);
    }

    public static String format(Calendar calendar, int style) {
        return new SimpleDateFormat(pattern(style), Locale.CHINA).format(calendar.getTime());
    }

    public static String formatDate(long millis, int style) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return format(c, style);
    }

    /** The date the given number of days after calendar (calendar itself is unchanged), as 2016-05-20. */
    public static String formatAfterDays(Calendar calendar, int days) {
        Calendar c = (Calendar) calendar.clone();
        c.add(Calendar.DATE, days);
        return format(c, 7);
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** The current time as yyyyMMddHHmmss, used as an order id in statistics. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new java.util.Date());
    }

    public static String getOrderId() {
        return getCurrentTime();
    }

    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static Calendar now() {
        return Calendar.getInstance();
    }

    public static Calendar getNow() {
        return now();
    }

    public static Calendar getToday() {
        return now();
    }

    public static Calendar toCalendar(String text) {
        return parseCalendar(text);
    }

    public static String formatTime(Calendar calendar, int style) {
        return format(calendar, style);
    }

    public static int getYear(Calendar calendar) {
        return calendar.get(Calendar.YEAR);
    }

    /** 1 for January. */
    public static int getMonth(Calendar calendar) {
        return calendar.get(Calendar.MONTH) + 1;
    }

    public static int getDay(Calendar calendar) {
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /** How many months date lies after from (0 for the same month). */
    public static int getMonthIndex(Calendar from, Calendar date) {
        return (date.get(Calendar.YEAR) - from.get(Calendar.YEAR)) * 12
                + date.get(Calendar.MONTH) - from.get(Calendar.MONTH);
    }
}
