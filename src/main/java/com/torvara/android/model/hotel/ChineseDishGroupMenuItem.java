/*
 * Holds a menu entry whose contents are a list of ChineseDishGroup objects, alongside the series
 * field that MenuItem supplies.
 */
package com.torvara.android.model.hotel;

import java.util.ArrayList;

public class ChineseDishGroupMenuItem extends MenuItem {
	public ChineseDishGroupMenuItem() {
		super();
	}

	/**
	 * Starts as an empty list, so getItems returns a usable list until setItems replaces it,
	 * possibly with null.
	 */
	private ArrayList<ChineseDishGroup> items = new ArrayList<ChineseDishGroup>();

	@Override
	public String toString() {
		// series is read from MenuItem, and the list prints through its own toString.
		return "MenuItem [series=" + series + ", items=" + items + "]";
	}

	public ArrayList<ChineseDishGroup> getItems() {
		return items;
	}

	public void setItems(ArrayList<ChineseDishGroup> items) {
		this.items = items;
	}

}
