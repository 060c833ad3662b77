package unnamed;

/**
 * The order source sent as order_from: the app platform, the city and the numeric entry the order
 * was made from, e.g. "android_sh_25".
 */
public class OrderItemFormatter {

    public static String format(String city, int orderFrom) {
        return "android_" + (city == null ? "" : city) + "_" + orderFrom;
    }

    public static String formatOrderFrom(String city, int orderFrom) {
        return format(city, orderFrom);
    }

    public static String formatOrderItem(String city, int orderFrom) {
        return format(city, orderFrom);
    }
}
