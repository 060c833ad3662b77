/*
 * Holds one cart line: the car prices inherited from CarPrices plus a count, the chosen color,
 * service time, package and display text. getUniqueId joins id, colorId and serviceTimeType into
 * one key, and it is the only derived value. Every other member just stores or returns a field.
 */
package com.torvara.android.model.weddingCar;

public class ShopcartItem extends CarPrices {

    private static final long serialVersionUID = 1L;
    /**
     * Count is a plain int that starts at 0, and nothing here keeps it positive.
     */
    private int count;
    private String packageDiscount = "";
    private String cover = "";
    private String title = "";
    private String typeName = "";
    private String colorValue = "";
    private String colorId = "";
    private String packageId = "";
    /**
     * The getter is isHeadCar, so bean readers see the property as headCar; it is false until set.
     */
    private boolean headCar;
    private String serviceTimeType = "";
    private String id = "";

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getPackageDiscount() {
        return packageDiscount;
    }

    public void setPackageDiscount(String packageDiscount) {
        this.packageDiscount = packageDiscount;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getColorValue() {
        return colorValue;
    }

    public void setColorValue(String colorValue) {
        this.colorValue = colorValue;
    }

    public String getColorId() {
        return colorId;
    }

    public void setColorId(String colorId) {
        this.colorId = colorId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public boolean isHeadCar() {
        return headCar;
    }

    public void setHeadCar(boolean headCar) {
        this.headCar = headCar;
    }

    public String getServiceTimeType() {
        return serviceTimeType;
    }

    public void setServiceTimeType(String serviceTimeType) {
        this.serviceTimeType = serviceTimeType;
    }

    /**
     * Identifies one kind of item in the cart: the same car in the same color and service time.
     * Adding such an item again adds to its count.
     */
    public String getUniqueId() {
        // The parts are joined in a fixed order with underscores, so id "12", colorId "5" and
        // serviceTimeType "2" give "12_5_2". A different color or service time gives a different
        // key, while count, packageId and the prices play no part in it.
        return id + "_" + colorId + "_" + serviceTimeType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
