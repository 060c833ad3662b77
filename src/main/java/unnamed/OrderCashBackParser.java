/*
 * Converts a cash-back statement response into an OrderCashBackModel. parseCashBack reads the
 * count and amount totals from the "data" object, then walks its "list" array and copies seven
 * string fields from each entry into an OrderCashBackItemModel. parse simply delegates, so callers
 * working through the BaseParser type receive the same model as an Object.
 */
package unnamed;

import com.torvara.android.model.profile.order.OrderCashBackItemModel;
import com.torvara.android.model.profile.order.OrderCashBackModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderCashBackParser extends BaseParser {
	
	@Override
	public Object parse(String jsonReturn) throws Exception {
		return parseCashBack(jsonReturn);
	}
	
	public OrderCashBackModel parseCashBack(String jsonReturn) throws Exception{
		OrderCashBackModel cashBackModel = new OrderCashBackModel();
		JSONObject jsonObject = new JSONObject(jsonReturn);
		// optJSONObject returns null when "data" is missing or is not an object; the reads below
		// then throw, and no model is returned.
		JSONObject dataObject = jsonObject.optJSONObject("data");
		String total = dataObject.optString("total");
		String cashTotal = dataObject.optString("total_amount");
		JSONArray jsonArray = dataObject.optJSONArray("list");
		ArrayList<OrderCashBackItemModel> cashBackItemModels = new ArrayList<OrderCashBackItemModel>();
		OrderCashBackItemModel cashBackItemModel;
		
		JSONObject itemObject;
		// Items keep the array order, and a field missing from an entry becomes an empty string
		// rather than null.
		for(int i = 0;i < jsonArray.length();i++){
			itemObject = jsonArray.optJSONObject(i);
			String amount = itemObject.optString("amount");
			String remark = itemObject.optString("remark");
			String trade_no = itemObject.optString("trade_no");
			String time = itemObject.optString("time");
			String direction = itemObject.optString("direction");
			String service_type = itemObject.optString("service_type");
            String appointmentID = itemObject.optString("appointmentid");
			cashBackItemModel = new OrderCashBackItemModel();
			cashBackItemModel.setAmount(amount);
			cashBackItemModel.setRemark(remark);
			cashBackItemModel.setTrade_no(trade_no);
			cashBackItemModel.setTime(time);
			cashBackItemModel.setDirection(direction);
			cashBackItemModel.setServiceType(service_type);
            cashBackItemModel.setAppointmentID(appointmentID);
			cashBackItemModels.add(cashBackItemModel);
		}
		cashBackModel.setTotal(total);
		cashBackModel.setCashBackTotal(cashTotal);
		cashBackModel.setCashBackModels(cashBackItemModels);
		return cashBackModel;
	}

}
