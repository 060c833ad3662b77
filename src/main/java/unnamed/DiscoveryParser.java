/*
 * Builds the discovery page from one response: category tags, journal entries, new products and
 * three groups of tag models, all written onto the registry model under "d1". Each top-level array
 * and the tags object is optional, and an absent one yields an empty list, so every call replaces
 * all six lists on the model. Missing string fields become "" and a missing collectionCount
 * becomes 0 through the opt getters.
 */
package unnamed;

import com.torvara.android.model.TagModel;
import com.torvara.android.model.discovery.Magzine;
import com.torvara.android.model.discovery.Product;
import com.torvara.android.model.discovery.Tag;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryParser extends ResponseParser {
    /**
     * Fetched from the registry once per parser instance, when the field is initialised; each
     * parse writes into this same object and returns it.
     */
    private DiscoveryTags result = (DiscoveryTags) ModelRegistry.getByKey("d1");

    @Override
    public Object parse(String response) throws Exception {
        return parseDiscovery(response);
    }

    public DiscoveryTags parseDiscovery(String json) throws Exception {
        // These locals are reused across the three loops and only hold the current entry's values;
        // each is overwritten before it is used.
        String id = "", name = "", coverPath = "", price = "";
        int collectionCount = 0;
        // The response must contain a data object, because every later read goes through it.
        JSONObject data = new JSONObject(json).optJSONObject("data");
        JSONArray categories = data.optJSONArray("categories");
        JSONArray hunpin_journal = data.optJSONArray("hunpin_journal");
        JSONArray hunpin_new = data.optJSONArray("hunpin_new");
        Tag tag;
        Magzine magzine;
        Product product;
        JSONObject jsonObject;
        JSONObject tags = data.optJSONObject("tags");

        List<Tag> categoryTags = new ArrayList<Tag>();
        // Absent categories leave the list empty, but it is still set on the model below.
        if (null != categories) {
            for (int i = 0, size = categories.length(); i < size; i++) {
                tag = new Tag();
                // optJSONObject returns null for a non-object element, so each element must be an
                // object.
                jsonObject = categories.optJSONObject(i);
                id = jsonObject.optString("id");
                name = jsonObject.optString("name");
                tag.setId(id);
                tag.setName(name);

                categoryTags.add(tag);
            }
        }
        List<Magzine> magzineItems = new ArrayList<Magzine>();
        if (null != hunpin_journal) {
            for (int i = 0, size = hunpin_journal.length(); i < size; i++) {
                magzine = new Magzine();
                jsonObject = hunpin_journal.optJSONObject(i);
                id = jsonObject.optString("id");
                name = jsonObject.optString("name");
                coverPath = jsonObject.optString("coverPath");
                magzine.setId(id);
                magzine.setName(name);
                magzine.setCoverPath(coverPath);

                magzineItems.add(magzine);
            }
        }
        List<Product> productItems = new ArrayList<Product>();
        if (null != hunpin_new) {
            for (int i = 0, size = hunpin_new.length(); i < size; i++) {
                jsonObject = hunpin_new.optJSONObject(i);
                product = new Product();
                id = jsonObject.optString("id");
                name = jsonObject.optString("name");
                coverPath = jsonObject.optString("coverPath");
                price = jsonObject.optString("price");
                // optInt gives 0 when the key is missing or cannot be read as a number.
                collectionCount = jsonObject.optInt("collectionCount");
                product.setId(id);
                product.setName(name);
                product.setCoverPath(coverPath);
                product.setPrice(price);
                product.setCollectionCount(collectionCount);

                productItems.add(product);
            }
        }

        List<TagModel> recommendTags = new ArrayList<TagModel>();
        List<TagModel> newTags = new ArrayList<TagModel>();
        List<TagModel> hotTags = new ArrayList<TagModel>();
        // The three tag groups sit under the keys "10", "11" and "12" of the tags object and go to
        // the recommended, new and hot lists in that order; the three loops differ only in the key
        // and the target list.
        if (tags != null) {
            JSONArray jsonList = tags.optJSONArray("10");
            if (jsonList != null) {
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jo = jsonList.optJSONObject(i);
                    TagModel tagModel = new TagModel();
                    tagModel.setId(jo.optString("id"));
                    tagModel.setName(jo.optString("name"));
                    tagModel.setName1(jo.optString("name1"));
                    tagModel.setUrl(jo.optString("url"));
                    tagModel.setType(jo.optString("type"));
                    tagModel.setVersion(jo.optString("version"));
                    tagModel.setUpdate_time(jo.optString("update_time"));
                    // Unlike the other fields, imgs is required on every tag entry, since its
                    // length is read without a null check. Each element must be an object whose
                    // image value is collected; for example [{"image":"a.jpg"}] gives ["a.jpg"].
                    JSONArray imgs = jo.optJSONArray("imgs");
                    List<String> list = new ArrayList<String>();
                    for (int j = 0; j < imgs.length(); j++) {
                        list.add(imgs.optJSONObject(j).optString("image"));
                    }
                    tagModel.setImgs(list);
                    recommendTags.add(tagModel);
                }
            }

            jsonList = tags.optJSONArray("11");
            if (jsonList != null) {
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jo = jsonList.optJSONObject(i);
                    TagModel tagModel = new TagModel();
                    tagModel.setId(jo.optString("id"));
                    tagModel.setName(jo.optString("name"));
                    tagModel.setName1(jo.optString("name1"));
                    tagModel.setUrl(jo.optString("url"));
                    tagModel.setType(jo.optString("type"));
                    tagModel.setVersion(jo.optString("version"));
                    tagModel.setUpdate_time(jo.optString("update_time"));
                    JSONArray imgs = jo.optJSONArray("imgs");
                    List<String> list = new ArrayList<String>();
                    for (int j = 0; j < imgs.length(); j++) {
                        list.add(imgs.optJSONObject(j).optString("image"));
                    }
                    tagModel.setImgs(list);
                    newTags.add(tagModel);
                }
            }

            jsonList = tags.optJSONArray("12");
            if (jsonList != null) {
                for (int i = 0; i < jsonList.length(); i++) {
                    JSONObject jo = jsonList.optJSONObject(i);
                    TagModel tagModel = new TagModel();
                    tagModel.setId(jo.optString("id"));
                    tagModel.setName(jo.optString("name"));
                    tagModel.setName1(jo.optString("name1"));
                    tagModel.setUrl(jo.optString("url"));
                    tagModel.setType(jo.optString("type"));
                    tagModel.setVersion(jo.optString("version"));
                    tagModel.setUpdate_time(jo.optString("update_time"));
                    JSONArray imgs = jo.optJSONArray("imgs");
                    List<String> list = new ArrayList<String>();
                    for (int j = 0; j < imgs.length(); j++) {
                        list.add(imgs.optJSONObject(j).optString("image"));
                    }
                    tagModel.setImgs(list);
                    hotTags.add(tagModel);
                }
            }
        }
        // Every list is set even when empty, so a response lacking a section clears what an
        // earlier call stored.
        result.setRecommendTags(recommendTags);
        result.setNewTags(newTags);
        result.setHotTags(hotTags);

        result.setMagazines(magzineItems);
        result.setProducts(productItems);
        // Category tags go to setTags, kept apart from the three TagModel lists.
        result.setTags(categoryTags);
        return result;
    }

}
