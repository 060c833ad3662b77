/*
 * Turns a recommended-hotels response into an ArrayList of Hotel, one per entry of data.items.
 * parse hands the work to parseHotelList, so the handler receives that list. Each hotel takes its
 * plain fields from optString, an optional list of coupon icon strings, and an optional list of
 * short coupons.
 */
package unnamed;

import com.torvara.android.model.hotel.BizActivityModel;
import com.torvara.android.model.hotel.Hotel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendedHotelListParser extends ResponseParser {

	@Override
	public Object parse(String input) throws Exception {
		// The list is returned as the parse result.
		return parseHotelList(input);
	}

	/**
	 * No "code" check here. Hotels come straight from "data.items", and the result is an empty
	 * list when "items" is absent or is not an array.
	 */
	public ArrayList<Hotel> parseHotelList(String input) throws Exception {
		JSONObject jsonObject = new JSONObject(input);
		JSONObject data = jsonObject.optJSONObject("data");

		// One variable is reused, but a new Hotel is created on each pass, so no two entries share
		// an object.
		Hotel hotel;
		ArrayList<Hotel> hotelList = new ArrayList<Hotel>();
		if (data.has("items")) {
			JSONArray array = data.optJSONArray("items");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject srcData = array.optJSONObject(i);
					// optString gives an empty string for any missing field.
					String id = srcData.optString("id");
					String name = srcData.optString("name");
					String regionName = srcData.optString("region");
					String address = srcData.optString("address");
					String imageUrl = srcData.optString("cover");
					String priceMin = srcData.optString("priceMin");
					String priceMax = srcData.optString("priceMax");
					String hotelUrl = srcData.optString("url");
					String deskCountMin = srcData.optString("deskMin");
					String deskCountMax = srcData.optString("deskMax");
					// The JSON key "class" becomes the hotel's type.
					String type = srcData.optString("class");
					String thirdCall = srcData.optString("third_call");
					String isFavorite = srcData.optString("is_favorite");

					hotel = new Hotel();
					if (srcData.has("couponIcon")) {
						// A failure while reading icons is printed and swallowed. The hotel is
						// still added, just without icons.
						try {
							JSONArray couponIcons = srcData.optJSONArray("couponIcon");
							ArrayList<String> couponIconList = new ArrayList<String>();

							// A couponIcon that is not an array makes couponIcons null, so the
							// exception raised here goes to the catch below.
							for (int j = 0; j < couponIcons.length(); j++) {
								couponIconList.add(couponIcons.optString(j));
							}
							hotel.setBizActivityIcons(couponIconList);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// This block has no try, so an exception here ends the whole parse, not just
					// this hotel.
					if (srcData.has("coupons_short")) {
						ArrayList<BizActivityModel> bizActivityModelList = new ArrayList<BizActivityModel>();
						JSONArray bizActivityJSONArray = srcData.optJSONArray("coupons_short");
						// Each short coupon gives a title from "shortText" and a body from "text".
						for (int j = 0; j < bizActivityJSONArray.length(); j++) {
							BizActivityModel activityModel = new BizActivityModel();
							// Each element is read twice with optJSONObject, once for the title
							// and once for the text.
							activityModel.setTitle(bizActivityJSONArray.optJSONObject(j).optString("shortText"));
							activityModel.setText(bizActivityJSONArray.optJSONObject(j).optString("text"));
							bizActivityModelList.add(activityModel);
						}
						hotel.setBizActivityModels(bizActivityModelList);
					}

					// These setters run after the coupon blocks, but they touch separate fields,
					// so their order does not matter.
					hotel.setAddress(address);
					hotel.setHotelName(name);
					hotel.setImageUrl(imageUrl);
					hotel.setMaxPrice(priceMax);
					hotel.setMinPrice(priceMin);
					hotel.setMaxDeskCount(deskCountMax);
					hotel.setMinDeskCount(deskCountMin);
					hotel.setRegion(regionName);
					hotel.setType(type);
					hotel.setHotelId(id);
					hotel.setHotelUrl(hotelUrl);
					hotel.setIsFavorite(isFavorite);
					hotel.setThridCall(thirdCall);

					// Hotels keep the order of the "items" array.
					hotelList.add(hotel);
				}
			}
		}
		return hotelList;
	}

}
