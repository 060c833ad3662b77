/*
 * Holds three strings attached to a search result, minimum price, a URL and a service time, each
 * read and written through a plain getter and setter with no checking; all three start null.
 */
package com.torvara.android.model.search;

public class CarSearchExtra {
    private String minPrice;
    private String url;
    private String serviceTime;

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getServiceTime() {
        return serviceTime;
    }

    public void setServiceTime(String serviceTime) {
        this.serviceTime = serviceTime;
    }
}
