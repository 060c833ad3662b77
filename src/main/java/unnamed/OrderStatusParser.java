/*
 * Reads an order's payment status into an OrderStatusModel. msg and code are always copied. When
 * code is "1", the status, rules, first-pay rate and amount come from "data", and the trade
 * number, contract amount and trade status come from its optional "pay_order" object. Every field
 * not read stays an empty string, so each setter receives a value in all cases.
 */
package unnamed;

import com.torvara.android.model.profile.order.OrderStatusModel;

import org.json.JSONObject;

public class OrderStatusParser extends BaseParser {
	@Override
	public Object parse(String jsonReturn) throws Exception {
		return parseOrderStatus(jsonReturn);
	}

	public OrderStatusModel parseOrderStatus(String jsonReturn) throws Exception {
		OrderStatusModel orderStatusModel = new OrderStatusModel();
		JSONObject jsonObject = new JSONObject(jsonReturn);
		String msg = jsonObject.optString("msg");
		String code = jsonObject.optString("code");
		String status = "";
		String trade_no = "";
		String trade_status = "";
		String contract_amount = "";
		String discount_rule = "";
		String cashback_rule = "";
		String first_pay_rate = "";
		String amount="";
		// Calling equals on code cannot hit null, because optString returns an empty string for a
		// missing key.
		if (code.equals("1")) {
			JSONObject dataObject = jsonObject.optJSONObject("data");
			status = dataObject.optString("status");
			JSONObject payOrderObject = dataObject.optJSONObject("pay_order");
			// pay_order may be absent; its three fields then keep their empty defaults while the
			// rest of "data" is still read.
			if (payOrderObject != null) {
				trade_no = payOrderObject.optString("trade_no");
				contract_amount = payOrderObject.optString("contract_amount");
				trade_status = payOrderObject.optString("trade_status");
			}
			discount_rule = dataObject.optString("discount_rule");
			cashback_rule = dataObject.optString("cashback_rule");
			first_pay_rate=dataObject.optString("first_pay_rate");
			amount=dataObject.optString("amount");
		}
		orderStatusModel.setMsg(msg);
		orderStatusModel.setCode(code);
		orderStatusModel.setStatus(status);
		orderStatusModel.setTrade_no(trade_no);
		orderStatusModel.setTrade_status(trade_status);
		orderStatusModel.setDiscount_rule(discount_rule);
		orderStatusModel.setCashback_rule(cashback_rule);
		orderStatusModel.setContract_amount(contract_amount);
		orderStatusModel.setAmount(amount);
		orderStatusModel.setFirstPayRate(first_pay_rate);
		return orderStatusModel;
	}
}
