/*
 * Reads an order-submission response into an OrderModel. code and msg are always copied. Only when
 * code matches OrderResult.success's code are the order id and new-order flag read from "data",
 * along with the top-level new-user flag. "code" and "msg" are read with getString, so a response
 * without them throws.
 */
package unnamed;

import com.torvara.android.model.more.OrderModel;

import org.json.JSONObject;

public class OrderParser extends BaseParser {

    @Override
    public Object parse(String jsonReturn) throws Exception {
        return parseOrder(jsonReturn);
    }

    public OrderModel parseOrder(String jsonReturn) throws Exception {
        OrderModel orderModel = new OrderModel();
        JSONObject jsonObject = new JSONObject(jsonReturn);
        String code = jsonObject.getString("code");
        String msg = jsonObject.getString("msg");
        // Read outside the success branch, but applied only inside it.
        String isNewUser = jsonObject.optString("is_new_user");
        orderModel.setCode(code);
        orderModel.setMsg(msg);
        if (OrderResult.success.getCode().equals(code)) {
            JSONObject json = jsonObject.getJSONObject("data");
            String isNewOrder = json.optString("is_new_order");
            String order_id = json.optString("order_id");
            // Only "1" and "0" set a flag; any other value, including an empty or missing one,
            // leaves the model's default untouched.
            if ("1".equals(isNewOrder)) {
                orderModel.setNewOrder(true);
            } else if ("0".equals(isNewOrder)) {
                orderModel.setNewOrder(false);
            }
            if ("1".equals(isNewUser)) {
                orderModel.setNewUser(true);
            } else if ("0".equals(isNewUser)) {
                orderModel.setNewUser(false);
            }
            orderModel.setOrder_id(order_id);
        }
        return orderModel;
    }
}
