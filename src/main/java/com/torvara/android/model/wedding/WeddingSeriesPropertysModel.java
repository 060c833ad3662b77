/*
 * A plain data holder for the properties of one wedding series package, grouped as dress,
 * photography, service, add-on and extra notes. Every field is a String that starts as "" and is
 * read or written directly through its getter and setter, with no checks. Counts such as dress
 * sets or disc numbers are kept as text, so any caller that needs a number must parse it and
 * handle text that is not a number.
 */
package com.torvara.android.model.wedding;

import unnamed.BaseModel;

/**
 * 包含属性的系列套系
 */
public class WeddingSeriesPropertysModel extends BaseModel {

	/**
	 * Fixes the serialized form's version; it only matters when instances are serialized, and
	 * changing it stops earlier serialized copies from being read back.
	 */
	private static final long serialVersionUID = 1L;
	// 婚纱礼服
	private String bride_dress_num = ""; // 女方礼服套数
	private String groom_dress_num = ""; // 男方礼服套数
	private String dress_comment = ""; // 婚纱礼服说明

	// 摄影
	private String photo_base_num = ""; // 基础拍摄套数
	private String photo_design_num = ""; // 场景设计数量
	private String photo_disk_num = ""; // 光盘张数
	private String photo_comment = ""; // 摄影说明
	private String photo_outdoor = ""; // 外景拍摄区域
	private String photo_indoor = ""; // 内景拍摄区域
	private String photo_location = ""; // 实景拍摄

	// 服务
	private String service_photograph = ""; // 婚礼跟拍
	private String service_markup = ""; // 婚礼化妆
	private String service_other = ""; // 婚礼其他服务

	// 增值项目
	private String addition_album = ""; // 相册说明
	private String addition_photoframe = ""; // 相框说明
	private String addition_comment = ""; // 其他附赠说明

	// 更多说明
	private String more_comment = "";

	/**
	 * Returns the stored text as is, which is "" until a setter or other code assigns a value.
	 */
	public String getBride_dress_num() {
		return bride_dress_num;
	}

	/**
	 * Stores the argument unchecked, so passing null replaces the "" default and later readers get
	 * null.
	 */
	public void setBride_dress_num(String bride_dress_num) {
		this.bride_dress_num = bride_dress_num;
	}

	public String getGroom_dress_num() {
		return groom_dress_num;
	}

	public void setGroom_dress_num(String groom_dress_num) {
		this.groom_dress_num = groom_dress_num;
	}

	public String getDress_comment() {
		return dress_comment;
	}

	public void setDress_comment(String dress_comment) {
		this.dress_comment = dress_comment;
	}

	/**
	 * Basic shot count is text like the other counts; nothing here checks that it is numeric.
	 */
	public String getPhoto_base_num() {
		return photo_base_num;
	}

	public void setPhoto_base_num(String photo_base_num) {
		this.photo_base_num = photo_base_num;
	}

	public String getPhoto_design_num() {
		return photo_design_num;
	}

	public void setPhoto_design_num(String photo_design_num) {
		this.photo_design_num = photo_design_num;
	}

	public String getPhoto_disk_num() {
		return photo_disk_num;
	}

	public void setPhoto_disk_num(String photo_disk_num) {
		this.photo_disk_num = photo_disk_num;
	}

	public String getPhoto_comment() {
		return photo_comment;
	}

	public void setPhoto_comment(String photo_comment) {
		this.photo_comment = photo_comment;
	}

	public String getPhoto_outdoor() {
		return photo_outdoor;
	}

	public void setPhoto_outdoor(String photo_outdoor) {
		this.photo_outdoor = photo_outdoor;
	}

	public String getPhoto_indoor() {
		return photo_indoor;
	}

	public void setPhoto_indoor(String photo_indoor) {
		this.photo_indoor = photo_indoor;
	}

	public String getService_photograph() {
		return service_photograph;
	}

	public void setService_photograph(String service_photograph) {
		this.service_photograph = service_photograph;
	}

	public String getService_markup() {
		return service_markup;
	}

	public void setService_markup(String service_markup) {
		this.service_markup = service_markup;
	}

	public String getService_other() {
		return service_other;
	}

	public void setService_other(String service_other) {
		this.service_other = service_other;
	}

	public String getAddition_album() {
		return addition_album;
	}

	public void setAddition_album(String addition_album) {
		this.addition_album = addition_album;
	}

	public String getAddition_photoframe() {
		return addition_photoframe;
	}

	public void setAddition_photoframe(String addition_photoframe) {
		this.addition_photoframe = addition_photoframe;
	}

	public String getAddition_comment() {
		return addition_comment;
	}

	public void setAddition_comment(String addition_comment) {
		this.addition_comment = addition_comment;
	}

	/**
	 * Free-form extra notes that belong to none of the dress, photo, service or add-on groups
	 * above.
	 */
	public String getMore_comment() {
		return more_comment;
	}

	public void setMore_comment(String more_comment) {
		this.more_comment = more_comment;
	}

	/**
	 * The live-location accessors come after more_comment even though the field is declared with
	 * the other photo fields; their order here has no effect.
	 */
	public String getPhoto_location() {
		return photo_location;
	}

	public void setPhoto_location(String photo_location) {
		this.photo_location = photo_location;
	}

}
