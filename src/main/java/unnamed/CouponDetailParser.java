/*
 * Parses a coupon response with fastjson and stores the result in the shared CouponState from
 * ModelRegistry, then returns that state. The commentMode flag, set only through the boolean
 * constructor, picks the target. True binds data to WeddingCouponCommentModel and calls
 * setComment. False, the default, binds it to WeddingCouponDetailModel and calls setCouponDetail.
 * A code other than 1 leaves the state unchanged.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvara.android.model.wedding.WeddingCouponCommentModel;
import com.torvara.android.model.wedding.WeddingCouponDetailModel;

public class CouponDetailParser extends ResponseParser {

	private CouponState couponCallback;
	private boolean commentMode;

	public CouponDetailParser() {

		couponCallback = (CouponState) ModelRegistry.getByKey("89");
	}

	/**
	 * The no-argument constructor leaves commentMode false, so that form always parses coupon
	 * detail.
	 */
	public CouponDetailParser(boolean commentOrDetail) {

		this();
		this.commentMode = commentOrDetail;
	}

	@Override
	public Object parse(String response) throws Exception {

		return parseCouponDetail(response);
	}

	public CouponState parseCouponDetail(String response) throws Exception {

		JSONObject mainObject = JSON.parseObject(response);
		String c = mainObject.getString("code");
		if ("1".equals(c)) {
			// getString returns the data value as JSON text, which parseObject then binds to the
			// chosen model class.
			String s = mainObject.getString("data");
			if (commentMode) {
				WeddingCouponCommentModel commentModel = JSON
						.parseObject(s, WeddingCouponCommentModel.class);
				couponCallback.setComment(commentModel);
			} else {
				WeddingCouponDetailModel detailModel = JSON.parseObject(s,
						WeddingCouponDetailModel.class);
				couponCallback.setCouponDetail(detailModel);
			}
		}
		return couponCallback;
	}

}
