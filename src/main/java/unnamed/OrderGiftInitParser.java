/*
 * Builds the starting state of the gift-money order screen from the message object of one
 * response. Four optional sections are read independently: applied orders from apply_list, one
 * order awaiting confirmation from biz_confirm_list, recommended hotels from hotel_list, and image
 * storage keys from img_storage_object. A missing section leaves its field on the model unset and
 * does not affect the other sections.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.ordergift.OrderGift;
import com.torvara.android.model.ordergift.OrderGiftInitModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼金订单Api解析
 */
public class OrderGiftInitParser extends BaseParser {
	/**
	 * 解析各接口信息
	 */
	@Override
	public Object parse(String content) throws Exception {
		return parseOrderGiftInit(content);
	}

	public OrderGiftInitModel parseOrderGiftInit(String content)
			throws Exception {
		OrderGiftInitModel ordergiftinit = new OrderGiftInitModel();
		JSONObject jsonObj = new JSONObject(content);
		// Every section is read from message directly, so the response must contain it.
		JSONObject message = jsonObj.optJSONObject("message");

		JSONArray applyRecord = message.optJSONArray("apply_list");
		if (applyRecord != null) {
			List<OrderGift> pendingList = new ArrayList<OrderGift>();
			for (int i = 0; i < applyRecord.length(); i++) {
				// getJSONObject throws on a non-object entry, which fails the whole parse rather
				// than skipping that entry.
				JSONObject apply = applyRecord.getJSONObject(i);
				OrderGift ordergift = new OrderGift();
				ordergift.setOrderId(apply.optString("order_id"));
				ordergift.setHotelName(apply.optString("hotel_name"));
				ordergift.setHotelImage(apply.optString("hotel_pic"));
				ordergift.setHotelId(apply.optString("hotel_id"));
				// status is read as an int that is 0 when absent, while status_show carries its
				// display text.
				ordergift.setStatusCode(apply.optInt("status"));
				ordergift.setStatusText(apply.optString("status_show"));
				ordergift.setStatusReason(apply.optString("show_message"));
				ordergift.setNeedAddress(apply.optBoolean("address_empty"));
				ordergift.setApplyId(apply.optString("apply_id"));
				ordergift.setExpressNumber(apply.optString("express_no"));
				pendingList.add(ordergift);
			}
			ordergiftinit.setAppliedList(pendingList);
		}

		JSONObject bconfirm = message.optJSONObject("biz_confirm_list");
		// The confirm order is built only when appoint_order_id is non-empty, so an object with ""
		// or no id is ignored.
		if (bconfirm != null
				&& !TextUtils
						.isEmpty(bconfirm.optString("appoint_order_id"))) {
			OrderGift confirmOrder = new OrderGift();
			confirmOrder.setHotelName(bconfirm.optString("hotel_name"));
			confirmOrder.setAppointId(bconfirm.optString("appoint_order_id"));
			confirmOrder.setUserName(bconfirm.optString("user_name"));
			confirmOrder.setPhoneNumber(bconfirm.optString("mobile"));
			confirmOrder.setUserIdNumber(bconfirm.optString("identity_no"));
			confirmOrder.setUserIdImage(bconfirm.optString("identity_img"));
			confirmOrder.setOrderImage(bconfirm.optString("pay_image"));
			confirmOrder.setDeskCount(bconfirm.optString("desk"));
			confirmOrder.setDeskPrice(bconfirm.optString("price"));
			confirmOrder.setTotalAmount(bconfirm.optString("total_price"));
			confirmOrder.setDate(bconfirm.optString("date"));
			confirmOrder.setCity(bconfirm.optString("city"));

			ordergiftinit.setConfirmOrderGift(confirmOrder);
		}

		JSONArray recommendRecord = message.optJSONArray("hotel_list");
		if (recommendRecord != null) {
			ArrayList<OrderGift> recommendList = new ArrayList<OrderGift>();
			for (int i = 0; i < recommendRecord.length(); i++) {
				JSONObject recommend = recommendRecord.getJSONObject(i);
				OrderGift ordergift = new OrderGift();
				ordergift.setHotelName(recommend.optString("hotel_name"));
				ordergift.setAppointId(recommend.optString("appoint_order_id"));
				ordergift.setHotelId(recommend.optString("hotel_id"));
				ordergift.setCity(recommend.optString("city"));
				ordergift.setDate(recommend.optString("appoint_datetime"));
				recommendList.add(ordergift);
			}
			ordergiftinit.setRecommendList(recommendList);
		}

		JSONObject imgStorageObject = message
				.optJSONObject("img_storage_object");
		// identity and invoice fall back to "" when they are absent inside a present object.
		if (imgStorageObject != null) {
			ordergiftinit.setIdCardImgStorageObj(imgStorageObject
					.optString("identity"));
			ordergiftinit.setOrderImgStorageObj(imgStorageObject
					.optString("invoice"));
		}
		return ordergiftinit;
	}

}
