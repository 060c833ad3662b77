/*
 * Parses a honeymoon order detail response into one model. The code field is always copied. Order
 * fields and the item list are filled only when code is "1" and a data object exists, so callers
 * should check the code before reading anything else.
 */
package unnamed;

import com.torvara.android.model.honeymoon.HoneymoonOrderDetailModel;
import com.torvara.android.model.honeymoon.HoneymoonOrderListModel.HoneymoonOrderItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 蜜月旅行订单详情接口对应的解析类
 */
public class HoneymoonOrderDetailParser extends BaseParser {

	@Override
	public Object parse(String content) throws Exception {
		return parseOrderDetail(content);
	}

	public HoneymoonOrderDetailModel parseOrderDetail(String content)
			throws Exception {
		HoneymoonOrderDetailModel model = new HoneymoonOrderDetailModel();
		JSONObject info = new JSONObject(content);
		// optString gives "" when code is missing, so the equals check below cannot throw.
		String code = info.optString("code");
		model.setCode(code);

		JSONObject data = info.optJSONObject("data");
		if(code.equals("1") && data != null){
			model.setOrderNo(data.optString("orderNo"));
			model.setStatus(data.optString("status"));
			model.setPaidAmount(data.optString("paidAmount"));
			model.setTotalAmount(data.optString("totalAmount"));
			model.setCreateTime(data.optString("createTime"));
			model.setBizName(data.optString("bizName"));

			model.setCouponDiscount(data.optString("couponDiscount"));
			model.setBalanceDiscount(data.optString("balanceDiscount"));
			model.setDepartCity(data.optString("departCity"));
			
			// Without a list array the model's list is never set.
			JSONArray jsonArray = data.optJSONArray("list");
			if (jsonArray != null) {
				List<HoneymoonOrderItemModel> list = new ArrayList<HoneymoonOrderItemModel>();

				for (int i = 0; i < jsonArray.length(); i++) {
					HoneymoonOrderItemModel item = new HoneymoonOrderItemModel();

					JSONObject object = jsonArray.optJSONObject(i);
					item.setNum(object.optString("num"));
					item.setPlan_name(object.optString("plan_name"));
					item.setSku_name(object.optString("sku_name"));
					// Item price comes from display_price here, while the order list parser reads
					// price.
					item.setPrice(object.optString("display_price"));
					item.setImg(object.optString("img"));
					list.add(item);
				}
				model.setList(list);
			}
		}
		return model;
	}
}
