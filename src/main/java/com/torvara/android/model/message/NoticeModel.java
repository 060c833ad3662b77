/*
 * Holds one notice: a title, content, id, a time and an agoTime text, and an int read flag.
 */
package com.torvara.android.model.message;

import unnamed.BaseModel;

public class NoticeModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * isRead is an int rather than a boolean and reads 0 until set; the code here gives no other
     * meaning to its values.
     */
    private int isRead;
    private String title = "";
    /**
     * agoTime and time are stored as separate texts; neither is derived from the other here.
     */
    private String agoTime = "";
    private String content = "";
    private String id = "";
    private String time = "";

    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAgoTime() {
        return agoTime;
    }

    public void setAgoTime(String agoTime) {
        this.agoTime = agoTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
