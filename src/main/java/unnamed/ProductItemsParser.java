/*
 * Reads one page of products from data.lists into a plain list, without the total or any registry
 * model. Both data and lists are required, and each element must be an object. Missing strings
 * become "" and a missing collectionCount becomes 0.
 */
package unnamed;

import com.torvara.android.model.discovery.Product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductItemsParser extends ResponseParser {
    @Override
    public Object parse(String response) throws Exception {
        return parseProductItems(response);
    }

    public List<Product> parseProductItems(String json) throws Exception {
        Product product;
        JSONObject joTotal = new JSONObject(json).getJSONObject("data");
        JSONArray products = joTotal.getJSONArray("lists");
        List<Product> productList = new ArrayList<Product>();
        // An empty lists array gives an empty list, not null.
        for (int i = 0; i < products.length(); i++) {
            product = new Product();
            JSONObject jsonObject = products.getJSONObject(i);
            product.setId(jsonObject.optString("id"));
            product.setPrice(jsonObject.optString("price"));
            product.setName(jsonObject.optString("name"));
            product.setCoverPath(jsonObject.optString("coverPath"));
            product.setCollectionCount(jsonObject.optInt("collectionCount"));
            productList.add(product);
        }

        return productList;

    }
}
