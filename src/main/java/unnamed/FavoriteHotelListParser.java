/*
 * Turns a favourite-hotel response into Hotel objects and sets them as the hotel list of the
 * registry model under "23". Fields are read with opt getters, so a missing one becomes "". Coupon
 * icons and short coupons are attached only when their keys are present. The list is replaced on
 * every call and is empty when items is missing or not an array.
 */
package unnamed;

import com.torvara.android.model.hotel.BizActivityModel;
import com.torvara.android.model.hotel.Hotel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteHotelListParser extends ResponseParser {
	private HotelSearchResult result = (HotelSearchResult) ModelRegistry.getByKey("23");

	@Override
	public Object parse(String response) throws Exception {
		return parseHotelList(response);
	}

	public CacheBean parseHotelList(String json) throws Exception {
		// The response must contain a data object, because has is called on it directly.
		JSONObject joData = new JSONObject(json).optJSONObject("data");
		if(joData.has("count")){
			int size = joData.optInt("count");
		}
		ArrayList<Hotel> hotelList = new ArrayList<Hotel>();
		if (joData.has("items")) {
			JSONArray jaHotels = joData.optJSONArray("items");
			if (jaHotels != null) {
				for (int i = 0; i < jaHotels.length(); i++) {
					JSONObject joHotel = jaHotels.optJSONObject(i);
					String id = joHotel.optString("id");
					String name = joHotel.optString("name");
					String region = joHotel.optString("region");
					String address = joHotel.optString("address");
					String cover = joHotel.optString("cover");
					String url = joHotel.optString("url");
					// deskMin/deskMax and priceMin/priceMax are kept as strings and are neither
					// checked nor ordered.
					String minDeskCount = joHotel.optString("deskMin");
					String maxDeskCount = joHotel.optString("deskMax");
					// The class key supplies the hotel type.
					String type = joHotel.optString("class");
					String thirdCall = joHotel.optString("third_call");
					String isFavorite = joHotel.optString("is_favorite");
					String minPrice = joHotel.optString("priceMin");
					String maxPrice = joHotel.optString("priceMax");
					Hotel hotel = new Hotel();
					if (joHotel.has("couponIcon")) {
						// A failure while reading icons is printed and skipped, so the hotel is
						// still added, without icons.
						try {
							JSONArray jaIcons = joHotel.optJSONArray("couponIcon");
							ArrayList<String> icons = new ArrayList<String>();
							for (int j = 0; j < jaIcons.length(); j++) {
								icons.add(jaIcons.optString(j));
							}
							hotel.setBizActivityIcons(icons);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (joHotel.has("coupons_short")) {
						ArrayList<BizActivityModel> activities = new ArrayList<BizActivityModel>();
						// Each element must be an object; shortText becomes the activity title and
						// text its body.
						JSONArray jaShortcoupons = joHotel.optJSONArray("coupons_short");
						for (int j = 0; j < jaShortcoupons.length(); j++) {
							BizActivityModel biz = new BizActivityModel();
							biz.setTitle(jaShortcoupons.optJSONObject(j).optString("shortText"));
							biz.setText(jaShortcoupons.optJSONObject(j).optString("text"));
							activities.add(biz);
						}
						hotel.setBizActivityModels(activities);
					}
					hotel.setAddress(address);
					hotel.setHotelName(name);
					hotel.setImageUrl(cover);
					hotel.setMaxDeskCount(maxDeskCount);
					hotel.setMinDeskCount(minDeskCount);
					hotel.setRegion(region);
					hotel.setType(type);
					hotel.setHotelId(id);
					hotel.setHotelUrl(url);
					hotel.setThridCall(thirdCall);
					hotel.setIsFavorite(isFavorite);
					hotel.setMaxPrice(maxPrice);
					hotel.setMinPrice(minPrice);
					hotelList.add(hotel);
				}
			}
		}
		result.setHotels(hotelList);
		return result;
	}

}
