/*
 * Reads one page of car orders into an ArrayList of WeddingCarOrderBean, bound from data.list with
 * fastjson.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.weddingCar.WeddingCarOrderBean;

import java.util.ArrayList;

/**
 * 婚车订单列表：code "1" 时返回 data.list 的订单，其他 code 返回 null（列表页显示加载失败）。
 */
public class CarOrderListTask extends ResponseParser<ArrayList<WeddingCarOrderBean>> {

    @Override
    public Object parse(String response) throws Exception {
        JSONObject object = JSON.parseObject(response);
        ArrayList<WeddingCarOrderBean> orders = new ArrayList<WeddingCarOrderBean>();
        // A missing data or list leaves the list empty rather than failing, so a success code with
        // no orders gives an empty list.
        if ("1".equals(object.getString("code")) && object.getJSONObject("data") != null) {
            String list = object.getJSONObject("data").getString("list");
            if (list != null) {
                orders.addAll(JSON.parseArray(list, WeddingCarOrderBean.class));
            }
        }
        // The code is checked again here, so a list is returned only on success; any other code
        // discards it and gives null.
        return "1".equals(object.getString("code")) ? orders : null;
    }
}
