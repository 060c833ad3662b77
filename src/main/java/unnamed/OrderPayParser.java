/*
 * Parses a payment-history response into an OrderPayModel. code and msg are always copied. Only
 * when code is "1" are the order summary fields read from data.orderInfo and the "list" array
 * turned into PayModel entries. Each entry carries amount, trade number, time, status, detail
 * flag, business name and image, use-back, service type and cash flag. Otherwise every summary
 * field keeps its empty-string initial value, and the pay list is empty but non-null.
 */
package unnamed;

import com.torvara.android.model.profile.order.OrderPayModel;
import com.torvara.android.model.profile.order.PayModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderPayParser extends BaseParser {
	@Override
	public Object parse(String jsonReturn) throws Exception {
		return parseOrderPay(jsonReturn);
	}

	public OrderPayModel parseOrderPay(String jsonReturn) throws Exception {
		OrderPayModel orderPayModel = new OrderPayModel();
		JSONObject jsonObject = new JSONObject(jsonReturn);
		// "data" and its "orderInfo" are looked up before the code check, so a missing "data"
		// makes the next lookup throw whatever the code is.
		JSONObject dataObject = jsonObject.optJSONObject("data");
		String msg = jsonObject.optString("msg");
		String code = jsonObject.optString("code");
		JSONObject orderObject = dataObject.optJSONObject("orderInfo");
		ArrayList<PayModel> payModels = new ArrayList<PayModel>();
		// Empty defaults let a non-success response still yield a model whose strings are all
		// non-null.
		String total = "";
		String appointment = "";
		String realname = "";
		String city_name = "";
		String total_price = "";
		String biz_name = "";
		String use_back = "";
		String biz_img = "";
		String service_type = "";
		String cash_flag = "";
		if ("1".equals(code)) {
			JSONArray jsonArray = dataObject.optJSONArray("list");
			total = dataObject.optString("total");
			appointment = orderObject.optString("appointment");
			realname = orderObject.optString("realname");
			city_name = orderObject.optString("city_name");
			total_price = orderObject.optString("total_price");
			// A null or empty list skips the loop and leaves payModels empty.
			if (jsonArray != null && jsonArray.length() > 0) {
				JSONObject payObject;
				for (int i = 0; i < jsonArray.length(); i++) {
					payObject = jsonArray.optJSONObject(i);
					PayModel payModel = new PayModel();
					String trade_amount = payObject.optString("trade_amount");
					payModel.setPayMoney(trade_amount);
					String trade_no = payObject.optString("trade_no");
					payModel.setPayOrder(trade_no);
					String create_time = payObject.optString("create_time");
					payModel.setPayDate(create_time);
					String trade_status = payObject.optString("trade_status");
					payModel.setPayState(trade_status);
					String have_detail =payObject.optString("have_detail");
					payModel.setPayDetail(have_detail);
					biz_name = payObject.optString("biz_name");
					payModel.setBizName(biz_name);
					use_back = payObject.optString("use_back");
					payModel.setUseBack(use_back);
					biz_img = payObject.optString("biz_img");
					payModel.setBizImg(biz_img);
					service_type = payObject.optString("service_type");
					payModel.setService_type(service_type);
					cash_flag = payObject.optString("cash_flag");
					payModel.setCash_flag(cash_flag);
					
					payModels.add(payModel);
				}
			}
		}
		orderPayModel.setPayModels(payModels);
		// total_price from orderInfo is stored as the total money, separate from the data-level
		// "total" set below.
		orderPayModel.setTotalMoney(total_price);
		orderPayModel.setOrderNumber(appointment);
		orderPayModel.setOrderCity(city_name);
		orderPayModel.setOrderName(realname);
		orderPayModel.setTotal(total);
		orderPayModel.setCode(code);
		orderPayModel.setMsg(msg);
		return orderPayModel;
	}
}
