/*
 * Parses a coupon list response into WeddingCouponListModel and keeps it in the shared
 * CouponState, returning that state. In the default mode a new page is joined to the coupons
 * already stored. Setting listMode to true through the boolean constructor makes each response
 * replace them instead. Only code 1 changes the state.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.wedding.WeddingCouponListModel;

public class CouponListParser extends ResponseParser {

	private CouponState couponCallback;
	private boolean listMode = false;

	public CouponListParser() {

		couponCallback = (CouponState) ModelRegistry.getByKey("89");
	}

	public CouponListParser(boolean listOrDetail) {

		this();
		this.listMode = listOrDetail;
	}

	@Override
	public Object parse(String response) throws Exception {

		return parseCouponList(response);
	}

	public CouponState parseCouponList(String response) throws Exception {
		JSONObject mainObject = JSON.parseObject(response);
		String c = mainObject.getString("code");
		if ("1".equals(c)) {
			WeddingCouponListModel couponListModel = JSON.parseObject(
					mainObject.getString("data"),
					WeddingCouponListModel.class);
			// A later page follows the coupons already held, so the next offset counts them all.
			if (!listMode && couponCallback.getCouponList() != null && couponCallback.getCouponList().getCouponListInfoModelList() != null && couponListModel.getCouponListInfoModelList() != null) {
				// Earlier items are inserted at index 0, so the order stays old then new: 10 held
				// plus 10 received gives 20, with the received ones last. The guard skips merging
				// when any of the three values it checks is null.
				couponListModel.getCouponListInfoModelList().addAll(0, couponCallback.getCouponList().getCouponListInfoModelList());
			}
			couponCallback.setCouponList(couponListModel);
		}

		return couponCallback;
	}

}
