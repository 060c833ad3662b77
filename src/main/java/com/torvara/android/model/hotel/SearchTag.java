package com.torvara.android.model.hotel;

import unnamed.BaseModel;

public class SearchTag extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String url = "";
    private String name = "";
    private String type = "";
    private String id = "";

    public SearchTag() {
    }

    public SearchTag(String id, String name, String url, String type) {
        this.id = id;
        this.name = name;
        this.url = url;
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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
