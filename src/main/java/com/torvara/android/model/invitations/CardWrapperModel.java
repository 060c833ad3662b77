/*
 * Carries what is needed to open one of the invitation pages: the invitation id, which page type
 * to show, the activity making the call, an untyped data payload and a loading flag. Every field
 * starts unset (null or false), and each is read or written through a plain accessor.
 */
package com.torvara.android.model.invitations;

import com.torvara.android.BaseActivity;

/**
 * 我的请柬跳转定位实体类
 * 
 */
public class CardWrapperModel {
	private String id;// 请柬ID
	
	private PageType pageType;
	/**
	 * Defaults to false until setLoading is called.
	 */
	private boolean isLoading;
	/**
	 * Nested and static, so it is named as CardWrapperModel.PageType.
	 */
	public static enum PageType{
		CARD_INFO,//我的请柬详情
		MY_CARD_PHOTO,//我的请柬相册
		MUSIC,//请柬音乐
		SORT_DELETE,//请柬排序删除页面
		PICTURES//上传照片
	}
	
	/**
	 * Holds a strong reference to the activity for as long as this object is kept.
	 */
	private BaseActivity baseActivity;
	
	/**
	 * Untyped, so a reader must cast it to whatever type the sender stored for the chosen page
	 * type.
	 */
	private Object data;//传递的数据

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public BaseActivity getBaseActivity() {
		return baseActivity;
	}

	public void setBaseActivity(BaseActivity baseActivity) {
		this.baseActivity = baseActivity;
	}

	public PageType getPageType() {
		return pageType;
	}

	public void setPageType(PageType pageType) {
		this.pageType = pageType;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isLoading() {
		return isLoading;
	}

	public void setLoading(boolean isLoading) {
		this.isLoading = isLoading;
	}
	
	
}
