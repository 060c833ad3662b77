/*
 * Parses a page of products, including each url, into the registry model under "d3". It sets the
 * total and either replaces or extends the product list, depending on the constructor flag.
 */
package unnamed;

import com.torvara.android.model.discovery.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductPageParser extends ResponseParser {
    private ProductList result = (ProductList) ModelRegistry.getByKey("d3");
    private boolean append = false;

    public ProductPageParser(boolean append) {
        this.append = append;
    }

    @Override
    public Object parse(String response) throws Exception {
        return parseProductPage(response);
    }

    public ProductList parseProductPage(String json) throws Exception {
        String id = "", name = "", coverPath = "", url = "", price = "";
        int collectionCount = 0;
        // data and its lists array must be present, since lists.length() is called without a
        // check.
        JSONObject data = new JSONObject(json).optJSONObject("data");
        // The total is set on every call, whatever the flag.
        int total = data.optInt("total");
        JSONArray lists = data.optJSONArray("lists");
        int length = lists.length();
        Product product;
        JSONObject jsonObject;
        List<Product> products = new ArrayList<Product>();
        for (int i = 0; i < length; i++) {
            product = new Product();
            jsonObject = lists.optJSONObject(i);
            id = jsonObject.optString("id");
            price = jsonObject.optString("price");
            name = jsonObject.optString("name");
            coverPath = jsonObject.optString("coverPath");
            collectionCount = jsonObject.optInt("collectionCount");
            url = jsonObject.optString("url");
            product.setId(id);
            product.setPrice(price);
            product.setName(name);
            product.setCoverPath(coverPath);
            product.setCollectionCount(collectionCount);
            product.setUrl(url);
            products.add(product);
        }
        result.setTotal(total);
        // With append true, this page replaces the stored products. With false, it is added to the
        // existing list, which must already exist; for instance, two calls with false and 10 items
        // each add 20 items to what was stored.
        if (append) {
            result.setProducts(products);
        } else {
            result.getProducts().addAll(products);
        }
        return result;
    }

}
