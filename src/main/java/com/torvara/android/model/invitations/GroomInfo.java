/*
 * Places and styles a piece of text: position x and y and size width and height as ints, with font
 * and color as strings.
 */
package com.torvara.android.model.invitations;

import unnamed.BaseModel;

public class GroomInfo extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * The int fields start at 0 until set, so an unset box sits at the origin with no size.
     */
    private int height;
    private int width;
    private int x;
    private int y;
    private String font = "";
    private String color = "";

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}
