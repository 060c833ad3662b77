/*
 * Parses a hotel search response into the HotelSearchParams fetched from ModelRegistry for key
 * "21", either replacing its hotel list or appending to it depending on the mode given at
 * construction. Each entity under hotelList becomes a Hotel with prices, desk counts, coupon icons
 * and short coupon texts. The total from the response is stored on every parse, and the same state
 * object is returned.
 */
package unnamed;

import com.torvara.android.model.hotel.BizActivityModel;
import com.torvara.android.model.hotel.Hotel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 解析婚宴列表
 */
public class HotelListParser extends ResponseParser {
    /**
     * Fetched when the parser is created; each parse writes into this object.
     */
    private HotelSearchParams hotelResult = (HotelSearchParams) ModelRegistry.getByKey("21");
    /**
     * True only for mode "1", where the parsed page replaces the stored hotels; any other mode,
     * and the no-argument constructor, append instead.
     */
    private boolean replaceList = false;
    private String mode ="";

    @Override
    public Object parse(String data) throws Exception {
        return parseHotels(data);
    }


    public HotelListParser(  ) {
        replaceList = false;
    }

    public HotelListParser( String mode) {
        // mode must not be null, because equals is called on it.
        this.replaceList = mode.equals("1");
        this.mode = mode;
    }

    public CacheBean parseHotels(String response) throws Exception {

        JSONObject jsonObject = new JSONObject(response);
        JSONObject jsonObjectChild = jsonObject.optJSONObject("hotelList");
        // total stays 0 when hotelList has no total key, and that 0 is still stored.
        int total = 0;
        if (jsonObjectChild.has("total")) {
            total = jsonObjectChild.optInt("total");
        }
        ArrayList<Hotel> list = new ArrayList<Hotel>();

        if (jsonObjectChild.has("entities")) {
            JSONArray jaItems = jsonObjectChild.optJSONArray("entities");
            // optJSONArray gives null when entities is not an array, and then the list stays
            // empty.
            if (jaItems != null) {
                for (int i = 0; i < jaItems.length(); i++) {
                    JSONObject jo = jaItems.optJSONObject(i);

                    String id = jo.optString("id");
                    String name = jo.optString("name");
                    String region = jo.optString("region");
                    String address = jo.optString("address");
                    String cover = jo.optString("cover");
                    String url = jo.optString("url");
                    String minDeskCount = jo.optString("deskMin");
                    String maxDeskCount = jo.optString("deskMax");
                    String minPrice = jo.optString("priceMin");
                    String maxPrice = jo.optString("priceMax");
                    String type = jo.optString("class");
                    String thirdCall = jo.optString("third_call");
                    String isFavorite = jo.optString("is_favorite");
                    String layer = jo.optString("layer");
                    Hotel hotel = new Hotel();

                    if( jo.has("couponIcon")){
                        // Any exception while reading couponIcon is printed and that hotel simply
                        // gets no icons, so the remaining hotels are still parsed.
                        try {
                            JSONArray jsonArray = jo.optJSONArray("couponIcon");
                            ArrayList<String> activitys = new ArrayList<String>();
                            for (int m = 0; m < jsonArray.length(); m++) {
                                String ola = jsonArray.optString(m);
                                activitys.add(ola);
                            }
                            hotel.setBizActivityIcons(activitys);
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    // Each coupons_short entry gives a BizActivityModel whose title comes from
                    // shortText and whose text comes from text.
                    if( jo.has("coupons_short") ){
                        ArrayList<BizActivityModel> bizActivityModels = new ArrayList<BizActivityModel>();
                        JSONArray couponsShort = jo.optJSONArray("coupons_short");
                        for( int j = 0; j < couponsShort.length(); j++){
                            BizActivityModel bizActivityModel = new BizActivityModel();
                            bizActivityModel.setTitle(couponsShort.optJSONObject(j).optString("shortText"));
                            bizActivityModel.setText(couponsShort.optJSONObject(j).optString("text"));
                            bizActivityModels.add(bizActivityModel);
                        }
                        hotel.setBizActivityModels(bizActivityModels);
                    }

                    hotel.setAddress(address);
                    hotel.setHotelName(name);
                    hotel.setMaxPrice(maxPrice);
                    hotel.setMinPrice(minPrice);
                    hotel.setImageUrl(cover);
                    hotel.setMaxDeskCount(maxDeskCount);
                    hotel.setMinDeskCount(minDeskCount);
                    hotel.setRegion(region);
                    hotel.setType(type);
                    hotel.setHotelId(id);
                    hotel.setHotelUrl(url);
                    hotel.setThridCall(thirdCall);
                    hotel.setIsFavorite(isFavorite);
                    hotel.setLayer(layer);
                    // hasVideo and isvr are set only when present, leaving the Hotel's own value
                    // otherwise.
                    if (jo.has("hasVideo")) {
                        hotel.setHasVideo(jo.optString("hasVideo"));
                    }
                    if (jo.has("isvr")) {
                        hotel.setHasVR(jo.optString("isvr"));
                    }

                    list.add(hotel);
                }
            }

        }

        // In replace mode earlier results are dropped. Otherwise the stored list goes through
        // CollectionUtil.deepCopy, the new page is appended, and that list is stored: with 10
        // stored hotels and 10 parsed, append mode stores 20 while replace mode stores 10.
        if (replaceList) {
            hotelResult.setHotels(list);
        } else {
            ArrayList<Hotel> preList = CollectionUtil.deepCopy(hotelResult.getHotels());
            preList.addAll(list);
            hotelResult.setHotels(preList);
        }
        // The response total is what gets stored through setTotal.
        hotelResult.setTotal(total);
        return hotelResult;
    }

}
