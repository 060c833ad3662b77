/*
 * Represents one menu: name, year text, a list of MenuItem entries, price, remark, type and an
 * English text, with a toString summary of most of these.
 */
package com.torvara.android.model.hotel;

import java.util.ArrayList;

import unnamed.BaseModel;

public class Menu extends BaseModel {

	private String nName = "";
	private String nYear = "";
	private ArrayList<MenuItem> mContent = new ArrayList<MenuItem>();
	private String nPrice = "";
	private String nRemark = "";
	private String nType = "";
	private String nEnglish = "";

	public Menu() {
	}

	/**
	 * The parameter order puts nRemark before nPrice, so Menu("a", "b", items, "r", "p", "t", "e")
	 * yields remark "r" and price "p"; the list argument is stored by reference.
	 */
	public Menu(String nName, String nYear, ArrayList<MenuItem> mContent,
			String nRemark, String nPrice, String nType, String nEnglish) {
		super();
		this.nName = nName;
		this.nYear = nYear;
		this.mContent = mContent;
		this.nRemark = nRemark;
		this.nPrice = nPrice;
		this.nType = nType;
		this.nEnglish = nEnglish;

	}

	@Override
	public String toString() {
		// Leaves out nEnglish; the list prints through ArrayList.toString, and since MenuItem does
		// not override toString, each entry appears as its class name and hash code.
		return "Menu [nName=" + nName + ", nYear=" + nYear + ", mContent="
				+ mContent + ", nPrice=" + nPrice + ", nRemark=" + nRemark
				+ ",nType=" + nType + "]";
	}

	public String getName() {
		return nName;
	}

	public void setName(String nName) {
		this.nName = nName;
	}

	public String getYear() {
		return nYear;
	}

	public void setYear(String nYear) {
		this.nYear = nYear;
	}

	public ArrayList<MenuItem> getContent() {
		return mContent;
	}

	public String getRemark() {
		return nRemark;
	}

	public void setRemark(String nRemark) {
		this.nRemark = nRemark;
	}

	public String getPrice() {
		return nPrice;
	}

	public void setPrice(String nPrice) {
		this.nPrice = nPrice;
	}

	public void setContent(ArrayList<MenuItem> mContent) {
		this.mContent = mContent;
	}

	public String getType() {
		return nType;
	}

	public void setType(String nType) {
		this.nType = nType;
	}

	public String getEnglish() {
		return nEnglish;
	}

	public void setEnglish(String nEnglish) {
		this.nEnglish = nEnglish;
	}

}
