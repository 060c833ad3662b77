/*
 * Holds one search hit as plain strings: its service type, class type, name, image, region and id,
 * the raw json text it came with, and one untyped object slot. Every String field starts as "" so
 * a getter returns "" rather than null until a setter stores null; only dataObject starts as null.
 */
package com.torvara.android.model.search;

import unnamed.BaseModel;

public class SearchResult extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String serviceType = "";
    private String json = "";
    private String classType = "";
    private String image = "";
    private String name = "";
    /**
     * Typed only as Object, so a reader must cast it back to whatever the writer stored; nothing
     * here checks or records that type, and it stays null until setDataObject is called.
     */
    private Object dataObject;
    private String region = "";
    private String id = "";

    public String getServiceType() {
        return serviceType;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getDataObject() {
        return dataObject;
    }

    public void setDataObject(Object dataObject) {
        this.dataObject = dataObject;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
