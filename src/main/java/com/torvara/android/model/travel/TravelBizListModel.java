/*
 * Holds one page of merchants as a total count and a list of WeddingBizModel; the list starts
 * empty and the total at 0.
 */
package com.torvara.android.model.travel;

import com.torvara.android.model.wedding.WeddingBizModel;

import java.util.ArrayList;

import unnamed.BaseModel;

public class TravelBizListModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private int total;
    /**
     * Created empty so the getter never returns null unless setBizModels is given null; the setter
     * keeps the caller's list itself.
     */
    private ArrayList<WeddingBizModel> bizModels = new ArrayList<WeddingBizModel>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<WeddingBizModel> getBizModels() {
        return bizModels;
    }

    public void setBizModels(ArrayList<WeddingBizModel> bizModels) {
        this.bizModels = bizModels;
    }
}
