/*
 * Builds an OrderPayMethodsModel listing the payment methods a response offers. When the top-level
 * code is "1", the default method id is stored and each key of data.methods becomes a map entry.
 * That entry's MethodModel carries the method's name, remark and availability string. Any other
 * code returns a model with nothing set.
 */
package unnamed;

import com.torvara.android.model.profile.order.OrderPayMethodsModel;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class OrderPayMethodsParser extends BaseParser {
	@Override
	public Object parse(String jsonReturn) throws Exception {
		return parseOrderPayMethods(jsonReturn);
	}

	public OrderPayMethodsModel parseOrderPayMethods(String jsonReturn) throws Exception {
		OrderPayMethodsModel orderPayMethodsModel = new OrderPayMethodsModel();
		HashMap<String, OrderPayMethodsModel.MethodModel> methodMap = new HashMap<String, OrderPayMethodsModel.MethodModel>();
		JSONObject jsonObject = new JSONObject(jsonReturn);
		JSONObject dataObject = jsonObject.optJSONObject("data");
		String code = jsonObject.optString("code");
		// Read before the code check, so a response lacking "data" throws here whatever its code.
		JSONObject methodsObject = dataObject.optJSONObject("methods");
		
		if ("1".equals(code)) {
			String defaultMethod = dataObject.optString("default");
			orderPayMethodsModel.setDefaultMethod(defaultMethod);
			// HashMap does not keep the JSON key order, so callers cannot rely on the order of the
			// methods.
			Iterator<String> it = methodsObject.keys();
			while (it.hasNext()) {
				String key = it.next();
				OrderPayMethodsModel.MethodModel methodModel = new OrderPayMethodsModel.MethodModel();
				JSONObject detailObj = methodsObject.optJSONObject(key);
				String name = detailObj.optString("name");
				String remark = detailObj.optString("remark");
				String is_available = detailObj.optString("is_available");
				methodModel.setName(name);
				methodModel.setRemark(remark);
				methodModel.setIsAvailable(is_available);
				methodMap.put(key, methodModel);
			}
			orderPayMethodsModel.setPayMethods(methodMap);
		}
		return orderPayMethodsModel;
	}
}
