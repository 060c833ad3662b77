/*
 * Wraps a single image path as a string, which starts as "" until setPath is called.
 */
package com.torvara.android.model.hotel;

import unnamed.BaseModel;

public class Image extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String path = "";

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
