package com.torvara.android.model.invitations.newcard;

import unnamed.BaseModel;

public class CardImgModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String left = "";
    private String top = "";
    private String width = "";
    private String height = "";
    private CardImgUploadModel img;
    private CardImgUploadModel orgImg;
    private String scale = "";
    private String locationX = "";
    private String locationY = "";
    private String angle = "";

    public String getLeft() {
        return left;
    }

    public void setLeft(String left) {
        this.left = left;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public CardImgUploadModel getImg() {
        return img;
    }

    public void setImg(CardImgUploadModel img) {
        this.img = img;
    }

    public CardImgUploadModel getOrgImg() {
        return orgImg;
    }

    public void setOrgImg(CardImgUploadModel orgImg) {
        this.orgImg = orgImg;
    }

    public String getScale() {
        return scale;
    }

    public void setScale(String scale) {
        this.scale = scale;
    }

    public String getLocationX() {
        return locationX;
    }

    public void setLocationX(String locationX) {
        this.locationX = locationX;
    }

    public String getLocationY() {
        return locationY;
    }

    public void setLocationY(String locationY) {
        this.locationY = locationY;
    }

    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }
}
