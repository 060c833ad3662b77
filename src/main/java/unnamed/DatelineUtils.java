package unnamed;

import android.text.TextUtils;

/**
 * Forum datelines (seconds or milliseconds since 1970) shown as relative times; the formatting is
 * TextFormatUtils.formatRelativeTime.
 */
public class DatelineUtils extends TextFormatUtils {

    public static boolean canFormat(String dateline) {
        return !TextUtils.isEmpty(dateline) && isDigitsOnly(dateline);
    }

    public static String format(String dateline) {
        return formatRelativeTime(dateline);
    }
}
