/*
 * Pairs a list of wedding cars with a separate total count. The two are set on their own, so total
 * need not equal the list size, for example a full result count beside one page of cars.
 */
package com.torvara.android.model.weddingCar;

import java.util.List;

import unnamed.BaseModel;

public class WeddingCarListModel extends BaseModel{
    private int total;
    private List<WeddingCar> weddingCarList;

    public WeddingCarListModel() {
        super();
    }

    /**
     * Keeps the given list reference itself; the no-argument constructor leaves the list null and
     * total at 0.
     */
    public WeddingCarListModel(int total, List<WeddingCar> weddingCarList) {
        this.total = total;
        this.weddingCarList = weddingCarList;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<WeddingCar> getWeddingCarList() {
        return weddingCarList;
    }

    public void setWeddingCarList(List<WeddingCar> weddingCarList) {
        this.weddingCarList = weddingCarList;
    }
}
