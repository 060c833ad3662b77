/*
 * Turns a hotel detail response into the shared HotelDetail under "31"'s sibling key "22". Flat
 * fields come first, then images and photos, halls, menus and gifts. Each list is rebuilt and set
 * whole, so a section the response omits becomes an empty list rather than keeping old entries.
 * Only "data" is strict; every other key falls back to "" or a stated default.
 */
package unnamed;

import com.torvara.android.model.hotel.Hall;
import com.torvara.android.model.hotel.Image;
import com.torvara.android.model.hotel.Menu;
import com.torvara.android.model.hotel.MenuItem;
import com.torvara.android.model.hotel.DishListMenuItem;
import com.torvara.android.model.wedding.WeddingActivitys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fills the shared hotel detail (key "22") from m.service.example/HunYan/app. recommend is
 * "true" when nearby hotels are offered, hasCoupon is "1" when a coupon is offered and couponId
 * is its coupon id.
 */
public class HotelDetailParser extends ResponseParser {

    @Override
    public Object parse(String response) throws Exception {
        HotelDetail detail = (HotelDetail) ModelRegistry.getByKey("22");
        // getJSONObject throws on a missing "data" before any field of the detail is changed.
        JSONObject data = new JSONObject(response).getJSONObject("data");
        detail.setHotelId(data.optString("id"));
        detail.setName(data.optString("name"));
        detail.setHotelUrl(data.optString("url"));
        detail.setPriceMin(data.optString("priceMin"));
        detail.setPriceMax(data.optString("priceMax"));
        // The same priceMin value goes to both price-min setters.
        detail.setMinPrice(data.optString("priceMin"));
        detail.setTel(data.optString("tel"));
        detail.setExtension(data.optString("ext"));
        detail.setHotelAddress(data.optString("address"));
        detail.setRegionName(data.optString("region"));
        detail.setLongitude(data.optString("lng"));
        detail.setLatitude(data.optString("lat"));
        detail.setCover(data.optString("cover"));
        detail.setIntro(data.optString("intro"));
        // vr, video and recommend default to "false" when absent. The other flags default to "".
        detail.setHasVR(data.optString("vr", "false"));
        detail.setHasVideo(data.optString("video", "false"));
        detail.setVideoUrl(data.optString("videoUrl"));
        detail.setVideoCover(data.optString("videoCover"));
        detail.setReduction(data.optString("reduction"));
        detail.setChatText(data.optString("chat"));
        detail.setCouponText(data.optString("couponText"));
        detail.setScore(data.optString("score"));
        detail.setRecommend(data.optString("recommend", "false"));
        detail.setHasCoupon(data.optString("hasCoupon"));
        detail.setCouponId(data.optString("couponId"));

        ArrayList<Image> images = new ArrayList<Image>();
        JSONArray imageArray = data.optJSONArray("images");
        // Entries are read with optString, so a non-string entry is stored as its text.
        for (int i = 0; imageArray != null && i < imageArray.length(); i++) {
            Image image = new Image();
            image.setPath(imageArray.optString(i));
            images.add(image);
        }
        detail.setImages(images);

        detail.setPhotos(strings(data.optJSONArray("photos")));

        // Halls have the shape of /hotel/halls, so that parser fills them.
        JSONArray halls = data.optJSONArray("halls");
        // A missing halls array is passed as "[]", so the hall parser still runs and gets an empty
        // list.
        new HallListParser().parseHallList(halls == null ? "[]" : halls.toString());
        // A hall's photos and VR tour ("images", "isvr", "vrUrl") come only with the detail's halls.
        for (int i = 0; halls != null && i < halls.length(); i++) {
            JSONObject jo = halls.optJSONObject(i);
            // Pairs the i-th JSON hall with the i-th parsed hall. The hall list must match the
            // JSON in count and order, or get(i) throws. A non-object hall entry makes jo null and
            // throws on the next line.
            Hall hall = detail.getHalls().get(i);
            hall.setImages(strings(jo.optJSONArray("images")));
            hall.setHasVR(jo.optString("isvr", "false"));
            hall.setHallVR(jo.optString("vrUrl"));
        }

        ArrayList<Menu> menus = new ArrayList<Menu>();
        JSONArray menuArray = data.optJSONArray("menus");
        for (int i = 0; menuArray != null && i < menuArray.length(); i++) {
            // Menu entries, and their series entries, must be objects; a null from optJSONObject
            // throws.
            JSONObject jo = menuArray.optJSONObject(i);
            Menu menu = new Menu();
            menu.setName(jo.optString("name"));
            menu.setPrice(jo.optString("price"));
            menu.setYear(jo.optString("year"));
            menu.setType(jo.optString("type"));
            menu.setRemark(jo.optString("remark"));
            // Each series of a menu ("series": name and its dishes) is one column of the menu
            // screen, which shows menus of type "0" as DishListMenuItem.
            ArrayList<MenuItem> items = new ArrayList<MenuItem>();
            JSONArray series = jo.optJSONArray("series");
            for (int j = 0; series != null && j < series.length(); j++) {
                JSONObject so = series.optJSONObject(j);
                // Every series becomes a DishListMenuItem whatever the menu's type. For example,
                // two series give two columns, each with its dish names.
                DishListMenuItem item = new DishListMenuItem();
                item.setSeries(so.optString("name"));
                item.setItem(strings(so.optJSONArray("dishes")));
                items.add(item);
            }
            menu.setContent(items);
            menus.add(menu);
        }
        detail.setMenus(menus);

        ArrayList<WeddingActivitys> gifts = new ArrayList<WeddingActivitys>();
        JSONArray giftArray = data.optJSONArray("gifts");
        for (int i = 0; giftArray != null && i < giftArray.length(); i++) {
            JSONObject jo = giftArray.optJSONObject(i);
            WeddingActivitys gift = new WeddingActivitys();
            gift.setName(jo.optString("name"));
            gift.setTitle(jo.optString("title"));
            gift.setIcon(jo.optString("icon"));
            // Only the single "text" value is added to the gift's texts.
            gift.getTexts().add(jo.optString("text"));
            gifts.add(gift);
        }
        detail.setWeddingActivities(gifts);
        return detail;
    }

    /** The texts of a JSON array of strings; none for a missing array. */
    private static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
