package com.torvara.android.model.discovery;

import java.util.List;

import unnamed.BaseModel;

/**
 * One page of the product list: the total count and the products of the page.
 */
public class ProductListModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private int total;
    private List<Product> productList;

    public ProductListModel(int total, List<Product> productList) {
        this.total = total;
        this.productList = productList;
    }

    public int getTotal() {
        return total;
    }

    public List<Product> getProductList() {
        return productList;
    }
}
