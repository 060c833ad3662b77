/*
 * Pairs an image name with its path, both strings that start empty and are read or replaced
 * through plain accessors.
 */
package com.torvara.android.model.honeymoon;

import unnamed.BaseModel;

public class ItemImageModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String name = "";
    private String path = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
