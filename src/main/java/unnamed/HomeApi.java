/*
 * Wraps the home, city, ad, app-list, feedback, order and payment endpoints, one method per call.
 * Most methods pick a response parser, a relative path and some query pairs, then pass them to the
 * inherited request or submit of ApiClient together with the caller's BusinessHandler.
 * cityIndexPath is the exception to relative paths: it is built on baseUrl4, a scheme-and-host
 * string fixed once in the static block. Many calls read the user id, the encrypted account or
 * AppConfig's current city at call time, so they reflect whoever is logged in and whichever city
 * is selected at that moment. submitBooking does not use an endpoint of this class; it forwards
 * the booking to VerifyOrderApi.createOrder and then logs an analytics event.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.torvara.android.model.profile.order.PayArgumentModel;
import com.torvara.android.view.pay.PayStrategy.PayChannel;
import com.torvara.library.controller.BusinessHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HomeApi extends ApiClient {
    /**
     * Public and not final, but cityIndexPath copies its value when each HomeApi is constructed,
     * so a later assignment affects only instances created afterwards.
     */
    public static String baseUrl4;
    private final String cityListPath = "/app/version/cityList";
    private final String indexPath = "/new/app/index_2";
    /**
     * The static block has already run when any instance is built, so this is a full absolute URL
     * with a "$1" placeholder. getCityIndex fills it with the city short name, e.g. "bj" gives
     * baseUrl4 + "/bj/index".
     */
    private final String cityIndexPath = baseUrl4 + "/$1/index";
    private final String dengjiPath = "/dengji";
    private final String jiriPath = "/jiri";
    private final String appsPath = "/apps";
    private final String appsCountPath = "/apps/count";
    private final String opinionPath = "/app/opinion";
    private final String newVersionPath = "/app/version/newVersion";
    private final String adsPath = "/ads";
    private final String adListPath = "/new/ad/list";
    private final String slotUrl = "http://mas.weddingplanner.example/Api/slot";
    private final String recommendPath = "/app/app/recommend/v/2";
    private final String sdkStatPath = "/app/app/sdkstat";
    private final String promotionPath = "/app/app/promption";
    private final String hotCitiesPath = "/app/citys/hot";
    private final String activationKeyPath = "/app/app/activationkey";
    private final String startPath = "/app/app/start";
    private final String helperPath = "/helper";
    private final String tagSearchPath = "/tag/tag/search";
    private final String paymentListPath = "/user/payment/v/2";
    private final String appointmentPath = "/user/appointment";
    private final String payDetailPath = "/user/paydetail/v/2";
    private final String rewardsPath = "/user/rewards";
    private final String payOrderPath = "/user/payorder";
    private final String createPayPath = "/user/createPay";
    private final String payStatePath = "/new/pay/getpaystate";
    private final String cancelPayOrderPath = "/user/cancelpayOrder";
    private final String isFirstPath = "/new/pay/isfirst";
    private final String payMethodsPath = "/new/pay/methods";
    static {
        // Reads the "force_http" flag from LocationStore only once, at class initialization. The
        // default false yields https, and changing the stored flag afterwards does not alter
        // baseUrl4.
        baseUrl4 = (LocationStore.getInstance().getBoolean("force_http", false) ? "http" : "https") + "://m.weddingplanner.example";
    }

    public HomeApi() {
        super();
    }

    public HomeApi(RequestOptions options) {
        super(options);
    }

    /**
     * 新首页
     * 
     * @param businessHandler
     */
    public void getAppIndex(BusinessHandler businessHandler) {
        // city_name and user_id are read at call time, and getShortName is called on
        // getCurrentCity() without a check, so a current city must be set before this call.
        request(businessHandler, new HomeIndexParser(), indexPath, new BasicNameValuePair("city_name", AppConfig.getCurrentCity().getShortName()), new BasicNameValuePair("user_id", LoginManager.getUserId()));

    }

    /**
     * 新城市首页
     * 
     * @param businessHandler
     */
    public void getCityIndex(BusinessHandler businessHandler) {
        String url = null;
        // TextUtils.isEmpty treats both null and "" as empty, so a city without a short name falls
        // back to the "sh" segment instead of producing "//index".
        if (TextUtils.isEmpty(AppConfig.getCurrentCity().getShortName())) {
            url = cityIndexPath.replace("$1", "sh");
        } else {
            url = cityIndexPath.replace("$1", AppConfig.getCurrentCity().getShortName());
        }
        // An empty NameValuePair array sends no parameters; the whole city choice travels in the
        // URL path built above.
        request(businessHandler, new HomeWeddingIndexParser(), url, new NameValuePair[0]);
    }

    /**
     * 获取城市列表
     */
    public void getCityList(BusinessHandler businessHandler, String interestedIn) {
        // The only parameter is the locally stored "cityVersion" setting from DatabaseManager,
        // read at call time.
        request(businessHandler, new CityListParser(), cityListPath, new BasicNameValuePair("version", DatabaseManager.getInstance().getSetting("cityVersion")));
    }

    /**
     * 获取登记日列表
     */
    public void getDengji(BusinessHandler businessHandler, String city) {
        request(businessHandler, new RegistrationListParser(), dengjiPath, new BasicNameValuePair("city", city));
    }

    /**
     * 获取黄道吉日
     */
    public void getJiri(BusinessHandler businessHandler, String year, String month) {
        request(businessHandler, new LuckyDayParser(), jiriPath, new BasicNameValuePair("year", year), new BasicNameValuePair("month", month));
    }

    /**
     * 获取更多应用数据
     */
    public void getApps(BusinessHandler businessHandler, String pageNum) {
    	
    	MoreAppsParser parser= new MoreAppsParser();
    	// Only the exact string "1" turns replace on; "2", "01" or null all leave it false, so
    	// page one and later pages configure the same parser type differently.
    	if("1".equals(pageNum)){
    		parser.setReplace(true);
    	}else{
    		parser.setReplace(false);
    	}
        // Page size is fixed at 15 and platform at "android"; pageNum is sent as given.
        request(businessHandler, parser, appsPath, new BasicNameValuePair("page", pageNum), new BasicNameValuePair("platform", "android"), new BasicNameValuePair("limit", "15"));
    }

    /**
     * 应用下载次数+1
     */
    public void getAppsCount(BusinessHandler businessHandler, String id) {
    	// Casts the registry entry stored under "61". If that entry is not a WeddingPageData, this
    	// throws ClassCastException. A null entry passes the cast unchanged.
    	WeddingPageData pagedata=(WeddingPageData) ModelRegistry.getByKey("61");
        request(businessHandler, new StatusParser(pagedata), appsCountPath, new BasicNameValuePair("app_id", id));
    }

    /**
     * 用户反馈
     */
    public void submitOpinion(BusinessHandler businessHandler, String impression, String feel, String phone, String name) {
    	// This is the same lookup and cast as in getAppsCount, so the entry under "61" must be a
    	// WeddingPageData or null here too.
    	WeddingPageData pagedata=(WeddingPageData) ModelRegistry.getByKey("61");
        // The argument names differ from the wire keys: impression goes out as user_id, feel as
        // content and phone as contact.
        submit(businessHandler, new StatusParser(pagedata), opinionPath, new BasicNameValuePair("user_id", impression), new BasicNameValuePair("content", feel),
                new BasicNameValuePair("contact", phone), new BasicNameValuePair("name", name));
    }

    /**
     * 更新
     */
    public void getNewVersion(BusinessHandler businessHandler) {
        // app_type comes from DistributionChannel, so the version check is scoped to this build's
        // distribution type.
        request(businessHandler, new VersionCheckParser(), newVersionPath, new BasicNameValuePair("app_type", DistributionChannel.getAppType()));
    }

    /**
     * 获取广告列表
     */
    public void getAds(BusinessHandler businessHandler, String city, String adPostion) {
        // The id is fetched before the login check. In the call below the literal "nologin"
        // replaces it whenever isLoggedIn() is false, so a logged-out user never sends this value.
        String userID = LoginManager.getUserId();
        request(businessHandler, new AdListParser(adPostion), adsPath, new BasicNameValuePair("city", city), new BasicNameValuePair("user_id", !LoginManager.isLoggedIn() ? "nologin" : userID), new BasicNameValuePair("ad_position", adPostion),
                new BasicNameValuePair("platform_id", "4"), new BasicNameValuePair("channel_name", DistributionChannel.getChannelName()));
    }

    /**
     * 根据城市获取广告
     * 
     * @param bh
     * @param adId
     */
    public void getAdByCity(BusinessHandler bh, String adId) {
        // Shares adListPath with getAdById and sends the same two keys, city_id and id. Only the
        // parser differs (CityAdListParser here, AdMasParser there), along with the pair order.
        request(bh, new CityAdListParser(), adListPath, new BasicNameValuePair("city_id", AppConfig.getCurrentCity().getId()), new BasicNameValuePair("id", adId));
    }

    /**
     * 根据ID获取广告
     * 
     * @param bh
     * @param adId
     */
    public void getAdById(BusinessHandler bh, String adId) {
        // The current city id is read at call time, so a city must be selected before this call.
        request(bh, new AdMasParser(), adListPath, new BasicNameValuePair("id", adId), new BasicNameValuePair("city_id", AppConfig.getCurrentCity().getId()));
    }
    
	/**
	 * 获得预约单下面小喇叭信息接口
	 * @param businessHandler
	 */
	public <T> void getPromotion(BusinessHandler businessHandler) {
		// app_type is fixed to "1" here, unlike getNewVersion, which reads it from
		// DistributionChannel.
		request(businessHandler, new CopywriterTipsParser(), promotionPath,new BasicNameValuePair("app_type", "1"));
	}
    
    /**
     * 广告点击统计
     * 
     * @param bh
     * @param adId
     */
    public void recordAdClick(BusinessHandler bh, String adId) {
        // The path is written inline and the parser is null. Along with the ad id and the user id,
        // this sends the device id and IP address that DatabaseUpgrader reports at call time.
        submit(bh, null, "/ads/click", new BasicNameValuePair("adid", adId), new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair("client_id", DatabaseUpgrader.getDeviceId()),
                new BasicNameValuePair("ip", DatabaseUpgrader.getIpAddress()));
    }

    /**
     * 获取热门城市
     * 
     * @param bh
     */
    public void getHotCities(BusinessHandler bh) {
        // An empty pair array sends no parameters; the hot-city list does not depend on the
        // selected city.
        request(bh, new HotCityListParser(), hotCitiesPath, new NameValuePair[0]);
    }

    /**
     * 根据城市Id获取激活码
     * 
     * @param bh
     * @param parser
     * @param cityId
     */
    public void getActivationKey(BusinessHandler bh, ResponseParser<?> parser, String cityId) {
        // The caller supplies the parser, so the caller's ResponseParser decides the result type.
        request(bh, parser, activationKeyPath, new BasicNameValuePair("city", cityId));
    }

    /**
     * 搜索推荐
     * 
     * @param bh
     * @param city
     * @param type
     * @param category
     */
    public void getRecommend(BusinessHandler bh, String city, String type, String category) {
        // category goes out under the key "id".
        request(bh, new MixedSearchParser(), recommendPath, new BasicNameValuePair("city", city), new BasicNameValuePair("type", type), new BasicNameValuePair("id", category));
    }

    /**
     * 启动APP
     * 
     * @param bh
     * @param city
     * @param resolution 分辨率
     */
    public void startApp(BusinessHandler bh, String city, String resolution) {
        // No parser is passed; only the resolution and city pairs are sent.
        request(bh, null, startPath, new BasicNameValuePair("resolution", resolution), new BasicNameValuePair("city", city));
    }

    /**
     * 刷新帮助数据
     * 
     * @param bh
     */
    public void getHelper(BusinessHandler bh) {
        // Like startApp, this passes a null parser, and it sends no parameters at all.
        request(bh, null, helperPath, new NameValuePair[0]);
    }

    /**
     * 获得模块id
     * 
     * @param bh
     * @param cityName
     */
    public void searchTags(BusinessHandler bh, String cityName) {
        request(bh, new SearchTagParser(), tagSearchPath, new BasicNameValuePair("city", cityName));
    }

    /**
     * 取付款列表接口
     * 
     * @param businessHandler
     * @param type
     * @param orderId
     * @param offset
     * @param status
     * @param id
     */
    public void getPaymentList(BusinessHandler businessHandler, String type, String orderId, String offset, String status, String id) {
        // Sends seven pairs with limit fixed at 15. offset passes through as a string, so the
        // caller does the paging arithmetic (e.g. "15" for the second page). id goes out as
        // biz_id.
        request(businessHandler, new OrderPayParser(), paymentListPath, new BasicNameValuePair("order_id", orderId), new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair("offset", offset),
                new BasicNameValuePair("limit", "15"), new BasicNameValuePair("type", type), new BasicNameValuePair("status", status), new BasicNameValuePair("biz_id", id));
    }

    /**
     * 取预约列表接口
     * 
     * @param businessHandler
     * @param type
     * @param offset
     */
    public void getAppointments(BusinessHandler businessHandler, String type, String offset) {
        // Same fixed limit of 15 as the other order lists; offset and type pass through unchanged.
        request(businessHandler, new AppointmentOrderParser(), appointmentPath, new BasicNameValuePair("limit", "15"), new BasicNameValuePair("offset", offset), new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("type", type));
    }

    /**
     * 取付款详情接口
     * 
     * @param businessHandler
     * @param orderid
     * @param appid
     * @param type
     */
    public void getPayDetail(BusinessHandler businessHandler, String orderid, String appid, String type) {
        // orderid goes out as appointmentid and appid as orderId, so the argument names do not
        // match the keys sent.
        request(businessHandler, new OrderPayDetailParser(), payDetailPath, new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair("appointmentid", orderid), new BasicNameValuePair("orderId", appid),
                new BasicNameValuePair("type", type));
    }

    /**
     * 取返现列表接口
     * 
     * @param businessHandler
     * @param type
     * @param offset
     */
    public void getRewards(BusinessHandler businessHandler, String type, String offset) {
        // Same paging scheme as getAppointments: limit fixed at 15, offset from the caller.
        request(businessHandler, new OrderCashBackParser(), rewardsPath, new BasicNameValuePair("limit", "15"), new BasicNameValuePair("offset", offset), new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair("type", type));
    }

    /**
     * 提交支付订单
     * 
     * @param businessHandler
     * @param data_model
     */
    public void submitPayOrder(BusinessHandler businessHandler, PayArgumentModel data_model) {
        // Assembles the whole order from data_model plus login state. buyer_id and creator_id both
        // get the current user id, and initiator_type, cashier_type and request_from are fixed
        // literals. getPayChannel().getValue() is called without a check, so data_model and its
        // pay channel must be non-null.
        submit(businessHandler, new StringParser(), payOrderPath, 
        		new BasicNameValuePair("product_name", data_model.getProduct_name()), 
        		new BasicNameValuePair("trade_amount", data_model.getOrderAmount()), 
        		new BasicNameValuePair("buyer_mobile", LoginManager.getEncryptedAccount()), 
        		new BasicNameValuePair("buyer_id", LoginManager.getUserId()), 
        		new BasicNameValuePair("service_type", data_model.getService_type()), 
        		new BasicNameValuePair("common_id", data_model.getCommon_id()), 
        		new BasicNameValuePair("common_name", data_model.getCommon_name()), 
        		new BasicNameValuePair("initiator_type", "0"), 
        		new BasicNameValuePair("creator_id", LoginManager.getUserId()), 
        		new BasicNameValuePair("creator_name", data_model.getCreator_name()), 
        		new BasicNameValuePair("seller_id", data_model.getSeller_id()), 
        		new BasicNameValuePair("contract_amount", data_model.getContract_amount()), 
        		new BasicNameValuePair("cashier_type", "NORMAL"), 
        		new BasicNameValuePair("request_from", "ANDROID"), 
        		new BasicNameValuePair("city_cn", AppConfig.getCurrentCity().getNameCn()), 
        		new BasicNameValuePair("order_from", data_model.getOrderFrom()), 
        		new BasicNameValuePair("pay_method", data_model.getPayChannel().getValue()), 
        		new BasicNameValuePair("is_use_discount", data_model.getIs_discount()), 
        		new BasicNameValuePair("coupon_receive_id", data_model.getCoupon_receive_id()));
    }

    /**
     * 支付成功,获得支付状态和文案接口
     * 
     * @param businessHandler
     * @param outer_trade_no
     */
    public void getPayState(BusinessHandler businessHandler, String outer_trade_no) {
        // The outer trade number is sent under the key "code".
        request(businessHandler, new CodeMsgParser(), payStatePath, new BasicNameValuePair("code", outer_trade_no));
    }

    /**
     * 用户取消订单接口
     * 
     * @param businessHandler
     * @param outer_trade_no
     */
    public void cancelPayOrder(BusinessHandler businessHandler, String outer_trade_no) {
        // The StatusParser gets a fresh ReplyStatus rather than the registry entry used by
        // getAppsCount; the trade number goes out as trade_no.
        submit(businessHandler, new StatusParser(new ReplyHandler.ReplyStatus()), cancelPayOrderPath, new BasicNameValuePair("trade_no", outer_trade_no));
    }

    /**
     * 用户调起交押金接口
     * 
     * @param businessHandler
     * @param id
     * @param order_id
     * @param service_type
     */
    public void checkIsFirst(BusinessHandler businessHandler, String id, String order_id, String service_type) {
        // id is sent as biz_id, and the user id is read at call time.
        request(businessHandler, new OrderStatusParser(), isFirstPath, new BasicNameValuePair("biz_id", id), new BasicNameValuePair("order_id", order_id), new BasicNameValuePair("service_type", service_type),
                new BasicNameValuePair("user_id", LoginManager.getUserId()));
    }

    /**
     * 创建支付
     * 
     * @param businessHandler
     * @param outer_trade_no_list
     * @param type
     */
    public void createPay(BusinessHandler businessHandler, String outer_trade_no_list, PayChannel type) {
        // type.getValue() is called directly, so a null PayChannel throws NullPointerException
        // before any request is made. cashier_type and is_web_access are fixed values.
        submit(businessHandler, new StringParser(), createPayPath, new BasicNameValuePair("outer_trade_no_list", outer_trade_no_list), new BasicNameValuePair("cashier_type", "NORMAL"), new BasicNameValuePair("is_web_access", "S"),
                new BasicNameValuePair("pay_method", type.getValue()));
    }

    /**
     * 提交预约订单
     * 
     * @param bh
     * @param type
     * @param serviceType
     * @param item
     */
    public void submitBooking(BusinessHandler bh, int type, String serviceType, String item) {
        // The booking fields are collected in a HashMap. VerifyOrderApi.createOrder drops every
        // entry whose key or value is null, so an unset encrypted account or remark is left out of
        // the request rather than sent as "null".
        HashMap<String, String> params = new HashMap<String, String>();
        // order_from
        params.put("order_from", OrderItemFormatter.format(AppConfig.getCurrentCity().getNameCn(), type));

        // service_type
        params.put("service_type", serviceType);

        // city_id
        params.put("city", AppConfig.getCurrentCity().getId());

        // mobile
        params.put("mobile", LoginManager.getEncryptedAccount());

        // remark
        params.put("remark", item);

        // A new VerifyOrderApi is built for each call, so the order goes out through that class's
        // own host and cookie executor. The analytics event below neither waits for nor checks the
        // order result.
        new VerifyOrderApi().createOrder(bh, params);

        // track event

        if (bh != null && bh.getPageController() != null) {
            Map<String, String> event = new HashMap<String, String>();
            event.put("userid", LoginManager.getUserId());
            // orderid is a timestamp from DateUtils, not an id from the server, since the order
            // result is not known at this point.
            event.put("orderid", DateUtils.getTimestamp());
            event.put("item", OrderItemFormatter.format(AppConfig.getCurrentCity().getNameCn(), type));
            // amount is always "1", one event per booking submitted.
            event.put("amount", "1");

            MobclickAgent.onEvent((Context) bh.getPageController(), "__submit_payment", event);
        }
    }

    /**
     * 根据分类取标签内容
     * 
     * @param businessHandler
     * @param pageid
     */
    public void getTags(BusinessHandler businessHandler, String pageid) {
        // The path is inline; the city short name is read at call time and page_id is passed
        // through.
        request(businessHandler, new TagListParser(), "/new/app/tag", new BasicNameValuePair("city_name", AppConfig.getCurrentCity().getShortName()), new BasicNameValuePair("page_id", pageid));
    }

    /**
     * 获取支付方式
     * 
     * @param bh
     * @param order_amount
     * @param coupon
     */
    public void getPayMethods(BusinessHandler bh, String order_amount, String coupon) {
        // Sent through submit with three pairs; the coupon argument goes out as coupon_type.
        submit(bh, new OrderPayMethodsParser(), payMethodsPath, new BasicNameValuePair("order_amount", order_amount), new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair("coupon_type", coupon));
    }
}
