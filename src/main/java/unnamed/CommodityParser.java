/*
 * Fills a TravelDetailModel from a commodity detail response. The shared extras are read from the
 * whole response first; then the data object supplies the series and merchant fields, a
 * TravelSeriesPropertysModel built from its propertys block, and the list of image comments.
 * Fields are read with optString, so a missing key becomes an empty string rather than an error.
 */
package unnamed;

import com.torvara.android.model.travel.TravelDetailModel;
import com.torvara.android.model.travel.TravelSeriesPropertysModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Travel series detail of /new/wedding/commodity (travelFlag 1): the series, its merchant, its
 * properties with the travel flags, and its image details. Coupons, activities and the discount
 * text come from the shared detail extras.
 */
public class CommodityParser extends DetailParser {

    @Override
    public Object parse(String response) throws Exception {
        TravelDetailModel model = new TravelDetailModel();
        // Runs before data is checked, so coupons, activities and the discount text are filled
        // even when data is missing.
        super.parseDetailExtras(response, model);
        // The response is parsed again here into its own JSONObject to reach data.
        JSONObject data = new JSONObject(response).optJSONObject("data");
        if (data == null) {
            // Without data the model holds only the extras.
            return model;
        }
        model.setBizId(data.optString("bizId"));
        model.setBizName(data.optString("bizName"));
        model.setName(data.optString("name"));
        model.setPrice(data.optString("price"));
        model.setMarketPrice(data.optString("marketPrice"));
        model.setSalesNum(data.optString("salesNum"));
        // Several setters differ from their keys: fu_flag goes to setFuFlag, logo to setBizLogo
        // and is_favorite to setIsBizFav.
        model.setFuFlag(data.optString("fu_flag"));
        model.setImage(data.optString("image"));
        model.setReviewMain(data.optString("reviewMain"));
        model.setBizLogo(data.optString("logo"));
        model.setAddress(data.optString("address"));
        model.setLayer(data.optString("layer"));
        model.setIsBizFav(data.optString("is_favorite"));
        model.setThird_call(data.optString("third_call"));
        model.setWap_url(data.optString("wap_url"));

        TravelSeriesPropertysModel propertys = new TravelSeriesPropertysModel();
        JSONObject p = data.optJSONObject("propertys");
        if (p == null) {
            // An empty object stands in for a missing propertys block, so every property below
            // reads as an empty string and the model always gets a properties object.
            p = new JSONObject();
        }
        propertys.setTravelTicketFlag(p.optString("travelTicketFlag"));
        propertys.setTravelHotelFlag(p.optString("travelHotelFlag"));
        propertys.setTravelDestAll(p.optString("travelDestAll"));
        propertys.setTravelHotelComment(p.optString("travelHotelComment"));
        propertys.setTravelTicketComment(p.optString("travelTicketComment"));
        // Keys here are camelCase while these setters use underscores, e.g. groomDressNum goes to
        // setGroom_dress_num and photoLocationComment to setPhoto_location.
        propertys.setGroom_dress_num(p.optString("groomDressNum"));
        propertys.setBride_dress_num(p.optString("brideDressNum"));
        propertys.setDress_comment(p.optString("dressComment"));
        propertys.setPhoto_base_num(p.optString("photoBaseNum"));
        propertys.setPhoto_design_num(p.optString("photoDesignNum"));
        propertys.setPhoto_disk_num(p.optString("photoDiskNum"));
        propertys.setPhoto_outdoor(p.optString("photoOutdoor"));
        propertys.setPhoto_indoor(p.optString("photoIndoor"));
        propertys.setPhoto_location(p.optString("photoLocationComment"));
        propertys.setService_photograph(p.optString("servicePhotograph"));
        propertys.setService_markup(p.optString("serviceMarkup"));
        propertys.setAddition_photoframe(p.optString("additionPhotoframe"));
        propertys.setAddition_album(p.optString("additionAlbum"));
        propertys.setAddition_comment(p.optString("additionComment"));
        model.setPropertysModel(propertys);

        ArrayList<String> images = new ArrayList<String>();
        JSONArray imageArray = data.optJSONArray("imageComments");
        // A missing imageComments array leaves the list empty; optString turns any entry that is
        // not a string into its text form.
        if (imageArray != null) {
            for (int i = 0; i < imageArray.length(); i++) {
                images.add(imageArray.optString(i));
            }
        }
        // Set even when empty, so the model holds a list rather than null on this path.
        model.setImageComments(images);
        return model;
    }
}
