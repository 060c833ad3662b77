/*
 * Holds one forum board as six strings: its fid, name, description, icon and its post and thread
 * counts. Each starts as "" so an unfilled board reads as empty text, not null.
 */
package com.torvara.android.model.social;

import unnamed.BaseModel;

public class ForumPlate extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String fid = "";
    private String name = "";
    private String description = "";
    /**
     * Both counts are text, not numbers, so any sum or sort must parse them and must cope with the
     * "" default.
     */
    private String posts = "";
    private String threads = "";
    private String icon = "";

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPosts() {
        return posts;
    }

    public void setPosts(String posts) {
        this.posts = posts;
    }

    public String getThreads() {
        return threads;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
