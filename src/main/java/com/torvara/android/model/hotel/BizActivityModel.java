/*
 * Holds one activity entry as a title and a text string, both empty by default and read or
 * replaced through plain accessors.
 */
package com.torvara.android.model.hotel;

import unnamed.BaseModel;

public class BizActivityModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String title = "";
    private String text = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
