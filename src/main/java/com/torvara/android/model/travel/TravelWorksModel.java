/*
 * Holds one album as seven strings: its image, visit count, travel destination, album id, the
 * merchant's id and name, and the album's name. Each starts as "" so an album read before it is
 * filled shows empty text rather than null.
 */
package com.torvara.android.model.travel;

import unnamed.BaseModel;

/**
 * One travel works album of /new/wedding/photoalbum.
 */
public class TravelWorksModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String image = "";
    /**
     * A count kept as text, so showing it needs no conversion but any arithmetic needs a parse
     * that handles "".
     */
    private String visitCount = "";
    private String travelDest = "";
    private String albumId = "";
    /**
     * bizId and bizName are held next to albumId, so one object carries both the album's id and
     * its merchant's.
     */
    private String bizId = "";
    private String name = "";
    private String bizName = "";

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public String getTravelDest() {
        return travelDest;
    }

    public void setTravelDest(String travelDest) {
        this.travelDest = travelDest;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBizName() {
        return bizName;
    }

    public void setBizName(String bizName) {
        this.bizName = bizName;
    }
}
