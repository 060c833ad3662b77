/*
 * Parses the wedding seat response with fastjson. When code is "1", it binds data to a
 * WeddingSeatModel and stores it as the total seat on the registry model under "53"; otherwise the
 * model is returned unchanged.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.weddingSeat.WeddingSeatModel;

public class WeddingSeatParser extends ResponseParser {
    SeatState result = (SeatState) ModelRegistry
            .getByKey("53");

    @Override
    public Object parse(String jsonString) throws Exception {
        return parseWeddingSeat(jsonString);
    }

    public SeatState parseWeddingSeat(String json) throws Exception {
        JSONObject jsonObject = JSON.parseObject(json);
        final String code = jsonObject.getString("code");
        if ("1".equals(code)) {
            // data is read as a string and then parsed again into the model class.
            WeddingSeatModel seatModel = JSON.parseObject(jsonObject.getString("data"), WeddingSeatModel.class);
            result.setTotalSeat(seatModel);
        }
        return result;

    }
}
