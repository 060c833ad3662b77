/*
 * Holds one branch's name and address as two strings, each starting as "" so an unfilled branch
 * reads as empty.
 */
package com.torvara.android.model.wedding;

import unnamed.BaseModel;

public class WeddingBizBranch extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String name = "";
    private String address = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
