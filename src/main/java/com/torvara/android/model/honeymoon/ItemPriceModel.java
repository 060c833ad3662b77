/*
 * Holds one price option as three strings, id, name and displayPrice, each empty until set.
 */
package com.torvara.android.model.honeymoon;

import unnamed.BaseModel;

public class ItemPriceModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * displayPrice is text kept as given, so no formatting or numeric check happens here.
     */
    private String displayPrice = "";
    private String name = "";
    private String id = "";

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
