/*
 * Collects the option lists for several filter panels, each an ArrayList of SearchTag, on top of
 * BaseModel. Four lists carry the sj prefix (price, service, destination, sort), two carry zp
 * (page type, destination) and four carry tx (sort, price, type, destination). Every list starts
 * null, and each getter returns the stored list itself, so changes a caller makes to it are seen
 * through this object too.
 */
package com.torvara.android.model.travel;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;

import unnamed.BaseModel;

public class TravelFilterModel extends BaseModel {
	
	/**
	 * The sj group has four lists covering price, service, destination and sort options.
	 */
	private ArrayList<SearchTag> sjPriceList;
	private ArrayList<SearchTag> sjServiceList;
	private ArrayList<SearchTag> sjDestList;
	private ArrayList<SearchTag> sjSortList;
	
	/**
	 * The zp group has only page type and destination lists, with no price or sort list.
	 */
	private ArrayList<SearchTag> zpPageTypeList;
	private ArrayList<SearchTag> zpDestList;
	
	/**
	 * The tx group mirrors sj in size but has a type list in place of a service list.
	 */
	private ArrayList<SearchTag> txSortList;
	private ArrayList<SearchTag> txPriceList;
	private ArrayList<SearchTag> txTypeList;
	private ArrayList<SearchTag> txDestList;

	public ArrayList<SearchTag> getTxDestList() {
		return txDestList;
	}

	public void setTxDestList(ArrayList<SearchTag> txDestList) {
		this.txDestList = txDestList;
	}

	public ArrayList<SearchTag> getTxTypeList() {
		return txTypeList;
	}

	public void setTxTypeList(ArrayList<SearchTag> txTypeList) {
		this.txTypeList = txTypeList;
	}

	public ArrayList<SearchTag> getTxPriceList() {
		return txPriceList;
	}

	public void setTxPriceList(ArrayList<SearchTag> txPriceList) {
		this.txPriceList = txPriceList;
	}

	public ArrayList<SearchTag> getTxSortList() {
		return txSortList;
	}

	public void setTxSortList(ArrayList<SearchTag> txSortList) {
		this.txSortList = txSortList;
	}

	public ArrayList<SearchTag> getZpDestList() {
		return zpDestList;
	}

	public void setZpDestList(ArrayList<SearchTag> zpDestList) {
		this.zpDestList = zpDestList;
	}

	public ArrayList<SearchTag> getZpPageTypeList() {
		return zpPageTypeList;
	}

	public void setZpPageTypeList(ArrayList<SearchTag> zpPageTypeList) {
		this.zpPageTypeList = zpPageTypeList;
	}

	public ArrayList<SearchTag> getSjSortList() {
		return sjSortList;
	}

	public void setSjSortList(ArrayList<SearchTag> sjSortList) {
		this.sjSortList = sjSortList;
	}

	public ArrayList<SearchTag> getSjDestList() {
		return sjDestList;
	}

	public void setSjDestList(ArrayList<SearchTag> sjDestList) {
		this.sjDestList = sjDestList;
	}

	public ArrayList<SearchTag> getSjServiceList() {
		return sjServiceList;
	}

	public void setSjServiceList(ArrayList<SearchTag> sjServiceList) {
		this.sjServiceList = sjServiceList;
	}

	public ArrayList<SearchTag> getSjPriceList() {
		return sjPriceList;
	}

	public void setSjPriceList(ArrayList<SearchTag> sjPriceList) {
		this.sjPriceList = sjPriceList;
	}
	
	
	
}
