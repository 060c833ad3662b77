/*
 * Holds a class name, which the constructor sets, and a cache bean name, which stays an empty
 * string until setCacheBeanName runs; either setter may store null.
 */
package com.torvara.android.model;

import unnamed.BaseModel;

public class DxlViewModel extends BaseModel {

	private static final long serialVersionUID = 1L;
	
	private String mClassName = "";
	private String mCacheBeanName = "";
	
	/**
	 * The argument replaces the empty default of mClassName.
	 */
	public DxlViewModel(String classNmae) {
		mClassName = classNmae;
	}
	
	public String getClassName() {
		return mClassName;
	}
	public void setClassName(String className) {
		this.mClassName = className;
	}
	public String getCacheBeanName() {
		return mCacheBeanName;
	}
	public void setCacheBeanName(String cacheBeanName) {
		this.mCacheBeanName = cacheBeanName;
	}
	
	
}
