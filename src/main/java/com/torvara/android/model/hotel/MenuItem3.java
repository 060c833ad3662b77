package com.torvara.android.model.hotel;

import java.util.ArrayList;

public class MenuItem3 extends MenuItem {
	public MenuItem3() {
		super();
	}

	/**
	 * Starts as an empty list, so getItems returns null only after setItems(null).
	 */
	private ArrayList<MenuItemModel3> items = new ArrayList<MenuItemModel3>();

	@Override
	public String toString() {
		// series is inherited from MenuItem. The label reads "MenuItem" even for this subclass.
		return "MenuItem [series=" + series + ", items=" + items + "]";
	}

	public ArrayList<MenuItemModel3> getItems() {
		return items;
	}

	public void setItems(ArrayList<MenuItemModel3> items) {
		// Stores the caller's list itself, so later changes to it show through here.
		this.items = items;
	}

}
