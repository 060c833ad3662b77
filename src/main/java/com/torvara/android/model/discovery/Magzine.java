/*
 * Bean for a named item with an id, cover path, summary, wap_url, an image count and an ordered
 * list of pages. The pages list starts null and is created only by addNewPage, so getPages returns
 * null until a page is added or setPages runs.
 */
package com.torvara.android.model.discovery;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class Magzine extends BaseModel{
	private String id;
	private List<MagzinePage> pages;
	private String name;
	private String coverPath;
	private String summary;
	private String wap_url;
	/**
	 * Stored as given; it is not derived from the size of pages.
	 */
	private int totalImage;
	
	public String getId() {
		return id;
	}
	
	public String getWap_url() {
		return wap_url;
	}

	public void setWap_url(String wap_url) {
		this.wap_url = wap_url;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getTotalImage() {
		return totalImage;
	}

	public void setTotalImage(int totalImage) {
		this.totalImage = totalImage;
	}

	public void setId(String id) {
		this.id = id;
	}
	public String getCoverPath() {
		return coverPath;
	}
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public List<MagzinePage> getPages() {
		return pages;
	}
	public void setPages(List<MagzinePage> pages) {
		this.pages = pages;
	}
	
	/**
	 * Creates an ArrayList on first use, then appends, and null entries are accepted. After
	 * setPages, new pages go into the caller's list, which must therefore support add.
	 */
	public void addNewPage(MagzinePage newPage) {
		if(pages == null) {
			pages = new ArrayList<MagzinePage>();
		}
		pages.add(newPage);
	}
}
