package com.torvara.android.model.hotel;

import java.util.ArrayList;

import unnamed.BaseModel;

/**
 * One group of dish names inside a DishGroupMenuItem section.
 */
public class Model extends BaseModel {

    private static final long serialVersionUID = 1L;
    private ArrayList<String> item = new ArrayList<String>();

    public ArrayList<String> getItem() {
        return item;
    }

    public void setItem(ArrayList<String> item) {
        this.item = item;
    }
}
