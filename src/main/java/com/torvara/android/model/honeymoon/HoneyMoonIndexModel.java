/*
 * Holds one index entry with id, background, name, discription and price, all strings that start
 * empty and are read or replaced through plain accessors.
 */
package com.torvara.android.model.honeymoon;

import unnamed.BaseModel;

public class HoneyMoonIndexModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String id = "";
    private String background = "";
    private String name = "";
    /**
     * The spelling discription carries into getDiscription and setDiscription, so renaming the
     * field alone leaves the accessors, and the property name they define, unchanged.
     */
    private String discription = "";
    private String price = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDiscription() {
        return discription;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
