/*
 * Collects filter option lists on top of BaseModel, each an ArrayList of SearchTag: four under the
 * zp prefix (style, color, price, sort) and two under sj (sort, price). All lists start null, and
 * the getters return the stored list objects, not copies.
 */
package com.torvara.android.model.travel;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;

import unnamed.BaseModel;

public class WeddingCelebrationFilterModel extends BaseModel {

	private ArrayList<SearchTag> zpStyleList;
	private ArrayList<SearchTag> zpColorList;
	private ArrayList<SearchTag> zpPriceList;
	private ArrayList<SearchTag> zpSortList;

	/**
	 * This sj group has only sort and price lists, fewer than the four sj lists in
	 * TravelFilterModel.
	 */
	private ArrayList<SearchTag> sjSortList;
	private ArrayList<SearchTag> sjPriceList;

	public ArrayList<SearchTag> getZpStyleList() {
		return zpStyleList;
	}

	public void setZpStyleList(ArrayList<SearchTag> zpStyleList) {
		this.zpStyleList = zpStyleList;
	}

	public ArrayList<SearchTag> getZpColorList() {
		return zpColorList;
	}

	public void setZpColorList(ArrayList<SearchTag> zpColorList) {
		this.zpColorList = zpColorList;
	}

	public ArrayList<SearchTag> getZpPriceList() {
		return zpPriceList;
	}

	public void setZpPriceList(ArrayList<SearchTag> zpPriceList) {
		this.zpPriceList = zpPriceList;
	}

	public ArrayList<SearchTag> getZpSortList() {
		return zpSortList;
	}

	public void setZpSortList(ArrayList<SearchTag> zpSortList) {
		this.zpSortList = zpSortList;
	}

	public ArrayList<SearchTag> getSjSortList() {
		return sjSortList;
	}

	public void setSjSortList(ArrayList<SearchTag> sjSortList) {
		this.sjSortList = sjSortList;
	}

	public ArrayList<SearchTag> getSjPriceList() {
		return sjPriceList;
	}

	public void setSjPriceList(ArrayList<SearchTag> sjPriceList) {
		this.sjPriceList = sjPriceList;
	}

}
