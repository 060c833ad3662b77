/*
 * Holds one forum reply: the tid, fid and pid that place it in a thread, forum and post, its
 * author's name, id and avatar, the quoted text, message, subject and time, plus a reply type and
 * a reply count. The eleven strings start as "" and the two ints at 0, so an unset reply reads as
 * empty rather than null.
 */
package com.torvara.android.model.social;

import unnamed.BaseModel;

public class Reply extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String tid = "";
    private String fid = "";
    /**
     * An int that stays 0 until set; the values it takes are not defined in this class.
     */
    private int replyType;
    private String userName = "";
    private String quote = "";
    private String author = "";
    /**
     * Kept as the text it is given; nothing here parses it into a date.
     */
    private String dateline = "";
    private String message = "";
    private String avatar = "";
    /**
     * Stored apart from author and userName, so the id can be read without matching on a name.
     */
    private String authorid = "";
    private String pid = "";
    private String subject = "";
    /**
     * Unlike TopicPlate, which keeps its reply count as a string, this count is an int and starts
     * at 0.
     */
    private int replies;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getQuote() {
        return quote;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public int getReplies() {
        return replies;
    }

    public void setReplies(int replies) {
        this.replies = replies;
    }
}
