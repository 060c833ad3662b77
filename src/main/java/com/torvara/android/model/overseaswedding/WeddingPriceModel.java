package com.torvara.android.model.overseaswedding;

import unnamed.BaseModel;

public class WeddingPriceModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String name = "";
    private String displayPrice = "";
    private String id = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
