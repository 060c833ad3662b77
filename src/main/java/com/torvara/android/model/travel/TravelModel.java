/*
 * Describes one travel item: image, name, price and market price, business id and name, tid, sales
 * count and several flag strings, all kept as text. getFlagType is the only method with logic: it
 * reads ticketFlag and hotelFlag, each either "true"/"false" or an integer string, and folds them
 * into one code, 0 for neither, 1 for ticket only, 2 for hotel only and 3 for both.
 */
package com.torvara.android.model.travel;

import android.text.TextUtils;

import unnamed.BaseModel;

public class TravelModel extends BaseModel {

	/**
	 * Pins the serialization version so it is not computed from the class shape; changing it
	 * breaks reading instances serialized earlier.
	 */
	private static final long serialVersionUID = 1L;
	
	private String image; // 图片
	private String name;
	private String price; // 价格
	private String marketPrice;

	public String getMarketPrice() {
		return marketPrice;
	}

	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}

	private String ticketFlag; // 机票标签
	private String hotelFlag; // 酒店标签
	private String dest; // 目的地

	private String mBizId;
	private String tid;
    private String recommendFlag;
    private String sole;
    private String bizName;
    private String salesNum;

    public String getSalesNum() {
		return salesNum;
	}

	public void setSalesNum(String salesNum) {
		this.salesNum = salesNum;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTicketFlag() {
		return ticketFlag;
	}

	public void setTicketFlag(String ticketFlag) {
		this.ticketFlag = ticketFlag;
	}

	public String getHotelFlag() {
		return hotelFlag;
	}

	public void setHotelFlag(String hotelFlag) {
		this.hotelFlag = hotelFlag;
	}

	public String getDest() {
		return dest;
	}

	public void setDest(String dest) {
		this.dest = dest;
	}
	
	
	public String getmBizId() {
		return mBizId;
	}

	public void setmBizId(String mBizId) {
		this.mBizId = mBizId;
	}

	/**
	 * Builds the code from two ints that start at 0, so a missing flag counts as off; each flag is
	 * converted the same way before the combining step.
	 */
	public int getFlagType() {
		int resultFlag = 0;
		int ticket = 0; // 机票标签
		int hotel = 0; // 酒店标签
		
		// TextUtils.isEmpty is true for null or zero-length text, so either case leaves ticket at
		// 0 without parsing.
		if(!TextUtils.isEmpty(ticketFlag)) {
			
			if(ticketFlag.equals("true") || ticketFlag.equals("false")){
				
				if(ticketFlag.equals("true")){
					ticket = 1;
				}else{
					ticket = 0;
				}
				
			}else{
							
				// Any other text goes to Integer.parseInt, which throws NumberFormatException for
				// text such as "yes" or " 1", and that exception propagates out of this method.
				ticket = Integer.parseInt(ticketFlag);
			}
		}
		
		if(!TextUtils.isEmpty(hotelFlag)) {
			
			if(hotelFlag.equals("true") || hotelFlag.equals("false")){
				
				if(hotelFlag.equals("true")){
					hotel = 1;
				}else{
					hotel = 0;
				}
				
			}else{
							
				hotel = Integer.parseInt(hotelFlag);
			}
		}
		
		// Bitwise AND is 1 only when both low bits are set. Example: ticketFlag "true" and
		// hotelFlag "1" give 1 & 1 = 1, result 3; ticketFlag "true" and hotelFlag null give 1 & 0
		// = 0, then ticket == 1 yields 1; parsed values 2 and 2 give 2, match no branch and return
		// 0.
		if((ticket & hotel) == 1) {
			resultFlag = 3;
		} else if(ticket == 1) {
			resultFlag = 1;
		} else if(hotel == 1) {
			resultFlag = 2;
		}
		
		return resultFlag;
	}

	public String getRecommendFlag() {
		return recommendFlag;
	}

	public void setRecommendFlag(String recommendFlag) {
		this.recommendFlag = recommendFlag;
	}

	public String getSole() {
		return sole;
	}

	public void setSole(String sole) {
		this.sole = sole;
	}

	public String getBizName() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}
}
