/*
 * Holds one topic of a forum list: its tid and fid, subject, author with id and avatar, counts of
 * replies, views and threads, post times, flags as text, a display order and the images shown with
 * it. Strings start as "", displayorder at 0 and the image list as an empty list, so a topic read
 * before it is filled gives empty values, not null.
 */
package com.torvara.android.model.social;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class TopicPlate extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String tid = "";
    private String subject = "";
    private String fid = "";
    private String author = "";
    /**
     * Replies and views are strings, so showing them needs no conversion but comparing them as
     * numbers needs a parse that handles "".
     */
    private String replies = "";
    private String views = "";
    /**
     * Both lastpost and dateline are kept as raw text; nothing here parses or orders them.
     */
    private String lastpost = "";
    private String attachment = "";
    private String digest = "";
    /**
     * The only int here; it is 0 until set, so topics never given an order all compare equal on
     * it.
     */
    private int displayorder;
    private String avatar = "";
    /**
     * Also text, like the other counts in this class.
     */
    private String threadcount = "";
    /**
     * Created empty at construction so the getter never returns null unless setNineGridImageModels
     * is given null.
     */
    private List<NineGridImageModel> nineGridImageModels = new ArrayList<NineGridImageModel>();
    private String dateline = "";
    private String authorid = "";
    private String lastposter = "";

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getReplies() {
        return replies;
    }

    public void setReplies(String replies) {
        this.replies = replies;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getLastpost() {
        return lastpost;
    }

    public void setLastpost(String lastpost) {
        this.lastpost = lastpost;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public int getDisplayorder() {
        return displayorder;
    }

    public void setDisplayorder(int displayorder) {
        this.displayorder = displayorder;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getThreadcount() {
        return threadcount;
    }

    public void setThreadcount(String threadcount) {
        this.threadcount = threadcount;
    }

    public List<NineGridImageModel> getNineGridImageModels() {
        return nineGridImageModels;
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes the caller makes to that list
     * show through getNineGridImageModels.
     */
    public void setNineGridImageModels(List<NineGridImageModel> nineGridImageModels) {
        this.nineGridImageModels = nineGridImageModels;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public String getAuthorid() {
        return authorid;
    }

    public void setAuthorid(String authorid) {
        this.authorid = authorid;
    }

    public String getLastposter() {
        return lastposter;
    }

    public void setLastposter(String lastposter) {
        this.lastposter = lastposter;
    }
}
