/*
 * Pairs an image string with a url string, both starting as "", so an unfilled banner gives empty
 * text.
 */
package com.torvara.android.model.wedding;

import unnamed.BaseModel;

public class HunshaBanner extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String img = "";
    private String url = "";

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
