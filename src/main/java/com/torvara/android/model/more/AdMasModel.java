/*
 * Describes an ad entry with a title, subtitle, image url, link, target, type, id and amId, and
 * can also hold a list of further AdMasModel entries. All strings start as "" and the list starts
 * empty.
 */
package com.torvara.android.model.more;

import java.util.ArrayList;

import unnamed.BaseModel;

public class AdMasModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * The list holds instances of this same class, so entries can nest; setAdMasModels stores the
     * caller's list without copying, so later edits to that list show through.
     */
    private ArrayList<AdMasModel> adMasModels = new ArrayList<AdMasModel>();
    private String title = "";
    private String target = "";
    private String subTitle = "";
    private String imageUrl = "";
    private String link = "";
    private String id = "";
    private String type = "";
    /**
     * amId and id are separate fields; nothing here ties them together.
     */
    private String amId = "";

    public ArrayList<AdMasModel> getAdMasModels() {
        return adMasModels;
    }

    public void setAdMasModels(ArrayList<AdMasModel> adMasModels) {
        this.adMasModels = adMasModels;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmId() {
        return amId;
    }

    public void setAmId(String amId) {
        this.amId = amId;
    }
}
