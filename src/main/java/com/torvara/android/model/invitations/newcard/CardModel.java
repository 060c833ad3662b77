/*
 * Holds a list of CardListModel entries together with an unread comment count, kept as a String.
 * Both start null until set.
 */
package com.torvara.android.model.invitations.newcard;

import java.util.List;

import unnamed.BaseModel;

/**
 * 请柬模块所接受的实体，我的请柬列表
 */
public class CardModel extends BaseModel {
	private List<CardListModel> cardListModels;//列表内容
	/**
	 * Held as text, so callers convert it before doing arithmetic.
	 */
	private String unReadCount;//未读评论个数

	public String getUnReadCount() {
		return unReadCount;
	}
	public void setUnReadCount(String unReadCount) {
		this.unReadCount = unReadCount;
	}
	public List<CardListModel> getCardListModels() {
		return cardListModels;
	}
	public void setCardListModels(List<CardListModel> cardListModels) {
		this.cardListModels = cardListModels;
	}
	
}
