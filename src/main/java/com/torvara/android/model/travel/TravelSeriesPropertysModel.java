/*
 * Extends WeddingSeriesPropertysModel with five travel strings: a ticket flag, a hotel flag, a
 * combined destination string, and comments for hotel and ticket. Each accessor reads or writes
 * its field directly, and every value is null until set.
 */
package com.torvara.android.model.travel;

import com.torvara.android.model.wedding.WeddingSeriesPropertysModel;

public class TravelSeriesPropertysModel extends WeddingSeriesPropertysModel{
	
	/**
	 * These flags stay plain strings; this class has no conversion like TravelModel.getFlagType,
	 * so a caller that reads them must interpret the text itself.
	 */
	private String travelTicketFlag;
	private String travelHotelFlag;
	private String travelDestAll;
	private String travelHotelComment;
	private String travelTicketComment;

	public String getTravelTicketFlag() {
		return travelTicketFlag;
	}

	public void setTravelTicketFlag(String travelTicketFlag) {
		this.travelTicketFlag = travelTicketFlag;
	}

	public String getTravelHotelFlag() {
		return travelHotelFlag;
	}

	public void setTravelHotelFlag(String travelHotelFlag) {
		this.travelHotelFlag = travelHotelFlag;
	}

	public String getTravelDestAll() {
		return travelDestAll;
	}

	public void setTravelDestAll(String travelDestAll) {
		this.travelDestAll = travelDestAll;
	}

	public String getTravelHotelComment() {
		return travelHotelComment;
	}

	public void setTravelHotelComment(String travelHotelComment) {
		this.travelHotelComment = travelHotelComment;
	}

	public String getTravelTicketComment() {
		return travelTicketComment;
	}

	public void setTravelTicketComment(String travelTicketComment) {
		this.travelTicketComment = travelTicketComment;
	}

	
}
