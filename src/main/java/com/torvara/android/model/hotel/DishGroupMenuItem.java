/*
 * Holds a menu entry whose contents are a list of Model objects, and prints it together with the
 * series field from MenuItem.
 */
package com.torvara.android.model.hotel;

import java.util.ArrayList;

public class DishGroupMenuItem extends MenuItem {
	public DishGroupMenuItem() {
		super();
	}

	/**
	 * Starts empty; setItem swaps in the caller's list as given, null included.
	 */
	private ArrayList<Model> item = new ArrayList<Model>();
	
	@Override
	public String toString() {
		return "MenuItem [series=" + series + ", item=" + item + "]";
	}

	public ArrayList<Model> getItem() {
		return item;
	}

	public void setItem(ArrayList<Model> item) {
		this.item = item;
	}
	

}
