package com.torvara.android.model.invitations.newcard;

import unnamed.BaseModel;

public class CardTxtModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String content = "";
    private String color = "";
    private String left = "";
    private String top = "";
    private String width = "";
    private String height = "";
    private String textAlign = "";
    private String fontSize = "";
    private String wordSpace = "";
    private String maxLineNum = "";

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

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

    public String getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(String textAlign) {
        this.textAlign = textAlign;
    }

    public String getFontSize() {
        return fontSize;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public String getWordSpace() {
        return wordSpace;
    }

    public void setWordSpace(String wordSpace) {
        this.wordSpace = wordSpace;
    }

    public String getMaxLineNum() {
        return maxLineNum;
    }

    public void setMaxLineNum(String maxLineNum) {
        this.maxLineNum = maxLineNum;
    }
}
