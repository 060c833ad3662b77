/*
 * Reads the same product fields as the items parser, but returns the page in a new
 * ProductListModel together with data.total. data and lists are required, and each element must be
 * an object.
 */
package unnamed;

import com.torvara.android.model.discovery.Product;
import com.torvara.android.model.discovery.ProductListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductListModelParser extends ResponseParser {

  @Override
  public Object parse(String response) throws Exception {
    return parseProductList(response);
  }


  public ProductListModel parseProductList(String json) throws Exception {
    Product product;
    JSONObject joTotal = new JSONObject(json).getJSONObject("data");
    JSONArray products = joTotal.getJSONArray("lists");
    List<Product> productList = new ArrayList<Product>();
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

    // total comes from optInt, so it is 0 when absent; it is not compared with the number of items
    // parsed.
    return new ProductListModel(joTotal.optInt("total"), productList);
  }
}
