/*
 * Holds two SearchTag lists on top of BaseModel, destinations and sort rules. Both start null, and
 * the getters return the stored lists themselves.
 */
package com.torvara.android.model.travel;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;

import unnamed.BaseModel;

public class TravelFilterTag extends BaseModel {
	private ArrayList<SearchTag> dests;
	private ArrayList<SearchTag> sortRules;

	public ArrayList<SearchTag> getSortRules() {
		return sortRules;
	}

	public void setSortRules(ArrayList<SearchTag> sortRules) {
		this.sortRules = sortRules;
	}

	public ArrayList<SearchTag> getDests() {
		return dests;
	}

	public void setDests(ArrayList<SearchTag> dests) {
		this.dests = dests;
	}
}
