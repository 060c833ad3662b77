/*
 * Describes one magazine page with its id, name and cover path, a collection count starting at 0
 * and a collected flag starting false. The accessors read and write these fields directly.
 */
package com.torvara.android.model.discovery;

import unnamed.BaseModel;

public class MagzinePage extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String id = "";
    private int collectionCount;
    private String name = "";
    private String coverPath = "";
    private boolean isCollect;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public boolean isCollect() {
        return isCollect;
    }

    /**
     * The setter is named setIsCollect while the getter is isCollect(), so both accessor names
     * have to be kept in step if the field is renamed.
     */
    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }
}
