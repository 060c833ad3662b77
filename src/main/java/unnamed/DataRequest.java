/*
 * Sends the coupon and discount requests for the signed-in user, each pairing an endpoint path
 * with the parser that shapes its answer. Every call adds user_id from LoginManager.getUserId,
 * read at call time. All requests but grab go out through getWithParams; grab goes through
 * postWithParams. Results reach the caller's BusinessHandler rather than a return value.
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import org.apache.http.message.BasicNameValuePair;

/**
 * Coupon and gift-coupon requests: claiming a merchant coupon, the gift coupon centre and the
 * user's gift coupons, grabbing a gift coupon, and the usable discounts of an order.
 */
public class DataRequest extends ApiClient {

    private final String receiveCouponPath = "/new/user/receivecoupon";
    private final String giftCenterPath = "/new/user/giftcenter";
    private final String myGiftCouponsPath = "/new/user/giftcoupons";
    private final String grabCouponPath = "/new/user/grabcoupon";
    private final String usableDiscountPath = "/new/pay/discount";

    public DataRequest() {
        super();
    }

    public DataRequest(RequestOptions options) {
        super(options);
    }

    /**
     * 领取商家优惠券，返回 CodeMsgModel
     */
    public void requestCoupon(BusinessHandler handler, String couponId, String serviceType) {
        // The user id is read when the request is made, so the request carries whatever getUserId
        // returns at that moment.
        getWithParams(handler, new CodeMsgParser(), receiveCouponPath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("coupon_id", couponId), new BasicNameValuePair("service_type", serviceType));
    }

    /**
     * 礼券中心可领取的礼券，返回 UsableDiscount.CouponDiscount 列表
     */
    public void execute(BusinessHandler handler) {
        // Uses the same parser as send; only the path differs, so the gift centre and the user's
        // own gift coupons yield the same list type.
        getWithParams(handler, new UsableDiscountListParser(), giftCenterPath, new BasicNameValuePair("user_id", LoginManager.getUserId()));
    }

    /**
     * 订单可用的优惠（优惠券、余额），返回 UsableDiscount
     */
    public void execute(BusinessHandler handler, String amount, String productType, String productId, String orderId) {
        // productType goes out as service_type and productId as biz_id, so the parameter names
        // differ from the server keys.
        getWithParams(handler, new UsableDiscountParser(), usableDiscountPath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("amount", amount), new BasicNameValuePair("service_type", productType),
                new BasicNameValuePair("biz_id", productId), new BasicNameValuePair("order_id", orderId));
    }

    /**
     * 我的礼券，返回 UsableDiscount.CouponDiscount 列表
     */
    public void send(BusinessHandler handler) {
        getWithParams(handler, new UsableDiscountListParser(), myGiftCouponsPath, new BasicNameValuePair("user_id", LoginManager.getUserId()));
    }

    /**
     * 领取礼券，返回 CouponMsgModel
     */
    public void grab(BusinessHandler handler, String couponId) {
        // Sent as a POST, unlike the other four requests, and answered through CouponMsgParser
        // rather than CodeMsgParser.
        postWithParams(handler, new CouponMsgParser(), grabCouponPath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("coupon_id", couponId));
    }
}
