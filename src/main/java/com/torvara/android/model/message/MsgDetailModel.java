/*
 * Holds one message: its content, time, sender and receiver uids, two separate ids (mId and id)
 * and an int status.
 */
package com.torvara.android.model.message;

import unnamed.BaseModel;

public class MsgDetailModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * Status is an int that reads 0 until set, while the string fields start as "" so their
     * getters return non-null values.
     */
    private int status;
    private String content = "";
    private String time = "";
    /**
     * mId and id are kept as separate fields; nothing here ties one to the other.
     */
    private String mId = "";
    private String fromUid = "";
    private String toUid = "";
    private String id = "";

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getFromUid() {
        return fromUid;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public String getToUid() {
        return toUid;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
