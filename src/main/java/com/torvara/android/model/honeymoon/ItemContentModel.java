package com.torvara.android.model.honeymoon;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

/**
 * Holds one content item: name, icon, body text and two string lists, one of image URLs and one of
 * image names, all starting empty.
 */
public class ItemContentModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String name = "";
    private String icon = "";
    private String content = "";
    /**
     * imgUrls and imgNames are separate lists with no link between them, so nothing keeps them the
     * same length or pairs entry i of one with entry i of the other. The getters return the lists
     * themselves.
     */
    private List<String> imgUrls = new ArrayList<String>();
    private List<String> imgNames = new ArrayList<String>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public List<String> getImgNames() {
        return imgNames;
    }

    public void setImgNames(List<String> imgNames) {
        this.imgNames = imgNames;
    }
}
