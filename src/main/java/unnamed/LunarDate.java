package unnamed;

import android.icu.util.ChineseCalendar;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The Chinese lunar date of a day, e.g. "七月初二" or "闰四月十五" (toString), for the card texts.
 */
public class LunarDate {
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    private final int month;
    private final int day;
    private final boolean leapMonth;

    /**
     * ICU's approximate new moons put three month starts of the years the card's date picker offers
     * (2016-2049) on the wrong side of midnight in China: 2018-11-08, 2027-02-06 and 2030-02-03
     * (both Spring Festivals) are firsts of a month, the days before them are not.
     */
    private static final List<String> ICU_MISPLACED_FIRSTS = Arrays.asList("2018-11-07", "2018-11-08",
            "2027-02-06", "2027-02-07", "2030-02-02", "2030-02-03");

    public LunarDate(Calendar date) {
        Calendar first = (Calendar) date.clone();
        int count = 1;
        while (!isFirst(first)) {
            first.add(Calendar.DATE, -1);
            count++;
        }
        first.add(Calendar.DATE, 1);
        ChineseCalendar lunar = new ChineseCalendar(first.getTime());
        month = lunar.get(ChineseCalendar.MONTH) + 1;
        day = count;
        leapMonth = lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    }

    private static boolean isFirst(Calendar date) {
        boolean icuFirst = new ChineseCalendar(date.getTime()).get(ChineseCalendar.DAY_OF_MONTH) == 1;
        return icuFirst != ICU_MISPLACED_FIRSTS.contains(String.format(Locale.US, "%tF", date));
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    private static String dayText(int day) {
        if (day == 10) {
            return "初十";
        } else if (day == 20) {
            return "二十";
        } else if (day == 30) {
            return "三十";
        }
        String prefix = day < 10 ? "初" : day < 20 ? "十" : day < 30 ? "廿" : "三";
        return prefix + DIGITS[(day - 1) % 10];
    }

    @Override
    public String toString() {
        return (leapMonth ? "闰" : "") + MONTHS[month - 1] + "月" + dayText(day);
    }
}
