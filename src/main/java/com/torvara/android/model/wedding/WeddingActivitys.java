/*
 * Holds one activity entry: name, title, icon, a single text and a list of texts. Strings start as
 * "" and the list starts empty, so an unfilled entry reads as empty rather than null.
 */
package com.torvara.android.model.wedding;

import java.util.ArrayList;

import unnamed.BaseModel;

public class WeddingActivitys extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String name = "";
    /**
     * Kept next to the single text field; nothing here keeps the two in step, so each is set and
     * read on its own.
     */
    private ArrayList<String> texts = new ArrayList<String>();
    private String title = "";
    private String icon = "";
    private String text = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getTexts() {
        return texts;
    }

    public void setTexts(ArrayList<String> texts) {
        this.texts = texts;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
