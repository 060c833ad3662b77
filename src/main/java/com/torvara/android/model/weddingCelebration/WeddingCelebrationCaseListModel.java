/*
 * Holds one list item as ten strings, two string lists and one boolean, each behind a plain getter
 * and setter with no logic. The visit, photo and like counts are text, not numbers. Nothing here
 * keeps hasLiked and likeCount in step, so code that changes one must also set the other.
 */
package com.torvara.android.model.weddingCelebration;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class WeddingCelebrationCaseListModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String id = "";
    /**
     * biz_id and photo_count keep their underscores, so their accessors are getBiz_id and
     * getPhoto_count, unlike the bizId used in other models.
     */
    private String biz_id = "";
    private String cover = "";
    private String price = "";
    private String name = "";
    private String biz = "";
    private String visitCount = "";
    private List<String> styles = new ArrayList<String>();
    private String photo_count = "";
    private String likeCount = "";
    private boolean hasLiked;
    private String relatedName = "";
    /**
     * colors here is a list, while WeddingCelebrationWorksParamModel keeps colors as a single
     * string.
     */
    private List<String> colors = new ArrayList<String>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBiz_id() {
        return biz_id;
    }

    public void setBiz_id(String biz_id) {
        this.biz_id = biz_id;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBiz() {
        return biz;
    }

    public void setBiz(String biz) {
        this.biz = biz;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }

    public List<String> getStyles() {
        return styles;
    }

    public void setStyles(List<String> styles) {
        this.styles = styles;
    }

    public String getPhoto_count() {
        return photo_count;
    }

    public void setPhoto_count(String photo_count) {
        this.photo_count = photo_count;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * The getter is getHasLiked rather than isHasLiked; bean readers still map it to the property
     * hasLiked. It is false until set.
     */
    public boolean getHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(boolean hasLiked) {
        this.hasLiked = hasLiked;
    }

    public String getRelatedName() {
        return relatedName;
    }

    public void setRelatedName(String relatedName) {
        this.relatedName = relatedName;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }
}
