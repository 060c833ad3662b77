/*
 * Parses a single gift-money order from the message object of a response, copying status, hotel,
 * table, user identity and shipping fields onto one model. The method returns null when there is
 * no order to show.
 */
package unnamed;

import com.torvara.android.model.ordergift.OrderGift;

import org.json.JSONObject;

/**
 * 礼金订单Api解析
 */
public class OrderGiftParser extends BaseParser {

	/**
	 * 解析各接口信息
	 */
	@Override
	public Object parse(String content) throws Exception {
		return parseOrderGift(content);
	}

	public OrderGift parseOrderGift(String content) throws Exception {
		OrderGift ordergift = null;
		JSONObject jsonObj = new JSONObject(content);
		JSONObject message = jsonObj.optJSONObject("message");
		// An absent message or an empty one such as {} leaves the result null. {"status":2} yields
		// a model with statusCode 2 and "" for every missing text field.
		if (message != null && !message.toString().equals("{}")
				&& !message.toString().equals("")) {
			ordergift = new OrderGift();
			ordergift.setCity(message.optString("order_city"));
			ordergift.setStatusCode(message.optInt("status"));
			ordergift.setStatusText(message.optString("status_show"));
			// The failure reason is read from failed_message, while the init parser reads
			// show_message.
			ordergift.setStatusReason(message.optString("failed_message"));
			ordergift.setMessage(message.optString("sms_show"));
			ordergift.setMessageDesc(message.optString("sms_attention"));
			ordergift.setHotelName(message.optString("hotel_name"));
			ordergift.setDeskCount(message.optString("desk"));
			ordergift.setDeskPrice(message.optString("price"));
			ordergift.setTotalAmount(message.optString("total_price"));
			ordergift.setDate(message.optString("date"));
			ordergift.setOrderImage(message.optString("pay_image"));
			ordergift.setUserName(message.optString("name"));
			ordergift.setPhoneNumber(message.optString("mobile"));
			ordergift.setUserIdNumber(message.optString("identity_no"));
			ordergift.setUserIdImage(message.optString("identity_img"));
			ordergift.setExpressNumber(message.optString("express_no"));
			ordergift.setConsigneeName(message.optString("consignee"));
			ordergift.setConsigneePhone(message.optString("consignee_mobile"));
			ordergift.setConsigneeAddress(message.optString("address"));
			ordergift.setConsigneeRemarks(message.optString("comment"));
		}

		return ordergift;
	}

}
