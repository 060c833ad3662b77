package unnamed;

import com.torvara.android.model.card.CouponModel;
import com.torvara.android.model.honeymoon.FlightModel;
import com.torvara.android.model.honeymoon.ItemContentModel;
import com.torvara.android.model.honeymoon.ItemImageModel;
import com.torvara.android.model.honeymoon.ItemPriceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HoneymoonDetailParser extends ResponseParser {

    public HoneymoonDetailParser(){
    }

    @Override
    public Object parse(String s) throws Exception {
        return parseHoneymoonDetail(s);
    }

    /**
     * Fills the shared item held under key "b1" in place. Fields from "data" are written only for
     * code "1", but code and msg are written on every call, so a failed response keeps earlier
     * detail fields.
     */
    public HoneymoonItem parseHoneymoonDetail(String s) throws Exception{
        HoneymoonItem honeymoonItem = (HoneymoonItem)ModelRegistry.getByKey("b1");
        JSONObject jsonObject = new JSONObject(s);
        String code = jsonObject.optString("code");
        String msg = jsonObject.optString("msg");
        if ("1".equals(code)){
            JSONObject jsonObject1 = jsonObject.optJSONObject("data");
            String subname = jsonObject1.optString("subname");
            String name = jsonObject1.optString("name");
            String city = jsonObject1.optString("city");
            String phone = jsonObject1.optString("phone");
            JSONArray jsonArrays = jsonObject1.optJSONArray("images");
            List<ItemImageModel> imageModels = new ArrayList<>();
            List<String> jsonStrings = new ArrayList<>();
            List<String> strings2 = new ArrayList<>();

            // Each image feeds three parallel lists of the same order and length: the models, the
            // paths alone (set as highlights) and the names alone (set as exclusions).
            for (int i =0 ;i < jsonArrays.length();i++){
                JSONObject jsonObject2 = jsonArrays.optJSONObject(i);
                String name1 = jsonObject2.optString("name");
                String path = jsonObject2.optString("path");
                ItemImageModel imageModel = new ItemImageModel();
                imageModel.setName(name1);
                imageModel.setPath(path);
                imageModels.add(imageModel);
                jsonStrings.add(path);
                strings2.add(name1);
            }

            JSONArray jsonArrayPrice = jsonObject1.optJSONArray("sku");
            //价格
            List<ItemPriceModel> jsonArray2s = new ArrayList<>();

            for (int j =0 ;j < jsonArrayPrice.length();j++){
                JSONObject jsonObject5 = jsonArrayPrice.optJSONObject(j);
                String price = jsonObject5.optString("displayPrice");
                String name1 = jsonObject5.optString("name");
                ItemPriceModel priceModel = new ItemPriceModel();
                priceModel.setId(jsonObject5.optString("id"));
                priceModel.setDisplayPrice(price);
                priceModel.setName(name1);
                jsonArray2s.add(priceModel);
            }

            JSONArray jsonArrayFlight = jsonObject1.optJSONArray("flight");
            if (jsonArrayFlight == null) jsonArrayFlight = new JSONArray();
            List<List<FlightModel>> jsonArray2s2 = new ArrayList<>();
            // One tag per flight entry, index-aligned with the flight lists: mFlightTags[j] names
            // jsonArray2s2.get(j).
            String[] mFlightTags = new String[jsonArrayFlight.length()];
            for (int j =0 ;j < jsonArrayFlight.length();j++){
                JSONObject jsonObject6 = jsonArrayFlight.optJSONObject(j);
                // Each flight entry becomes a two-element list, with the departure leg at index 0
                // and the return leg at index 1.
                List<FlightModel> flightModels = new ArrayList<>();
                String departureSourceCity = jsonObject6.optString("departureSourceCity");
                String departureSourceTime = jsonObject6.optString("departureSourceTime");
                String departureSourceAirport = jsonObject6.optString("departureSourceAirport");
                String departureTargetCity = jsonObject6.optString("departureTargetCity");
                String departureTargetTime = jsonObject6.optString("departureTargetTime");
                String departureTargetAirport = jsonObject6.optString("departureTargetAirport");
                String departureFlight = jsonObject6.optString("departureFlight");
                FlightModel mFlightModel = new FlightModel();
                mFlightModel.setFlight(departureFlight);
                mFlightModel.setSourceAirport(departureSourceAirport);
                mFlightModel.setSourceCity(departureSourceCity);
                mFlightModel.setSourceTime(departureSourceTime);
                mFlightModel.setTargetAirport(departureTargetAirport);
                mFlightModel.setTargetCity(departureTargetCity);
                mFlightModel.setTargetTime(departureTargetTime);
                flightModels.add(mFlightModel);

                String returningSourceCity = jsonObject6.optString("returningSourceCity");
                String returningSourceTime = jsonObject6.optString("returningSourceTime");
                String returningSourceAirport = jsonObject6.optString("returningSourceAirport");
                String returningTargetCity = jsonObject6.optString("returningTargetCity");
                String returningTargetTime = jsonObject6.optString("returningTargetTime");
                String returningTargetAirport = jsonObject6.optString("returningTargetAirport");
                String returningFlight = jsonObject6.optString("returningFlight");
                FlightModel mFlightModel2 = new FlightModel();
                mFlightModel2.setFlight(returningFlight);
                mFlightModel2.setSourceAirport(returningSourceAirport);
                mFlightModel2.setSourceCity(returningSourceCity);
                mFlightModel2.setSourceTime(returningSourceTime);
                mFlightModel2.setTargetAirport(returningTargetAirport);
                mFlightModel2.setTargetCity(returningTargetCity);
                mFlightModel2.setTargetTime(returningTargetTime);
                flightModels.add(mFlightModel2);
                String name1 = jsonObject6.optString("name");
                mFlightTags[j] = name1;
                jsonArray2s2.add(flightModels);
            }



            JSONArray jsonArrayDetails = jsonObject1.optJSONArray("content");

            List<ItemContentModel> contentModelList = new ArrayList<>();
            for (int j =0 ;j < jsonArrayDetails.length();j++){
                JSONObject jsonObject7 = jsonArrayDetails.optJSONObject(j);
                String icon = jsonObject7.optString("icon");
                String name1 = jsonObject7.optString("name");
                String content = jsonObject7.optString("content");

                JSONArray jsonArray4 = jsonObject7.optJSONArray("images");
                if (jsonArray4 == null) jsonArray4 = new JSONArray();
                List<String> photoUrls = new ArrayList<>();
                List<String> photoNames = new ArrayList<>();
                for (int i =0 ;i < jsonArray4.length();i++){
                    JSONObject jsonObject8 = jsonArray4.optJSONObject(i);
                    String path = jsonObject8.optString("path");
                    photoUrls.add(path);
                    String name2 = jsonObject8.optString("name");
                    photoNames.add(name2);
                }

                ItemContentModel contentModel = new ItemContentModel();
                // The icon gets the position modulo 3 instead of the "icon" value, so entries 0 to
                // 4 get "0", "1", "2", "0", "1".
                contentModel.setIcon(j%3+"");
                contentModel.setName(name1);
                contentModel.setContent(content);
                contentModel.setImgUrls(photoUrls);
                contentModel.setImgNames(photoNames);
                contentModelList.add(contentModel);
            }

            String visa = jsonObject1.optString("visa");
            String book = jsonObject1.optString("book");
            String skuContent = jsonObject1.optString("skuContent");
            String wap_url = jsonObject1.optString("wap_url");
            // Setter names do not match the keys. bizName goes to website, subname to cityName,
            // city to imageUrl, visa to area, book to level and skuContent to duration. Phone goes
            // to introduction, wap_url to phone and flight names to features.
            honeymoonItem.setWebsite(jsonObject1.optString("bizName"));
            honeymoonItem.setCityName(subname);
            honeymoonItem.setName(name);
            honeymoonItem.setImageUrl(city);
            honeymoonItem.setArea(visa);
            honeymoonItem.setLevel(book);
            honeymoonItem.setDuration(skuContent);
            honeymoonItem.setImages(imageModels);
            honeymoonItem.setHighlights(jsonStrings);
            honeymoonItem.setExclusions(strings2);
            honeymoonItem.setPrices(jsonArray2s);
            honeymoonItem.setFlights(jsonArray2s2);
            honeymoonItem.setContents(contentModelList);
            honeymoonItem.setIntroduction(phone);
            honeymoonItem.setPhone(wap_url);
            honeymoonItem.setFeatures(mFlightTags);


            // Coupons are replaced only when the key is present; otherwise the item keeps its
            // earlier coupons. getJSONObject throws on any non-object entry, which ends the whole
            // parse.
            if (jsonObject1.has("coupon_list")) {
                JSONArray jsonArray = jsonObject1.optJSONArray("coupon_list");
                ArrayList<CouponModel> vouchers = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject imgObject = jsonArray.getJSONObject(i);
                    CouponModel voucher = new CouponModel();
                    voucher.setCouponId(imgObject.optString("couponId"));
                    voucher.setActivityName(imgObject.optString("activityName"));
                    voucher.setCouponName(imgObject.optString("couponName"));
                    voucher.setCityLimit(imgObject.optString("cityLimit"));
                    voucher.setUsableEnd(imgObject.optString("useEnd"));
                    voucher.setCouponValue(imgObject.optString("couponValue"));
                    voucher.setStatus(imgObject.optString("status"));
                    voucher.setRemark(imgObject.optString("remark"));
                    vouchers.add(voucher);
                }
                honeymoonItem.setCoupons(vouchers);
            }
        }
        // The response code and msg go into subtitle and summary on every call, success or not.
        honeymoonItem.setSubtitle(code);
        honeymoonItem.setSummary(msg);

        return honeymoonItem;
    }

}
