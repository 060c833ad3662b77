/*
 * Holds one event's details as strings: image, title, body text, the event's date range, a
 * separate ticket date range, two counts, status, id and remark. Nothing is parsed or checked;
 * every field starts empty and the accessors read or replace it directly.
 */
package com.torvara.android.model.event;

import unnamed.BaseModel;

public class EventDetail extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String imageUrl = "";
    private String title = "";
    private String content = "";
    /**
     * startDate and endDate bound the event itself, apart from the ticket window below, and
     * nothing here checks that a start precedes its end.
     */
    private String startDate = "";
    private String endDate = "";
    /**
     * The ticket window is stored on its own and is not derived from or limited by the event
     * dates.
     */
    private String ticketStartDate = "";
    private String ticketEndDate = "";
    /**
     * remainedCount and count are strings, so a caller comparing or subtracting them must parse
     * them first. An empty string is their unset default, not 0.
     */
    private String remainedCount = "";
    private String status = "";
    private String id = "";
    private String remark = "";
    private String count = "";

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getTicketStartDate() {
        return ticketStartDate;
    }

    public void setTicketStartDate(String ticketStartDate) {
        this.ticketStartDate = ticketStartDate;
    }

    public String getTicketEndDate() {
        return ticketEndDate;
    }

    public void setTicketEndDate(String ticketEndDate) {
        this.ticketEndDate = ticketEndDate;
    }

    public String getRemainedCount() {
        return remainedCount;
    }

    public void setRemainedCount(String remainedCount) {
        this.remainedCount = remainedCount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
