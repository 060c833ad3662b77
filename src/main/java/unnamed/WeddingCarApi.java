/*
 * Builds and sends the wedding-car requests through ApiClient: car list, filter tags, car detail,
 * the user's orders and order detail, order creation and repayment. Most calls attach the current
 * city from AppConfig. Some use the city's short name and others its Chinese name, depending on
 * the endpoint. Reads use getWithParams with a dedicated task object as parser. The two order
 * writes use postWithParams with a null parser. User-scoped calls read the user id from
 * LoginManager each time, so they need a logged-in user at call time.
 */
package unnamed;

import com.torvara.android.model.profile.order.PayCarArgumentModel;
import com.torvara.android.view.pay.PayStrategy.PayChannel;
import com.torvara.library.controller.BusinessHandler;

import org.apache.http.message.BasicNameValuePair;

public class WeddingCarApi extends ApiClient {

    public WeddingCarApi() {
        super();
    }

    public WeddingCarApi(RequestOptions options) {
        super(options);
    }

    /**
     * 婚车列表
     * 
     * @param handler
     * @param offset
     * @param limit
     * @param sort
     * @param style
     * @param category
     * @param carType
     */
    public void getCarList(BusinessHandler handler, int offset, int limit, String sort, String style, String category, String carType) {
        // offset and limit become strings by concatenation, for example offset 20 gives "20". The
        // argument names do not match the keys: style is sent as "type", category as "color" and
        // carType as "brand". The city uses the short name.
        getWithParams(handler, new CarListTask(), "/new/hunche/list", new BasicNameValuePair("offset", offset + ""), new BasicNameValuePair(
                "limit", limit + ""), new BasicNameValuePair("sort", sort), new BasicNameValuePair("type", style), new BasicNameValuePair(
                "color", category), new BasicNameValuePair("brand", carType), new BasicNameValuePair("city",AppConfig.getCurrentCity().getShortName()));
    }

    /**
     * 筛选条件
     */
    public void getCarTags(BusinessHandler handler) {
        // No parameters: the tag endpoint is queried as is, with no city or user.
        getWithParams(handler, new CarTagTask(), "/new/hunche/tag");
    }

    /**
     * 婚车详情
     * 
     * @param handler
     * @param carId
     */
    public void getCarDetail(BusinessHandler handler, String carId) {
        // The detail call sends the city's Chinese name (getNameCn), while the list and order
        // calls send getShortName.
        getWithParams(handler, new CarDetailTask(), "/new/hunche/detail", new BasicNameValuePair("id", carId), new BasicNameValuePair(
                "city", AppConfig.getCurrentCity().getNameCn()));
    }

    public void getCarOrderList(BusinessHandler handler, int offset, int limit) {
        // Paged order list for the logged-in user, using the same offset and limit string
        // conversion and the city short name as getCarList.
        getWithParams(handler, new CarOrderListTask(), "/new/hunche/order_list",new BasicNameValuePair("user_id", LoginManager.getUserId()), new BasicNameValuePair(
                "offset", offset + ""), new BasicNameValuePair("limit", limit + ""),new BasicNameValuePair("city",AppConfig.getCurrentCity().getShortName()));
    }

    public void getCarOrderDetail(BusinessHandler handler, String orderId) {
        // orderId + "" turns a null id into the literal text "null" instead of failing.
        getWithParams(handler, new CarOrderDetailTask(), "/new/hunche/order_detail",new BasicNameValuePair("user_id",LoginManager.getUserId()), new BasicNameValuePair("id", orderId + ""),new BasicNameValuePair("city",AppConfig.getCurrentCity().getShortName()));
    }

    public void createCarOrder(BusinessHandler handler, PayCarArgumentModel payCarArgumentModel)
    {
        // The order model's trade number is sent under "id", and pay_method comes from
        // getPayChannel().getValue(). A model without a pay channel throws NullPointerException
        // before any request goes out. The parser is null, so no parsed result is built here.
        postWithParams(handler, null, "/new/hunche/order_create", new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("id", payCarArgumentModel.getTrade_no()), new BasicNameValuePair("order_amount",
                        payCarArgumentModel.getOrderAmount()), new BasicNameValuePair("order_remark",
                        payCarArgumentModel.getOrderRemark()), new BasicNameValuePair("order_from", payCarArgumentModel.getOrderFrom()),
                new BasicNameValuePair("name", payCarArgumentModel.getOrderName()), new BasicNameValuePair("mobile",
                        payCarArgumentModel.getOrderMobile()), new BasicNameValuePair("demand_date", payCarArgumentModel.getDemandDate()),
                new BasicNameValuePair("coupon_id", payCarArgumentModel.getCouponId()), new BasicNameValuePair("address",
                        payCarArgumentModel.getAddress()), new BasicNameValuePair("is_discount", payCarArgumentModel.getIs_discount()),
                new BasicNameValuePair("over_ring", payCarArgumentModel.getOverRing()), new BasicNameValuePair("over_mileage",
                        payCarArgumentModel.getOverMileage()), new BasicNameValuePair("over_time", payCarArgumentModel.getOverTime()),
                new BasicNameValuePair("extra", payCarArgumentModel.getExtra()), new BasicNameValuePair("city", AppConfig.getCurrentCity().getNameCn()),
                new BasicNameValuePair("pay_method", payCarArgumentModel.getPayChannel().getValue()),
                new BasicNameValuePair("coupon_receive_id", payCarArgumentModel.getCoupon_receive_id())
                );
    }

    public void repayCarOrder(BusinessHandler handler, String orderId, String orderFrom, PayChannel payChannel) {
        // Both orderId and orderFrom are concatenated with "", so a null becomes "null".
        // payChannel must be non-null because getValue is called on it. The city uses the short
        // name, unlike createCarOrder, which sends getNameCn.
        postWithParams(handler, null, "/new/hunche/order_repay", new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("id", orderId + ""), new BasicNameValuePair("order_from", orderFrom + ""), new BasicNameValuePair(
                        "city", AppConfig.getCurrentCity().getShortName()),new BasicNameValuePair("pay_method", payChannel.getValue()));
    }

}
