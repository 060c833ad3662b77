package com.torvara.android.model.search;

/**
 * Extra data of a wedding dress search result. Read by fastjson from the result's json.
 */
public class ClothingSearchExtra {

	private String sellPrice;

	public String getSellPrice() {
		return sellPrice;
	}

	public void setSellPrice(String sellPrice) {
		this.sellPrice = sellPrice;
	}
}
