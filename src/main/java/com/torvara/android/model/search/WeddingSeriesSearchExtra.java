package com.torvara.android.model.search;

/**
 * Extra data of a series (package) search result: its price and the shop that sells it. Read by
 * fastjson from the result's json.
 */
public class WeddingSeriesSearchExtra {

	private String price;
	private Shop shop;

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public Shop getShop() {
		return shop;
	}

	public void setShop(Shop shop) {
		this.shop = shop;
	}

	/**
	 * The shop of a series result.
	 */
	public static class Shop {

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
