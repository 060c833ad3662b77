/*
 * Carries one tag record as plain fields with getters and setters, and snake_case names such as
 * update_time and category_id appear unchanged in the accessor names. Every String starts empty
 * and imgs starts as an empty list, so a new instance yields no nulls until a setter stores one.
 */
package com.torvara.android.model;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class TagModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String url = "";
    private String update_time = "";
    /**
     * getImgs returns this list itself, so adding to it changes the model, and setImgs keeps the
     * caller's list reference rather than a copy.
     */
    private List<String> imgs = new ArrayList<String>();
    private String name = "";
    /**
     * name1 is a separate string from name, and neither setter touches the other.
     */
    private String name1 = "";
    private String id = "";
    private String category_id = "";
    private String type = "";
    private String version = "";

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
