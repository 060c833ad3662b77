/*
 * Fills the shared HoneymoonItem held in ModelRegistry under "b1" from a honeymoon product detail
 * response and returns it. On code "1" it reads the data object's plain text fields and converts
 * the images, sku prices, flights, content sections and an optional coupon list into model lists.
 * The main lists are written onto the item together only after all of them are built. Any other
 * code skips all of that, so no product field is set on that call.
 */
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
    public Object parse(String response) throws Exception {
        return parseHoneymoonDetail(response);
    }

    public HoneymoonItem parseHoneymoonDetail(String response) throws Exception{
        // HoneymoonIndexParser reads the same "b1" key. The fields it sets, packages and
        // recommendations, are not touched here.
        HoneymoonItem honeymoonItem = (HoneymoonItem)ModelRegistry.getByKey("b1");
        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.optString("code");
        String msg = jsonObject.optString("msg");
        if ("1".equals(code)){
            JSONObject dataObject = jsonObject.optJSONObject("data");
            // optString returns an empty string for any missing plain field, so an absent subname,
            // name, city or phone never throws.
            String subname = dataObject.optString("subname");
            String name = dataObject.optString("name");
            String city = dataObject.optString("city");
            String phone = dataObject.optString("phone");
            JSONArray imageArray = dataObject.optJSONArray("images");
            List<ItemImageModel> imageModels = new ArrayList<>();
            List<String> imagePaths = new ArrayList<>();
            List<String> imageNames = new ArrayList<>();

            // Each image feeds three parallel lists of the same order and length: the models, the
            // paths alone (set as imagePaths) and the names alone (set as imageNames).
            for (int i =0 ;i < imageArray.length();i++){
                JSONObject imageObject = imageArray.optJSONObject(i);
                // An image with no name or path still produces a model, storing empty strings.
                String imageName = imageObject.optString("name");
                String path = imageObject.optString("path");
                ItemImageModel imageModel = new ItemImageModel();
                imageModel.setName(imageName);
                imageModel.setPath(path);
                imageModels.add(imageModel);
                imagePaths.add(path);
                imageNames.add(imageName);
            }

            // One ItemPriceModel is made for each sku entry, keeping id, displayPrice and name in
            // response order.
            JSONArray jsonArrayPrice = dataObject.optJSONArray("sku");
            //价格
            List<ItemPriceModel> priceModels = new ArrayList<>();

            for (int j =0 ;j < jsonArrayPrice.length();j++){
                JSONObject skuObject = jsonArrayPrice.optJSONObject(j);
                String price = skuObject.optString("displayPrice");
                String priceName = skuObject.optString("name");
                ItemPriceModel priceModel = new ItemPriceModel();
                priceModel.setId(skuObject.optString("id"));
                priceModel.setDisplayPrice(price);
                priceModel.setName(priceName);
                priceModels.add(priceModel);
            }

            JSONArray jsonArrayFlight = dataObject.optJSONArray("flight");
            // A missing flight array is treated as empty, giving no flight lists and a zero-length
            // flightNames array.
            if (jsonArrayFlight == null) jsonArrayFlight = new JSONArray();
            List<List<FlightModel>> flights = new ArrayList<>();
            // One tag per flight entry, index-aligned with the flight lists: flightNames[j] names
            // flights.get(j).
            String[] flightNames = new String[jsonArrayFlight.length()];
            for (int j =0 ;j < jsonArrayFlight.length();j++){
                JSONObject flightObject = jsonArrayFlight.optJSONObject(j);
                // Each flight entry becomes a two-element list: index 0 holds the outbound leg
                // from the departure keys, and index 1 the return leg from the returning keys.
                List<FlightModel> flightModels = new ArrayList<>();
                // Missing leg fields become empty strings through optString, so an entry with no
                // return data still yields a two-element list with an empty return model.
                String departureSourceCity = flightObject.optString("departureSourceCity");
                String departureSourceTime = flightObject.optString("departureSourceTime");
                String departureSourceAirport = flightObject.optString("departureSourceAirport");
                String departureTargetCity = flightObject.optString("departureTargetCity");
                String departureTargetTime = flightObject.optString("departureTargetTime");
                String departureTargetAirport = flightObject.optString("departureTargetAirport");
                String departureFlight = flightObject.optString("departureFlight");
                FlightModel departureModel = new FlightModel();
                departureModel.setFlight(departureFlight);
                departureModel.setSourceAirport(departureSourceAirport);
                departureModel.setSourceCity(departureSourceCity);
                departureModel.setSourceTime(departureSourceTime);
                departureModel.setTargetAirport(departureTargetAirport);
                departureModel.setTargetCity(departureTargetCity);
                departureModel.setTargetTime(departureTargetTime);
                flightModels.add(departureModel);

                String returningSourceCity = flightObject.optString("returningSourceCity");
                String returningSourceTime = flightObject.optString("returningSourceTime");
                String returningSourceAirport = flightObject.optString("returningSourceAirport");
                String returningTargetCity = flightObject.optString("returningTargetCity");
                String returningTargetTime = flightObject.optString("returningTargetTime");
                String returningTargetAirport = flightObject.optString("returningTargetAirport");
                String returningFlight = flightObject.optString("returningFlight");
                FlightModel returningModel = new FlightModel();
                returningModel.setFlight(returningFlight);
                returningModel.setSourceAirport(returningSourceAirport);
                returningModel.setSourceCity(returningSourceCity);
                returningModel.setSourceTime(returningSourceTime);
                returningModel.setTargetAirport(returningTargetAirport);
                returningModel.setTargetCity(returningTargetCity);
                returningModel.setTargetTime(returningTargetTime);
                flightModels.add(returningModel);
                String flightName = flightObject.optString("name");
                flightNames[j] = flightName;
                flights.add(flightModels);
            }



            JSONArray contentArray = dataObject.optJSONArray("content");

            List<ItemContentModel> contentModelList = new ArrayList<>();
            for (int j =0 ;j < contentArray.length();j++){
                JSONObject contentObject = contentArray.optJSONObject(j);
                String icon = contentObject.optString("icon");
                String contentName = contentObject.optString("name");
                String content = contentObject.optString("content");

                JSONArray contentImageArray = contentObject.optJSONArray("images");
                // A section without images gets empty URL and name lists rather than null.
                if (contentImageArray == null) contentImageArray = new JSONArray();
                List<String> photoUrls = new ArrayList<>();
                List<String> photoNames = new ArrayList<>();
                // photoUrls and photoNames stay index-aligned, one path and one name for each
                // image object.
                for (int i =0 ;i < contentImageArray.length();i++){
                    JSONObject contentImageObject = contentImageArray.optJSONObject(i);
                    String path = contentImageObject.optString("path");
                    photoUrls.add(path);
                    String contentImageName = contentImageObject.optString("name");
                    photoNames.add(contentImageName);
                }

                ItemContentModel contentModel = new ItemContentModel();
                // The icon is the section's position modulo 3 as a string, cycling "0", "1", "2":
                // the fifth section, j = 4, gets "1".
                contentModel.setIcon(j%3+"");
                contentModel.setName(contentName);
                contentModel.setContent(content);
                contentModel.setImgUrls(photoUrls);
                contentModel.setImgNames(photoNames);
                contentModelList.add(contentModel);
            }

            // All item setters run only after every list above is built, so an exception in the
            // image, sku, flight or content parsing leaves none of the new values on the item. A
            // failure inside the coupon loop happens after they are applied.
            String visa = dataObject.optString("visa");
            String book = dataObject.optString("book");
            String skuContent = dataObject.optString("skuContent");
            String wap_url = dataObject.optString("wap_url");
            // city goes to departureCity.
            honeymoonItem.setBizName(dataObject.optString("bizName"));
            honeymoonItem.setSubname(subname);
            honeymoonItem.setName(name);
            honeymoonItem.setDepartureCity(city);
            honeymoonItem.setVisa(visa);
            honeymoonItem.setBook(book);
            honeymoonItem.setSkuContent(skuContent);
            honeymoonItem.setImages(imageModels);
            honeymoonItem.setImagePaths(imagePaths);
            honeymoonItem.setImageNames(imageNames);
            honeymoonItem.setPrices(priceModels);
            honeymoonItem.setFlights(flights);
            honeymoonItem.setContents(contentModelList);
            honeymoonItem.setPhone(phone);
            honeymoonItem.setWapUrl(wap_url);
            honeymoonItem.setFlightNames(flightNames);


            // Without coupon_list, setCoupons is not called, so the item's coupons are left as
            // they were.
            if (dataObject.has("coupon_list")) {
                JSONArray couponArray = dataObject.optJSONArray("coupon_list");
                ArrayList<CouponModel> vouchers = new ArrayList<>();
                for (int i = 0; i < couponArray.length(); i++) {
                    // getJSONObject throws on a non-object coupon entry, so one bad entry fails
                    // the whole parse.
                    JSONObject couponObject = couponArray.getJSONObject(i);
                    CouponModel voucher = new CouponModel();
                    voucher.setCouponId(couponObject.optString("couponId"));
                    voucher.setActivityName(couponObject.optString("activityName"));
                    voucher.setCouponName(couponObject.optString("couponName"));
                    voucher.setCityLimit(couponObject.optString("cityLimit"));
                    // useEnd from the response is stored as usableEnd.
                    voucher.setUsableEnd(couponObject.optString("useEnd"));
                    // couponValue and status are kept as the response strings, with no numeric
                    // parsing.
                    voucher.setCouponValue(couponObject.optString("couponValue"));
                    voucher.setStatus(couponObject.optString("status"));
                    voucher.setRemark(couponObject.optString("remark"));
                    vouchers.add(voucher);
                }
                // The coupon list replaces any earlier one; an empty coupon_list sets an empty
                // list.
                honeymoonItem.setCoupons(vouchers);
            }
        }
        // The response code and msg go into code and message on every call, success or not.
        honeymoonItem.setCode(code);
        honeymoonItem.setMessage(msg);

        return honeymoonItem;
    }

}
