package com.torvara.android.model.weddingCar;

import unnamed.BaseModel;

/**
 * The price of one car with its price unit and its surcharges (out of the ring road, extra miles,
 * extra time), as a car color, a package car and a shopcart item carry them.
 */
public abstract class CarPrices extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String price = "";
    private String outRingPrice = "";
    private String outMilesPrice = "";
    private String outTimePrice = "";
    private String priceUnit = "";

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOutRingPrice() {
        return outRingPrice;
    }

    public void setOutRingPrice(String outRingPrice) {
        this.outRingPrice = outRingPrice;
    }

    public String getOutMilesPrice() {
        return outMilesPrice;
    }

    public void setOutMilesPrice(String outMilesPrice) {
        this.outMilesPrice = outMilesPrice;
    }

    public String getOutTimePrice() {
        return outTimePrice;
    }

    public void setOutTimePrice(String outTimePrice) {
        this.outTimePrice = outTimePrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public void setPriceUnit(String priceUnit) {
        this.priceUnit = priceUnit;
    }
}
