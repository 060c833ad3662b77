/*
 * Describes one music track by id, name, url and time, all kept as strings that start as "", so a
 * track never filled in returns empty strings rather than null.
 */
package com.torvara.android.model.invitations;

import unnamed.BaseModel;

public class MusicInfo extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String musicId = "";
    private String musicName = "";
    private String musicUrl = "";
    /**
     * The time is stored as given text; no parsing or unit is applied here.
     */
    private String musicTime = "";

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public String getMusicTime() {
        return musicTime;
    }

    public void setMusicTime(String musicTime) {
        this.musicTime = musicTime;
    }
}
