/*
 * Holds one index entry's name, subname, price, background and id as strings with plain accessors.
 */
package com.torvara.android.model.overseaswedding;

import unnamed.BaseModel;

public class OverseasWeddingIndexModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String name = "";
    /**
     * Price is text, not a number, and starts as "" like every field here, so an unset price reads
     * as empty.
     */
    private String price = "";
    private String background = "";
    private String id = "";
    private String subname = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }
}
