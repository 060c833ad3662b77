/*
 * Binds the wedding-car filter options found under data into one WeddingCarFilterTag with
 * fastjson.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.weddingCar.WeddingCarFilterTag;

/**
 * 婚车筛选条件（热门品牌、品牌分组、排序、车型、颜色）：code "1" 时绑定 data，其他 code 返回 null。
 */
public class CarTagTask extends ResponseParser<WeddingCarFilterTag> {

    @Override
    public Object parse(String response) throws Exception {
        JSONObject object = JSON.parseObject(response);
        // Other codes stop here, before data is read, so callers get null rather than a partly
        // bound object.
        if (!"1".equals(object.getString("code"))) {
            return null;
        }
        return JSON.parseObject(object.getString("data"), WeddingCarFilterTag.class);
    }
}
