/*
 * Holds one group of Chinese dish names as a list of strings that starts empty; setContent_zh
 * stores the caller's list without copying.
 */
package com.torvara.android.model.hotel;

import java.util.ArrayList;

import unnamed.BaseModel;

public class ChineseDishGroup extends BaseModel {

    private static final long serialVersionUID = 1L;
    private ArrayList<String> content_zh = new ArrayList<String>();

    public ArrayList<String> getContent_zh() {
        return content_zh;
    }

    public void setContent_zh(ArrayList<String> content_zh) {
        this.content_zh = content_zh;
    }
}
