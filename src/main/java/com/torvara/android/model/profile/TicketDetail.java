/*
 * Carries one ticket's detail as strings: title, remark, content, status, codeType, code, qrCode,
 * two date ranges (ticket and activity), getTicketTime and usedTime. Each accessor reads or
 * replaces one field. None of them parses a date or checks that a start comes before its end.
 */
package com.torvara.android.model.profile;

import unnamed.BaseModel;

public class TicketDetail extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String title = "";
    private String remark = "";
    /**
     * Dates are kept as raw text, and the ticket range (ticketStartDate to ticketEndDate) is
     * separate from the activity range; neither is checked against the other.
     */
    private String ticketEndDate = "";
    private String codeType = "";
    /**
     * Status is text, and like every field it begins as "", so an unset status looks the same as
     * an empty stored value.
     */
    private String status = "";
    private String id = "";
    private String content = "";
    private String activityStartDate = "";
    private String activityEndDate = "";
    private String ticketStartDate = "";
    /**
     * qrCode and code are distinct strings. codeType sits beside them, and nothing here links the
     * three.
     */
    private String qrCode = "";
    private String code = "";
    /**
     * The field name itself begins with get, so its accessors become getGetTicketTime and
     * setGetTicketTime.
     */
    private String getTicketTime = "";
    private String usedTime = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getTicketEndDate() {
        return ticketEndDate;
    }

    public void setTicketEndDate(String ticketEndDate) {
        this.ticketEndDate = ticketEndDate;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivityStartDate() {
        return activityStartDate;
    }

    public void setActivityStartDate(String activityStartDate) {
        this.activityStartDate = activityStartDate;
    }

    public String getActivityEndDate() {
        return activityEndDate;
    }

    public void setActivityEndDate(String activityEndDate) {
        this.activityEndDate = activityEndDate;
    }

    public String getTicketStartDate() {
        return ticketStartDate;
    }

    public void setTicketStartDate(String ticketStartDate) {
        this.ticketStartDate = ticketStartDate;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getGetTicketTime() {
        return getTicketTime;
    }

    public void setGetTicketTime(String getTicketTime) {
        this.getTicketTime = getTicketTime;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }
}
