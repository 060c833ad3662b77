/*
 * Holds one entry's id, image, name, status, url, bIsNetUrl and imguri as plain mutable state.
 * Each getter returns its field, and each setter overwrites it without any check.
 */
package com.torvara.android.model.more;

import unnamed.BaseModel;

public class GameH5Model extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * String fields start as the empty string, so a getter returns "" rather than null until a
     * setter stores null.
     */
    private String id = "";
    private String image = "";
    private String name = "";
    /**
     * Stays 0 until setStatus runs, and no value range is enforced.
     */
    private int status;
    /**
     * Stays false until setbIsNetUrl is called; it is read back through getBIsNetUrl.
     */
    private boolean bIsNetUrl;
    private String url = "";
    private int imguri;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean getBIsNetUrl() {
        return bIsNetUrl;
    }

    public void setbIsNetUrl(boolean bIsNetUrl) {
        this.bIsNetUrl = bIsNetUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImguri() {
        return imguri;
    }

    public void setImguri(int imguri) {
        this.imguri = imguri;
    }
}
