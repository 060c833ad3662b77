/*
 * Sends the order gift requests through ApiClient's get and post helpers, each to a fixed path on
 * the host set in initOptions. The init and detail calls pass a parser, while submit, create and
 * update pass none. Every call except detail reads the user id from LoginManager.getUserId() at
 * call time. Create and update build their fields from the shared orderGiftParams, while submit
 * lists its own.
 */
package unnamed;

import com.torvara.android.model.ordergift.OrderGift;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单礼：首页数据、提交申请、收货地址、申请详情。回复的 code 为 0 表示成功，内容在 message 里。
 */
public class OrderGiftRequest extends ApiClient {

    /**
     * Paths relative to the host below. The two address paths are used with identical parameters.
     */
    private final String initPath = "/ordergift/init";
    private final String submitPath = "/ordergift/submit";
    private final String createPath = "/ordergift/address/create";
    private final String updatePath = "/ordergift/address/update";
    private final String detailPath = "/ordergift/detail";

    public OrderGiftRequest() {
        super();
    }

    public OrderGiftRequest(RequestOptions options) {
        super(options);
    }

    @Override
    protected void initOptions(RequestOptions options) {
        // All requests of this class go to this host. It is assigned before super.initOptions
        // runs, so the field is already set during that call.
        host = "n.weddingplanner.example";
        super.initOptions(options);
    }

    /**
     * 订单礼首页，返回 OrderGiftInitModel
     */
    public void getOrderGiftInit(BusinessHandler handler) {
        // Only the user id is sent. OrderGiftInitParser turns the reply into the result.
        getWithParams(handler, new OrderGiftInitParser(), initPath, new BasicNameValuePair("user_id", LoginManager.getUserId()));
    }

    /**
     * 提交订单礼申请，回复原样交给调用方
     */
    public void submit(BusinessHandler handler, OrderGift order) {
        // Unlike create and update, submit sends desk count, desk price, total amount and date,
        // and sends no apply_id, city or consignee fields.
        postWithParams(handler, null, submitPath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("appoint_order_id", order.getAppointId()), new BasicNameValuePair("name", order.getUserName()),
                new BasicNameValuePair("mobile", order.getPhoneNumber()), new BasicNameValuePair("identity_no", order.getUserIdNumber()),
                new BasicNameValuePair("identity_img", order.getUserIdImage()), new BasicNameValuePair("pay_image", order.getOrderImage()),
                new BasicNameValuePair("desk", order.getDeskCount()), new BasicNameValuePair("price", order.getDeskPrice()),
                new BasicNameValuePair("total_price", order.getTotalAmount()), new BasicNameValuePair("date", order.getDate()));
    }

    /**
     * 为已提交的申请（apply_id）填写收货地址，回复原样交给调用方
     */
    public void createOrderGift(BusinessHandler handler, OrderGift order) {
        postWithList(handler, null, createPath, orderGiftParams(order));
    }

    /**
     * 商家已确认的订单（appoint_order_id）连同证件、凭证和收货地址一起提交，回复原样交给调用方
     */
    public void updateOrderGift(BusinessHandler handler, OrderGift order) {
        // Same parameter list as createOrderGift; only the path differs.
        postWithList(handler, null, updatePath, orderGiftParams(order));
    }

    /**
     * A field added here goes to both createOrderGift and updateOrderGift. Both apply_id and
     * appoint_order_id are always sent, whichever one the request is about.
     */
    private ArrayList<NameValuePair> orderGiftParams(OrderGift order) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", LoginManager.getUserId()));
        params.add(new BasicNameValuePair("apply_id", order.getApplyId()));
        params.add(new BasicNameValuePair("appoint_order_id", order.getAppointId()));
        params.add(new BasicNameValuePair("name", order.getUserName()));
        params.add(new BasicNameValuePair("mobile", order.getPhoneNumber()));
        params.add(new BasicNameValuePair("identity_no", order.getUserIdNumber()));
        params.add(new BasicNameValuePair("identity_img", order.getUserIdImage()));
        params.add(new BasicNameValuePair("pay_image", order.getOrderImage()));
        params.add(new BasicNameValuePair("order_city", order.getCity()));
        params.add(new BasicNameValuePair("region", order.getConsigneeRegion()));
        params.add(new BasicNameValuePair("address", order.getConsigneeAddress()));
        params.add(new BasicNameValuePair("consignee", order.getConsigneeName()));
        params.add(new BasicNameValuePair("consignee_mobile", order.getConsigneePhone()));
        params.add(new BasicNameValuePair("comment", order.getConsigneeRemarks()));
        return params;
    }

    /**
     * 申请详情，返回 OrderGift（没有内容时为 null）
     */
    public void getOrderGiftDetail(BusinessHandler handler, String orderId, String userId) {
        // userId comes from the caller rather than from LoginManager, unlike the other requests.
        getWithParams(handler, new OrderGiftParser(), detailPath, new BasicNameValuePair("order_id", orderId),
                new BasicNameValuePair("user_id", userId));
    }
}
