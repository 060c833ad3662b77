/*
 * Holds an id, a name and a price as three strings that start empty, each with a plain getter and
 * setter. The price stays text, so callers must parse it before doing arithmetic.
 */
package com.torvara.android.model.weddingCelebration;

import unnamed.BaseModel;

public class SeriesPriceModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String price = "";
    private String id = "";
    private String name = "";

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
