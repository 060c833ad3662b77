/*
 * Holds the hotel requests: list paging, detail, halls, images, favorites, recommendations,
 * events, coupons and order submission. Most go through getWithParams or postWithParams with a
 * parser and name-value pairs, using the device id from DatabaseUpgrader and the user id from
 * LoginManager. Order submission works differently: it fills a map, hands it to VerifyOrderApi and
 * then records an analytics event.
 */
package unnamed;

import android.content.Context;

import com.torvara.library.controller.BusinessHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 酒店相关的全部接口
 */
public class HotelRequest extends ApiClient {

    private final String listPath = "/new/hotel/list";
    private final String detailPath = "/new/hotel/detail";
    private final String hallsPath = "/hotel/halls";
    private final String menusPath = "/hotel/menus-143";
    /**
     * Evaluated once when the class is loaded, with the force_http preference choosing http or
     * https. Later changes to that preference do not alter it within the process. Because it is
     * public and not final, listUrl and appUrl take whatever value it holds when each instance is
     * built.
     */
    public static String baseUrl3 = (PreferenceStore.getInstance().getBoolean("force_http", false) ? "http"
            : "https") + "://m.service.example";
    private String listUrl = baseUrl3 + "/HunYan-List/app";
    private String appUrl = baseUrl3 + "/HunYan/app";
    private final String imagesPath = "/hotel/image/images";
    private final String favoritePath = "/new/hotel/favorite";
    private final String favoritesPath = "/hotel/app/favorites";
    private final String recommendPath = "/new/hotel/recommend";
    private final String hotelImagesPath = "/hotel/hotel/images";
    private final String servicePath = "/hotel/hotel/service";
    private final String eventsPath = "/new/hotel/events";
    private final String couponPath = "/hotel/event/couponTwo";

    public HotelRequest() {
    }

    public HotelRequest(RequestOptions options) {
        super(options);
    }

    /**
     * Always requests page 1. The page pair is appended to the caller's own list, so the list
     * passed in gains an entry on every call.
     */
    public void loadHotelList(BusinessHandler ctrl, ArrayList<NameValuePair> filterParams)
            throws Exception {
        filterParams.add(new BasicNameValuePair("page", "1"));
        getWithList(ctrl, new HotelListParser("1"), listUrl, filterParams);
    }

    /**
     * Same as the one-page form, but the page comes from pageIndex, and the same string is also
     * handed to HotelListParser.
     */
    public void loadHotelList(BusinessHandler ctrl, ArrayList<NameValuePair> filterParams,
            String pageIndex) throws Exception {
        filterParams.add(new BasicNameValuePair("page", pageIndex));
        getWithList(ctrl, new HotelListParser(pageIndex), listUrl, filterParams);
    }

    // 酒店商家主页
    public void loadHotelDetail(BusinessHandler ctrl, String hotelId, String city) {
        // Uses the absolute appUrl rather than a relative path, and takes the city from the caller
        // instead of from AppConfig.
        getWithParams(ctrl, new HotelDetailParser(), appUrl, new BasicNameValuePair("id", hotelId),
                new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair("city",
                        city));
    }

    public void loadHalls(BusinessHandler ctrl, String hotelId) throws Exception {
        // client_id is the device id from DatabaseUpgrader.
        getWithParams(ctrl, new HallListParser(), hallsPath,
                new BasicNameValuePair("hotel_id", hotelId), new BasicNameValuePair("client_id",
                        DatabaseUpgrader.getDeviceId()));
    }

    public void loadFavorites(BusinessHandler ctrl) {
        getWithParams(ctrl, new FavoriteHotelListParser(), favoritePath, new BasicNameValuePair(
                "client_id", DatabaseUpgrader.getDeviceId()),
                new BasicNameValuePair("user_id", LoginManager.getUserId()));
    }

    public void loadImagesByHotel(BusinessHandler ctrl, String hotelId) {
        getWithParams(ctrl, new HotelImagesResponse(), imagesPath, new BasicNameValuePair(
                "hotel_id", hotelId));
    }

    /**
     * Adds hall_id to the per-hotel image request, whereas loadImagesByHotel sends hotel_id only.
     */
    public void loadImages(BusinessHandler ctrl, String hotelId, String hallId) {
        getWithParams(ctrl, new HotelImagesResponse(), imagesPath, new BasicNameValuePair(
                "hotel_id", hotelId), new BasicNameValuePair("hall_id", hallId));
    }

    public void favoriteHotel(BusinessHandler ctrl, String hotelId) {
        postWithParams(ctrl, new FavoriteToggleParser(), favoritesPath, new BasicNameValuePair(
                "hotel_id", hotelId), new BasicNameValuePair("client_id", DatabaseUpgrader
                .getDeviceId()), new BasicNameValuePair("user_id", LoginManager.getUserId()));
    }

    public void unfavoriteHotel(BusinessHandler ctrl, String hotelId) {
        // Posts to the same endpoint as favoriteHotel. The extra del=del pair is the only
        // difference between adding and removing a favorite.
        postWithParams(ctrl, new FavoriteToggleParser(), favoritesPath, new BasicNameValuePair(
                "hotel_id", hotelId), new BasicNameValuePair("client_id", DatabaseUpgrader
                .getDeviceId()), new BasicNameValuePair("del", "del"), new BasicNameValuePair(
                "user_id", LoginManager.getUserId()));
    }

    // 提交酒店订单
    public void submitHotelOrder(BusinessHandler ctrl, String phone, String message,
            String userName, String hotel, String hotelId, String region, String desk,
            String price,
            String date, String hotelClass, String orderFrom, String value, String value2,
            String mail) {
        // Only these twelve fields are sent. city is the current city's id rather than its name,
        // and service_type is always "1".
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("order_from", orderFrom);
        map.put("service_type", "1");
        map.put("city", AppConfig.getCurrentCity().getId());
        map.put("mobile", phone);
        map.put("region", region);
        map.put("price", price);
        map.put("desk", desk);
        map.put("date", date);
        map.put("hotel", hotel);
        map.put("hotel_id", hotelId);
        map.put("hotel_class", hotelClass);
        map.put("user_name", userName);

        VerifyOrderApi request = new VerifyOrderApi();
        request.createOrder(ctrl, map);
        // The analytics event is skipped when ctrl or its page controller is null. The page
        // controller is cast to Context, so it must be one.
        if (ctrl != null && ctrl.getPageController() != null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("userid", LoginManager.getUserId());
            // The event's orderid is the current time from DateUtils.
            params.put("orderid", DateUtils.getCurrentTime());
            params.put("item", orderFrom);
            params.put("amount", "1");
            MobclickAgent.onEvent((Context) ctrl.getPageController(), "__submit_payment", params);
        }

    }

    public void loadRecommend(BusinessHandler ctrl, String hotelId) {
        // Wraps the single pair in an explicit array and sends no parser.
        getWithParams(ctrl, null, recommendPath, new NameValuePair[]{new BasicNameValuePair(
                "hotel_id", hotelId)});
    }

    public void loadEvents(BusinessHandler ctrl, String hotelId, String city) {
        getWithParams(ctrl, new HotelCouponParser(), eventsPath, new BasicNameValuePair("hotel_id",
                hotelId), new BasicNameValuePair("city", city));
    }

    public void loadCoupon(BusinessHandler ctrl, String type, String cid, int fromType) {
        // order_from is built by OrderItemFormatter from the current city's short name and
        // fromType. The mobile number comes from LoginManager.
        getWithParams(ctrl, null, couponPath, new BasicNameValuePair("mobile", LoginManager
                .getMobile()), new BasicNameValuePair("type", type), new BasicNameValuePair("cid",
                cid),
                new BasicNameValuePair("order_from", OrderItemFormatter.format(AppConfig
                        .getCurrentCity().getShortName(), fromType)), new BasicNameValuePair(
                "user_id", LoginManager.getUserId()));

    }
}
