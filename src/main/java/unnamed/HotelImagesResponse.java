package unnamed;

import com.torvara.android.model.hotel.Image;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads A/hotel/image/images (a hotel's or one hall's photos: "data" is a list of image urls) into
 * the images of the shared hotel detail (key "22").
 */
public class HotelImagesResponse extends ResponseParser {

    @Override
    public Object parse(String response) throws Exception {
        HotelDetail detail = (HotelDetail) ModelRegistry.getByKey("22");
        JSONArray array = new JSONObject(response).optJSONArray("data");
        ArrayList<Image> images = new ArrayList<Image>();
        for (int i = 0; array != null && i < array.length(); i++) {
            Image image = new Image();
            image.setPath(array.optString(i));
            images.add(image);
        }
        detail.setImages(images);
        return detail;
    }
}
