/*
 * Holds one set of work photos for a business: id, name, cover, photo count, visit count, like
 * count, related name, business name and id, plus a like flag, each with a plain getter and
 * setter. Every String starts as "" except relatedName, which starts null.
 */
package com.torvara.android.model.wedding;

import unnamed.BaseModel;

public class WeddingBizWorksModel extends BaseModel {
    /**
     * 作品套图
     */


    private static final long serialVersionUID = 1L;
    private String id="";
    private String name="";
    private String cover="";
    /**
     * Counts are kept as text starting at "", so a caller must parse them and handle "" before
     * doing arithmetic.
     */
    private String photo_count="";
    private String visitCount="";
    private String likeCount="";
    /**
     * Has no default, so getRelatedName returns null until a value is set.
     */
    private String relatedName;
    private String biz = "";
    private String biz_id = "";
    /**
     * Package-private, so code in this package can set it directly. It defaults to false and is
     * kept apart from the like count text.
     */
    boolean hasLiked = false;
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(String photo_count) {
        this.photo_count = photo_count;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public boolean isHasLiked() {
        return hasLiked;
    }

    /**
     * Changes only the flag and leaves likeCount untouched, so a caller toggling a like must
     * update the count text itself.
     */
    public void setHasLiked(boolean hasLiked) {
        this.hasLiked = hasLiked;
    }

    public String getRelatedName() {
        return relatedName;
    }

    public void setRelatedName(String relatedName) {
        this.relatedName = relatedName;
    }

}
