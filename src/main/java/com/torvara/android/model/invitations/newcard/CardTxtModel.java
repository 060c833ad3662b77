/*
 * Describes a text placed on a card page: the box inherited from CardBoxModel, the text itself,
 * and its color, alignment, font size, word spacing and line limit, all as strings.
 */
package com.torvara.android.model.invitations.newcard;

public class CardTxtModel extends CardBoxModel {

    private static final long serialVersionUID = 1L;
    private String content = "";
    private String color = "";
    private String textAlign = "";
    /**
     * Font size, word spacing and line limit are numbers kept as text that start as ""; a reader
     * that parses them must handle that empty default.
     */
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
