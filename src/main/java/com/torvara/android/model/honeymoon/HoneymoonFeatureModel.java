package com.torvara.android.model.honeymoon;

import unnamed.BaseModel;

public class HoneymoonFeatureModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private boolean load;
    private int imgResId;
    private boolean status;
    private String name = "";
    private String imgUrl = "";
    private String value = "";

    /**
     * A feature tile: its drawable (0 when the image comes from imgUrl), its label, an image URL,
     * whether it is checked, and the value sent when it is chosen.
     */
    public HoneymoonFeatureModel(int imgResId, String name, String imgUrl, boolean status, String value) {
        this.imgResId = imgResId;
        this.name = name;
        this.imgUrl = imgUrl;
        this.status = status;
        this.value = value;
    }

    public boolean isLoad() {
        return load;
    }

    public void setLoad(boolean load) {
        this.load = load;
    }

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
