/*
 * Holds a product total and a product list set by callers. reset does nothing, so both keep their
 * values for any key path; total starts at 0 as the int default.
 */
package unnamed;

import com.torvara.android.model.discovery.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductList implements ParseResult {
    private int total;
    private List<Product> products = new ArrayList<Product>();

    @Override
    public void reset(String keyPath) {
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

}
