/*
 * Binds the data of a code 1 response to WeddingCouponSeriesIntroModel with fastjson and stores it
 * as the series intro in the shared CouponState from ModelRegistry. It then returns that state,
 * which any other code leaves unchanged.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.wedding.WeddingCouponSeriesIntroModel;

public class CouponSeriesIntroParser extends ResponseParser {

	private CouponState couponCallback;

	public CouponSeriesIntroParser() {

		couponCallback = (CouponState) ModelRegistry.getByKey("89");
	}

	@Override
	public Object parse(String response) throws Exception {

		return parseSeriesIntro(response);
	}

	public CouponState parseSeriesIntro(String response) throws Exception {

		JSONObject mainObject = JSON.parseObject(response);
		String c = mainObject.getString("code");
		if ("1".equals(c)) {
			WeddingCouponSeriesIntroModel model = JSON.parseObject(
					mainObject.getString("data"),
					WeddingCouponSeriesIntroModel.class);
			couponCallback.setSeriesIntro(model);
		}
		return couponCallback;
	}

}
