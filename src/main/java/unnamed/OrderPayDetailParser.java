/*
 * Maps a single payment record's JSON into an OrderPayDetailModel. parseOrderPayDetail reads every
 * field as a string from the "data" object and hands each to a setter, renaming several on the
 * way. trade_no becomes the pay order, create_time the pay date, payable the amount due and
 * trade_amount the paid amount. parse delegates, so the result also fits the BaseParser contract.
 */
package unnamed;

import com.torvara.android.model.profile.order.OrderPayDetailModel;

import org.json.JSONObject;

public class OrderPayDetailParser extends BaseParser {
	@Override
	public Object parse(String jsonReturn) throws Exception {
		return parseOrderPayDetail(jsonReturn);
	}

	public OrderPayDetailModel parseOrderPayDetail(String jsonReturn) throws Exception {
		OrderPayDetailModel orderPayDetailModel = new OrderPayDetailModel();
		JSONObject jsonObject = new JSONObject(jsonReturn);
		// No "code" check is made. If "data" is missing, optJSONObject returns null and the first
		// field read throws, so the call fails rather than returning an empty model.
		JSONObject dataObject = jsonObject.optJSONObject("data");
		// optString yields an empty string for an absent key, so each value passed to a setter
		// below is non-null.
		String trade_no = dataObject.optString("trade_no");
		String create_time = dataObject.optString("create_time");
		String payable = dataObject.optString("payable");
		String trade_amount = dataObject.optString("trade_amount");
		String cash_back = dataObject.optString("cash_back");
		String trade_status = dataObject.optString("trade_status");
		String total_price = dataObject.optString("total_price");
		String user_name = dataObject.optString("user_name");
		String creator_name = dataObject.optString("creator_name");
		String biz_name = dataObject.optString("biz_name");
		String biz_id = dataObject.optString("biz_id");
		String cash_back_txt = dataObject.optString("cash_back_txt");
  
		orderPayDetailModel.setPayOrder(trade_no);
		orderPayDetailModel.setPayDate(create_time);
		orderPayDetailModel.setShouldPay(payable);
		orderPayDetailModel.setPayMoney(trade_amount);
	    String balance_discount = dataObject.optString("balance_discount");
	    String coupon_discount = dataObject.optString("coupon_discount");
		orderPayDetailModel.setBalanceDiscount(balance_discount);
		orderPayDetailModel.setCouponDiscount(coupon_discount);
		orderPayDetailModel.setCashBack(cash_back);
		orderPayDetailModel.setTradeStatus(trade_status);
		orderPayDetailModel.setTotalPrice(total_price);
		orderPayDetailModel.setPayUserName(user_name);
		orderPayDetailModel.setCreatorName(creator_name);
		orderPayDetailModel.setBizName(biz_name);
		orderPayDetailModel.setBizId(biz_id);
		orderPayDetailModel.setCashBackTxt(cash_back_txt);
		String couponType=dataObject.optString("coupon_type");
		orderPayDetailModel.setCouponType(couponType);
		return orderPayDetailModel;
	}
}
