/*
 * Carries one day's calendar record as eight string fields, set all at once through the full
 * constructor or one by one through setters. clone() returns a copy, falling back to a blank
 * record if copying fails, and toString() prints every field.
 */
package com.torvara.android.model.more;

import unnamed.BaseModel;

/**
 * 日历黄道吉日对象
 *
 */
public class LuckyDay extends BaseModel{
    private static final long serialVersionUID = 1L;
    /**
     * Each field starts as the empty string, so a default-built instance returns "" rather than
     * null from every getter.
     */
    private String date="";
    private String nongli = "";
    private String yi="";
    private String ji = "";
    private String chong = "";
    private String wuxing = "";
    private String pengzu = "";
    private String cisui = "";
    
    public LuckyDay() {
        super();
    }
    
    /**
     * Assigns the arguments as given, without null checks, so a null argument replaces the
     * empty-string default.
     */
    public LuckyDay(String date, String nongli, String yi, String ji,
            String chong, String wuxing, String pengzu, String cisui) {
        super();
        this.date = date;
        this.nongli = nongli;
        this.yi = yi;
        this.ji = ji;
        this.chong = chong;
        this.wuxing = wuxing;
        this.pengzu = pengzu;
        this.cisui = cisui;
    }
    public String getDate() {
        return date;
    }
    public void setDate(String date) {
        this.date = date;
    }
    public String getNongli() {
        return nongli;
    }
    public void setNongli(String nongli) {
        this.nongli = nongli;
    }
    public String getYi() {
        return yi;
    }
    public void setYi(String yi) {
        this.yi = yi;
    }
    public String getJi() {
        return ji;
    }
    public void setJi(String ji) {
        this.ji = ji;
    }
    public String getChong() {
        return chong;
    }
    public void setChong(String chong) {
        this.chong = chong;
    }
    public String getWuxing() {
        return wuxing;
    }
    public void setWuxing(String wuxing) {
        this.wuxing = wuxing;
    }
    public String getPengzu() {
        return pengzu;
    }
    public void setPengzu(String pengzu) {
        this.pengzu = pengzu;
    }
    public String getCisui() {
        return cisui;
    }
    public void setCisui(String cisui) {
        this.cisui = cisui;
    }
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Fallback result: if super.clone() throws, the exception is caught, its stack trace
        // printed, and this blank instance with all fields "" is returned. The declared
        // CloneNotSupportedException therefore never escapes from that call.
        LuckyDay lucky = new LuckyDay();
        try {
            lucky = (LuckyDay) super.clone();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lucky;
    }
    @Override
	public String toString() {
		// Output looks like "LuckyDay [date=..., nongli=..., ...]" with the fields in declaration
		// order; null fields print as "null".
		return "LuckyDay [date=" + date + ", nongli=" + nongli + ", yi=" + yi
				+ ", ji=" + ji + ", chong=" + chong + ", wuxing=" + wuxing
				+ ", pengzu=" + pengzu + ", cisui=" + cisui + "]";
	}
    
}
