/*
 * Issues the honeymoon travel requests: index, product detail, paged and single overseas listings,
 * destinations, and order create, repay, list and detail. Each call names its endpoint, a parser
 * or null, and its query pairs. Most calls add the current city from AppConfig and the user id
 * from LoginManager. The city is sent in different forms: the short name for index, repay and the
 * order list and detail, and the Chinese name for detail, travel and order creation.
 */
package unnamed;

import com.torvara.android.model.profile.order.HoneymoonPayModel;
import com.torvara.android.view.pay.PayStrategy;
import com.torvara.library.controller.BusinessHandler;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 蜜月旅行
 */
public class HoneymoonRequest extends ApiClient {

    private final String baseUrl2 = "https://m.service.example";

    private final String indexPath = "/new/honeymoon/index_v2";
    private final String detailPath = "/new/honeymoon/detail";

    /**
     * These two templates are full URLs built on baseUrl2, unlike the relative path constants.
     * Each carries a "$1" placeholder that loadPage and loadTravel replace.
     */
    private String pagePathTemplate = baseUrl2 + "/HaiWaiHunLi/page-$1";
    private final String travelPathTemplate = baseUrl2 + "/HaiWaiHunLi/travel-$1";

    private final String destinationPath = "/new/honeymoon/destination";

    public HoneymoonRequest() {
    }

    public HoneymoonRequest(RequestOptions options) {
        super(options);
    }

    public void loadIndex(BusinessHandler handler) {
        getWithParams(handler, new HoneymoonIndexParser(), indexPath,
                new BasicNameValuePair("city", AppConfig.getCurrentCity().getShortName()));
    }

    public void loadDetail(BusinessHandler handler, String productId) {
        getWithParams(handler, new HoneymoonDetailParser(), detailPath,
                new BasicNameValuePair("id", productId),
                new BasicNameValuePair("city", AppConfig.getCurrentCity().getNameCn()));
    }

    public void loadPage(BusinessHandler handler, int page) {
        // The page number replaces "$1", so page 3 yields ".../HaiWaiHunLi/page-3". The limit is
        // fixed at 20.
        String targetUrl = pagePathTemplate.replace("$1", "" + page);
        getWithParams(handler, new OverseasWeddingIndexParser(), targetUrl,
                new BasicNameValuePair("test", "dxl"), new BasicNameValuePair("limit", "20"));
    }

    public void loadTravel(BusinessHandler handler, String productId) {
        // The product id fills "$1" in the URL and is also sent again as the id parameter.
        String travelUrl = travelPathTemplate.replace("$1", productId);
        getWithParams(handler, new OverseasWeddingDetailParser(), travelUrl,
                new BasicNameValuePair("id", productId), new BasicNameValuePair("city", AppConfig
                        .getCurrentCity().getNameCn()), new BasicNameValuePair("test", "dxl"));
    }

    public void loadDestinations(BusinessHandler handler) {
        // The explicit empty array sends the request with no query pairs and no parser.
        // loadOverseasDestinations calls the same path with type=haiwai.
        getWithParams(handler, null, destinationPath, new NameValuePair[]{});
    }

    public void loadOverseasDestinations(BusinessHandler handler) {
        getWithParams(handler, null, destinationPath, new BasicNameValuePair("type", "haiwai"));
    }

    /**
     * Every order field is read from payModel, and pay_method is the value of its pay channel. The
     * order is posted without a parser.
     */
    public void createOrder(BusinessHandler handler, HoneymoonPayModel payModel) {
        postWithParams(handler, null, "/new/honeymoon/order_create",
                new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("city", AppConfig.getCurrentCity().getNameCn()),
                new BasicNameValuePair("order_amount", payModel.getOrderAmount()),
                new BasicNameValuePair("order_from", payModel.getOrderFrom()),
                new BasicNameValuePair("depart_date", payModel.getDepart_date()),
                new BasicNameValuePair("depart_city", payModel.getDepart_city()),
                new BasicNameValuePair("order_remark", payModel.getOrderRemark()),
                new BasicNameValuePair("is_discount", payModel.getIs_discount()),
                new BasicNameValuePair("extra", payModel.getExtra()),
                new BasicNameValuePair("pay_method", payModel.getPayChannel().getValue()),
                new BasicNameValuePair("coupon_receive_id", payModel.getCoupon_receive_id()));
    }

    public void repayOrder(BusinessHandler handler, String orderId, String orderFrom,
            PayStrategy.PayChannel payChannel) {
        // The orderId + "" concatenation turns a null id into the text "null" rather than failing.
        postWithParams(handler, null, "/new/honeymoon/order_repay",
                new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair(
                        "id", orderId + ""),
                new BasicNameValuePair("order_from", orderFrom + ""), new BasicNameValuePair("city",
                        AppConfig.getCurrentCity().getShortName()), new BasicNameValuePair(
                        "pay_method", payChannel.getValue()));

    }

    public void loadOrders(BusinessHandler handler, int offset, int limit) {
        // offset and limit are sent as decimal text, so offset 20 and limit 10 become "20" and
        // "10".
        getWithParams(handler, new HoneymoonOrderListParser(), "/new/honeymoon/order_list",
                new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("offset", offset + ""), new BasicNameValuePair("limit",
                        limit + ""),
                new BasicNameValuePair("city", AppConfig.getCurrentCity().getShortName()));
    }

    public void loadOrderDetail(BusinessHandler handler, String orderid) {
        getWithParams(handler, new HoneymoonOrderDetailParser(), "/new/honeymoon/order_detail",
                new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("id", orderid + ""),
                new BasicNameValuePair("city", AppConfig.getCurrentCity().getShortName()));
    }
}
