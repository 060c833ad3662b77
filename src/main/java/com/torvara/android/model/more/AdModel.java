package com.torvara.android.model.more;

import unnamed.BaseModel;

public class AdModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String target = "";
    private String title = "";
    private String imageUrl = "";
    private String type = "";
    private String id = "";

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
