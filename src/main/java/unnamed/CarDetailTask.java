/*
 * Parses a wedding-car detail response with fastjson into one WeddingCar, and gives null as soon
 * as the code field is not "1".
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.weddingCar.WeddingCar;

/**
 * 婚车详情：code "1" 时绑定 data，其他 code 返回 null。
 */
public class CarDetailTask extends ResponseParser<WeddingCar> {

    @Override
    public Object parse(String response) throws Exception {
        JSONObject object = JSON.parseObject(response);
        // A missing code reads as null, which also fails the equals check.
        if (!"1".equals(object.getString("code"))) {
            return null;
        }
        return JSON.parseObject(object.getString("data"), WeddingCar.class);
    }
}
