/*
 * Holds one content section: name, icon, content text, id, and its own list of WeddingImageModel
 * entries.
 */
package com.torvara.android.model.overseaswedding;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class WeddingContentModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as an empty ArrayList, so a section with no images iterates cleanly. getImageModels
     * returns this same list, not a copy.
     */
    private List<WeddingImageModel> imageModels = new ArrayList<WeddingImageModel>();
    private String name = "";
    private String icon = "";
    private String content = "";
    private String id = "";

    public List<WeddingImageModel> getImageModels() {
        return imageModels;
    }

    /**
     * A null argument replaces the empty default list with null.
     */
    public void setImageModels(List<WeddingImageModel> imageModels) {
        this.imageModels = imageModels;
    }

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
