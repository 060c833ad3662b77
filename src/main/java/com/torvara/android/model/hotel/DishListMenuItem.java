package com.torvara.android.model.hotel;

import java.util.ArrayList;

/**
 * A menu section that is a plain list of dish names.
 */
public class DishListMenuItem extends MenuItem {

	private ArrayList<String> item = new ArrayList<String>();

	public DishListMenuItem() {
		super();
	}

	public ArrayList<String> getItem() {
		return item;
	}

	public void setItem(ArrayList<String> item) {
		this.item = item;
	}
}
