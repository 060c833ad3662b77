package com.torvara.android.model.invitations.newcard;

import unnamed.BaseModel;

/**
 * The box that an image or a text takes on a card page: its left and top edges, width and height.
 */
public abstract class CardBoxModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String left = "";
    private String top = "";
    private String width = "";
    private String height = "";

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
}
