/*
 * Turns one page of the wedding-car list into a WeddingCarListModel: the total count plus the cars
 * bound from data.list with fastjson.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.weddingCar.WeddingCar;
import com.torvara.android.model.weddingCar.WeddingCarListModel;

/**
 * 婚车列表：code "1" 时 data.total 为总数，data.list 为本页婚车；其他 code 返回 null。
 */
public class CarListTask extends ResponseParser<WeddingCarListModel> {

    @Override
    public Object parse(String response) throws Exception {
        JSONObject object = JSON.parseObject(response);
        if (!"1".equals(object.getString("code"))) {
            return null;
        }
        JSONObject data = object.getJSONObject("data");
        WeddingCarListModel model = new WeddingCarListModel();
        // getIntValue gives 0 when total is missing, so the model always holds a number.
        model.setTotal(data.getIntValue("total"));
        // The list is re-read as text and bound by field name into WeddingCar objects, keeping
        // server order.
        model.setWeddingCarList(JSON.parseArray(data.getString("list"), WeddingCar.class));
        return model;
    }
}
