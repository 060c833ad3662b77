/*
 * Reads a detail response into one OverseasWeddingModel: name, cities, images, price options, text
 * fields, flights, content sections and coupons. Most reads use opt methods, so missing fields
 * become empty strings or empty lists instead of errors. When the code is not "1", the model comes
 * back without any of its setters called.
 */
package unnamed;

import com.torvara.android.model.card.CouponModel;
import com.torvara.android.model.honeymoon.FlightModel;
import com.torvara.android.model.overseaswedding.OverseasWeddingModel;
import com.torvara.android.model.overseaswedding.WeddingContentModel;
import com.torvara.android.model.overseaswedding.WeddingImageModel;
import com.torvara.android.model.overseaswedding.WeddingPriceModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *         蜜月详情
 */
public class OverseasWeddingDetailParser extends ResponseParser{

	@Override
	public Object parse(String input) throws Exception{
		OverseasWeddingModel model = parseWeddingDetail(input);
		return model;
	}

	public OverseasWeddingModel parseWeddingDetail(String input) throws Exception {
		JSONObject json = new JSONObject(input);
		String code = json.optString("code");
		// Created before the code check, so a failed response still yields a non-null model.
		OverseasWeddingModel overseasWeddingModel = new OverseasWeddingModel();
		if("1".equals(code)){
			JSONObject data = json.optJSONObject("data");
			String name = data.optString("name");
			overseasWeddingModel.setName(name);
			
			String city_temp = "";
			JSONArray city = data.optJSONArray("city");
			List<String> cityList = new ArrayList<String>();
			// A missing city array gives an empty list. String.valueOf turns a null element or a
			// JSON null into "null", and the filter drops that along with empty strings.
			if(city != null){
				for(int i=0; i<city.length(); i++){
					city_temp = String.valueOf(city.opt(i));
					if(city_temp != null && !city_temp.equals("") && !city_temp.equals("null")){
						cityList.add(String.valueOf(city.opt(i)));
					}
				}
			}
			overseasWeddingModel.setCities(cityList);
			
			String phone = data.optString("phone");
			overseasWeddingModel.setPhone(phone);
			
			JSONArray images = data.optJSONArray("images");
			List<WeddingImageModel> imageModels = new ArrayList<WeddingImageModel>();
			if(images != null){
				WeddingImageModel weddingImageModel = null;
				JSONObject image = null;
				// Elements that are not objects are skipped rather than failing the parse.
				for(int i=0; i<images.length(); i++){
					image = images.optJSONObject(i);
					if(image != null){
						weddingImageModel = new WeddingImageModel();
						weddingImageModel.setName(image.optString("name"));
						weddingImageModel.setPath(image.optString("path"));
						imageModels.add(weddingImageModel);
					}
				}
			}
			overseasWeddingModel.setImageModels(imageModels);
			
			JSONArray sku = data.optJSONArray("sku");
			List<WeddingPriceModel> priceModels = new ArrayList<WeddingPriceModel>();
			if(sku != null){
				WeddingPriceModel weddingPriceModel= null;
				JSONObject price = null;
				// Each object in sku becomes a price option with id, display price and name; a
				// missing sku array gives an empty list.
				for(int i=0; i<sku.length(); i++){
					price= sku.optJSONObject(i);
					if(price != null){
						weddingPriceModel= new WeddingPriceModel();
						weddingPriceModel.setId(price.optString("id"));
						weddingPriceModel.setDisplayPrice(price.optString("displayPrice"));
						weddingPriceModel.setName(price.optString("name"));
						priceModels.add(weddingPriceModel);
					}
				}
			}
			overseasWeddingModel.setPriceModels(priceModels);
			
			
			// These plain text fields become empty strings when absent, because optString supplies
			// the default.
			String skuContent = data.optString("skuTextContent");
			overseasWeddingModel.setSkuContent(skuContent);
			
			String visa = data.optString("visa");
			overseasWeddingModel.setVisa(visa);
			
			String book = data.optString("book");
			overseasWeddingModel.setBook(book);
			
			String wap_url = data.optString("wap_url");
			overseasWeddingModel.setWapUrl(wap_url);
			
			String bizName = data.optString("bizName");
			overseasWeddingModel.setBizName(bizName);
			
			JSONArray flights = data.optJSONArray("flight");
			List<List<FlightModel>> flightModels = new ArrayList<List<FlightModel>>();
			// Sized to the flight array, so flightNames[i] lines up with the i-th entry of
			// flightModels.
			String[] flightNames = new String[flights == null ? 0 : flights.length()];
			if(flights != null){
				JSONObject flight = null;
				List<FlightModel> models = null;
				String departureCity = null;
				String departureTime = null;
				String departureAirport =null;
				String departureTargetCity = null;
				String departureTargetTime = null;
				String departureTargetAirport = null;
				String departureFlight = null;
				FlightModel departureModel = null;
				String returnCity = null;
				String returnTime = null;
				String returnAirport = null;
				String returnTargetCity = null;
				String returnTargetTime = null;
				String returnTargetAirport = null;
				String returnFlight = null;
				FlightModel returnModel = null;
				// Each flight entry yields a two-element list, with the departure leg at index 0
				// and the return leg at index 1. Both legs are built from the same object's
				// "departure..." and "returning..." keys.
				for(int i=0; i<flights.length(); i++){
					flight = flights.optJSONObject(i);
					models = new ArrayList<FlightModel>();
					
					departureCity = flight.optString("departureSourceCity");
					departureTime = flight.optString("departureSourceTime");
					departureAirport = flight.optString("departureSourceAirport");
					departureTargetCity = flight.optString("departureTargetCity");
					departureTargetTime = flight.optString("departureTargetTime");
					departureTargetAirport = flight.optString("departureTargetAirport");
					departureFlight = flight.optString("departureFlight");
					departureModel = new FlightModel();
					departureModel.setFlight(departureFlight);
					departureModel.setSourceAirport(departureAirport);
					departureModel.setSourceCity(departureCity);
					departureModel.setSourceTime(departureTime);
					departureModel.setTargetAirport(departureTargetAirport);
					departureModel.setTargetCity(departureTargetCity);
					departureModel.setTargetTime(departureTargetTime);
					models.add(departureModel);
					
					returnCity = flight.optString("returningSourceCity");
					returnTime = flight.optString("returningSourceTime");
					returnAirport = flight.optString("returningSourceAirport");
					returnTargetCity = flight.optString("returningTargetCity");
					returnTargetTime = flight.optString("returningTargetTime");
					returnTargetAirport = flight.optString("returningTargetAirport");
					returnFlight = flight.optString("returningFlight");
					returnModel = new FlightModel();
					returnModel.setFlight(returnFlight);
					returnModel.setSourceAirport(returnAirport);
					returnModel.setSourceCity(returnCity);
					returnModel.setSourceTime(returnTime);
					returnModel.setTargetAirport(returnTargetAirport);
					returnModel.setTargetCity(returnTargetCity);
					returnModel.setTargetTime(returnTargetTime);
					models.add(returnModel);
					
					flightNames[i] = flight.optString("name");
					flightModels.add(models);
				}
				// Only set when the flight array exists; without it, neither flight setter is
				// called.
				overseasWeddingModel.setFlightModels(flightModels);
				overseasWeddingModel.setFlightNames(flightNames);
			}
			
			JSONArray content = data.optJSONArray("content");
			List<WeddingContentModel> contentModels = new ArrayList<WeddingContentModel>();
			if(content != null){
				WeddingContentModel model = null;
				JSONObject con = null;
				WeddingImageModel imageModel = null;
				JSONArray conImg = null;
				JSONObject imgJson = null;
				List<WeddingImageModel> conImgModels = null;
				// The index i counts every element, skipped non-objects included, so icon numbers
				// follow array position.
				for(int i=0; i<content.length(); i++){
					con = content.optJSONObject(i);
					if(con != null){
						conImg = con.optJSONArray("images");
						conImgModels = new ArrayList<WeddingImageModel>();
						// The null check in the loop condition gives a section without "images" an
						// empty image list.
						for(int j=0; conImg != null && j<conImg.length(); j++){
							imageModel = new WeddingImageModel();
							imgJson = conImg.optJSONObject(j);
							// Each image element inside a section is used directly, so each must
							// be a JSON object.
							imageModel.setPath(imgJson.optString("path"));
							imageModel.setName(imgJson.optString("name"));
							conImgModels.add(imageModel);
						}
						model = new WeddingContentModel();
						model.setId(con.optString("id"));
						// Icons cycle through "0", "1" and "2" by position. For example, the
						// section at index 4 gets 4 % 3 = 1, so "1".
						model.setIcon(i%3+"");
						model.setName(con.optString("name"));
						model.setContent(con.optString("textContent"));
						model.setImageModels(conImgModels);
						contentModels.add(model);
					}
				}
			}
			overseasWeddingModel.setContentModels(contentModels);
			
		    // 赠送优惠券列表
		ArrayList<CouponModel> couponModels = new ArrayList<CouponModel>();
		// Coupon entries are read with getJSONObject, so an element that is not an object throws
		// and ends the whole parse.
		if(data.has("coupon_list")){
		    JSONArray couponArray = data.optJSONArray("coupon_list");
		    for(int i=0;i<couponArray.length();i++){
			JSONObject coupon = couponArray.getJSONObject(i);
			CouponModel couponModel = new CouponModel();
			couponModel.setCouponId(coupon.optString("couponId"));
			couponModel.setActivityName(coupon.optString("activityName"));
			couponModel.setCouponName(coupon.optString("couponName"));
			couponModel.setCityLimit(coupon.optString("cityLimit"));
			couponModel.setUsableEnd(coupon.optString("useEnd"));
			couponModel.setCouponValue(coupon.optString("couponValue"));
			couponModel.setStatus(coupon.optString("status"));
			couponModel.setRemark(coupon.optString("remark"));
			
			couponModels.add(couponModel);
		    }
		}
		// Set even when "coupon_list" is absent, which gives an empty list.
		overseasWeddingModel.setCouponModels(couponModels);
		}
		return overseasWeddingModel;
	}
}
