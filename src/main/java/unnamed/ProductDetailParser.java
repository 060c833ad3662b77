/*
 * Parses one product's detail into a new Product, including its photo list, and returns it without
 * touching the registry. The data object and its content array are required. The scalar fields use
 * opt getters, so missing strings become "" and missing counts become 0.
 */
package unnamed;

import com.torvara.android.model.discovery.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailParser extends ResponseParser {

    @Override
    public Object parse(String response) throws Exception {
        return parseProductDetail(response);
    }

    public Product parseProductDetail(String json) throws Exception {
        String id = "", name = "", coverPath = "", summary = "", price = "", url = "", wap_url = "";
        int collectionCount = 0, commentCount = 0;
        boolean isFav;
        JSONObject jsonObject = new JSONObject(json);
        JSONObject data = jsonObject.getJSONObject("data");
        Product product = new Product();
        id = data.optString("id");
        name = data.optString("name");
        // Only a value that reads as "1" marks the product as a favourite; any other value, or a
        // missing key, gives false.
        isFav = "1".equals(data.optString("isCollect"));
        summary = data.optString("summary");
        price = data.optString("price");
        url = data.optString("url");
        wap_url = data.optString("wap_url");
        coverPath = data.optString("coverPath");
        commentCount = data.optInt("commentCount");
        collectionCount = data.optInt("collectionCount");
        product.setId(id);
        product.setName(name);
        product.setFav(isFav);
        product.setSummary(summary);
        product.setPrice(price);
        product.setUrl(url);
        product.setWapUrl(wap_url);
        product.setCoverPath(coverPath);
        product.setCommentCount(commentCount);
        product.setCollectionCount(collectionCount);
        JSONArray content = data.getJSONArray("content");
        Product.Photo photo = null;
        JSONObject jsonPhoto;
        List<Product.Photo> products = new ArrayList<Product.Photo>();
        for (int i = 0, length = content.length(); i < length; i++) {
            jsonPhoto = content.getJSONObject(i);
            // Each content element must be an object; its imagePath and content values are passed,
            // in that order, to the Photo constructor, so {"imagePath":"p.jpg","content":"x"}
            // gives Photo("p.jpg", "x").
            photo = new Product.Photo(jsonPhoto.optString("imagePath"), jsonPhoto.optString("content"));
            products.add(photo);
        }
        product.setPhotos(products);
        return product;
    }
}
