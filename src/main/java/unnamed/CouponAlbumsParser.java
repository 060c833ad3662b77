/*
 * Turns a coupon-albums JSON response into a list of album beans, one per object in detail.albums.
 * The response's code decides the outcome: only "1" yields a list and any other code yields null,
 * so callers can tell failure apart from an empty result. Every album field is copied as text
 * except timeMode, which is read as a boolean.
 */
package unnamed;

import com.torvara.android.model.pay.CouponModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponAlbumsParser extends BaseParser {
    @Override
    public Object parse(String result) throws Exception {
        JSONObject object = new JSONObject(result);
        ArrayList<CouponModel.DetailBean.AlbumsBean> albumsBeans = null;
        // getString throws if code is absent, and a code such as "0" makes the method return null.
        if ("1".equals(object.getString("code"))) {
            JSONObject detail = object.getJSONObject("detail");
            albumsBeans = new ArrayList<>();
            // A missing albums array leaves the list empty rather than null.
            JSONArray albumsArr = detail.optJSONArray("albums");
            if (albumsArr != null) {
                for (int i = 0; i < albumsArr.length(); i++) {
                    JSONObject albumsJson = albumsArr.optJSONObject(i);
                    // Non-object entries are skipped, so [ {...}, 5 ] gives a one-element list.
                    if (albumsJson != null) {
                        CouponModel.DetailBean.AlbumsBean albumsBean = new CouponModel.DetailBean.AlbumsBean();
                        albumsBean.setAmountLimit(albumsJson.optString("amountLimit"));
                        albumsBean.setCouponName(albumsJson.optString("couponName"));
                        albumsBean.setServiceLimit(albumsJson.optString("serviceLimit"));
                        albumsBean.setCityLimit(albumsJson.optString("cityLimit"));
                        albumsBean.setUsableEnd(albumsJson.optString("usableEnd"));
                        albumsBean.setUsableStart(albumsJson.optString("usableStart"));
                        albumsBean.setTimeMode(albumsJson.optBoolean("timeMode"));
                        albumsBean.setCouponValue(albumsJson.optString("couponValue"));
                        albumsBean.setCouponType(albumsJson.optString("couponType"));
                        albumsBean.setStatus(albumsJson.optString("status"));
                        albumsBeans.add(albumsBean);
                    }
                }
            }
        }
        return albumsBeans;
    }
}
