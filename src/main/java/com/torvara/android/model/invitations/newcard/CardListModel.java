/*
 * Extends the page list and JSON conversion of CardBaseModel with one card's basic data, audio,
 * template id, share URL and preview URL. Every added field starts null and is read or written
 * through a plain accessor.
 */
package com.torvara.android.model.invitations.newcard;

/**
 * 获取文件列表实体
 */
public class CardListModel extends CardBaseModel {
	/**
	 * A fixed string; nothing in this class reads it.
	 */
	public static final String PARAM_CARDLIST_MODEL = "param_cardlist_model";
	private CardBaseDataModel baseDataModel;//基本信息
	private CardAudiosModel audiosModel;//音频信息
	private String tplId;//模板id
	private String shareUrl;//分享地址
	private String previewUrl;//预览地址
	
	
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	
	public String getPreviewUrl() {
		return previewUrl;
	}
	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}

	public CardBaseDataModel getBaseDataModel() {
		return baseDataModel;
	}
	public void setBaseDataModel(CardBaseDataModel baseDataModel) {
		this.baseDataModel = baseDataModel;
	}
	public CardAudiosModel getAudiosModel() {
		return audiosModel;
	}
	public void setAudiosModel(CardAudiosModel audiosModel) {
		this.audiosModel = audiosModel;
	}
	public String getTplId() {
		return tplId;
	}
	public void setTplId(String tplId) {
		this.tplId = tplId;
	}
	
}
