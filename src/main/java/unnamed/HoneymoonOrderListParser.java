/*
 * Parses a honeymoon order list response into a model holding code, msg, total, business name and
 * the orders. Unlike the detail parser, it reads data whatever the code is, and it always sets an
 * order list.
 */
package unnamed;

import com.torvara.android.model.honeymoon.HoneymoonOrderListModel;
import com.torvara.android.model.honeymoon.HoneymoonOrderListModel.HoneymoonOrderItemModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 蜜月旅行订单列表接口对应的解析类
 */
public class HoneymoonOrderListParser extends BaseParser {

	@Override
	public Object parse(String content) throws Exception {
		return parseOrderList(content);
	}

	public HoneymoonOrderListModel parseOrderList(String content)
			throws Exception {
		HoneymoonOrderListModel model = new HoneymoonOrderListModel();
		List<HoneymoonOrderItemModel> value_list = new ArrayList<HoneymoonOrderItemModel>();
		JSONObject info = new JSONObject(content);
		model.setCode(info.optString("code"));
		model.setMsg(info.optString("msg"));

		// Total and bizName are read straight from data, which the response must therefore
		// contain.
		JSONObject data = info.optJSONObject("data");
		// optInt gives 0 when total is absent.
		model.setTotal(data.optInt("total"));
		model.setBizName(data.optString("bizName"));

		JSONArray json_list = data.optJSONArray("list");
		// A missing or empty list leaves the order list empty, not null.
		if (json_list != null && json_list.length() > 0) {
			for (int i = 0; i < json_list.length(); i++) {
				HoneymoonOrderItemModel item = new HoneymoonOrderItemModel();
				JSONObject object = json_list.optJSONObject(i);
				item.setOrderId(object.optString("orderId"));
				item.setOrderNo(object.optString("orderNo"));
				item.setCreateTime(object.optString("createTime"));
				item.setStatus(object.optString("status"));
				item.setSku_name(object.optString("sku_name"));
				item.setPlan_id(object.optString("plan_id"));
				item.setPlan_name(object.optString("plan_name"));
				// Price here comes from the price key, while the detail parser reads
				// display_price.
				item.setPrice(object.optString("price"));
				item.setNum(object.optString("num"));
				item.setTotalAmount(object.optString("totalAmount"));
				item.setPaidAmount(object.optString("paidAmount"));
				item.setImg(object.optString("img"));
				value_list.add(item);
			}
		}
		model.setOrderList(value_list);
		return model;
	}
}
