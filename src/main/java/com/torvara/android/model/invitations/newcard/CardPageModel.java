/*
 * Holds one card page: its id, foreground, image cutout value, and lists of image and text boxes.
 * CardBaseModel.getModelsFromJson fills these fields. A list stays null when the page's JSON has
 * no "imgs" or "text" array, and getJsonFromList then writes an empty array.
 */
package com.torvara.android.model.invitations.newcard;

import java.util.List;

import unnamed.BaseModel;

/**
 * 页面文件实体
 */
public class CardPageModel extends BaseModel {
	private String pageId;
	private String foreground;//前景图
	private String imgLoophole;//图片抠洞
	/**
	 * Null when the source page had no "imgs" array.
	 */
	private List<CardImgModel> imgModels;//图片相关
	private List<CardTxtModel> txtModels;//文字相关
	
	public String getForeground() {
		return foreground;
	}
	public void setForeground(String foreground) {
		this.foreground = foreground;
	}
	public List<CardImgModel> getImgModels() {
		return imgModels;
	}
	public void setImgModels(List<CardImgModel> imgModels) {
		this.imgModels = imgModels;
	}
	public List<CardTxtModel> getTxtModels() {
		return txtModels;
	}
	public void setTxtModels(List<CardTxtModel> txtModels) {
		this.txtModels = txtModels;
	}
	public String getPageId() {
		return pageId;
	}
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	public String getImgLoophole() {
		return imgLoophole;
	}
	public void setImgLoophole(String imgLoophole) {
		this.imgLoophole = imgLoophole;
	}
	
	
}
