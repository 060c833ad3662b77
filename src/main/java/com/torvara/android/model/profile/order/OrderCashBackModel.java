/*
 * Holds a cash-back summary as two text totals and a list of OrderCashBackItemModel entries, with
 * plain accessors and no checks or arithmetic.
 */
package com.torvara.android.model.profile.order;

import java.util.ArrayList;

import unnamed.BaseModel;

public class OrderCashBackModel extends BaseModel {

    private String cashBackTotal;
    private String total;
    /**
     * Starts null, not empty; the getter returns the stored list, so edits through it change this
     * model.
     */
    private ArrayList<OrderCashBackItemModel> cashBackModels;
    public String getCashBackTotal() {
        return cashBackTotal;
    }

    public void setCashBackTotal(String cashBackTotal) {
        this.cashBackTotal = cashBackTotal;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }


    public ArrayList<OrderCashBackItemModel> getCashBackModels() {
        return cashBackModels;
    }

    public void setCashBackModels(ArrayList<OrderCashBackItemModel> cashBackModels) {
        this.cashBackModels = cashBackModels;
    }
}
