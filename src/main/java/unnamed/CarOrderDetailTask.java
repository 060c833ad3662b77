/*
 * Wraps a car order detail response in a WeddingCarOrderBean that carries the response's code and
 * msg whether or not data holds an order.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.weddingCar.WeddingCarOrderBean;

/**
 * 婚车订单详情：data 绑定为订单，code 和 msg 取自回复本身（调用方以 code "1" 判断成功）。
 */
public class CarOrderDetailTask extends ResponseParser<WeddingCarOrderBean> {

    @Override
    public Object parse(String response) throws Exception {
        JSONObject object = JSON.parseObject(response);
        String data = object.getString("data");
        // Only data text starting with "{" is bound; a missing data, "" or "[]" gives a blank bean
        // instead.
        WeddingCarOrderBean order = data == null || !data.startsWith("{") ? new WeddingCarOrderBean()
                : JSON.parseObject(data, WeddingCarOrderBean.class);
        order.setCode(object.getString("code"));
        order.setMsg(object.getString("msg"));
        return order;
    }
}
