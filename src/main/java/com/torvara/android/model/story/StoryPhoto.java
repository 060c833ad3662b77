/*
 * Holds one story photo: a photoId, a local url, a description and its pixel size. getDisplayUrl
 * prefers the photoId over the local path, and getRatio turns width and height into a float only
 * when both are positive.
 */
package com.torvara.android.model.story;

import unnamed.BaseModel;

public class StoryPhoto extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String photoId = "";
    private String url = "";
    private String description = "";
    private int width;
    private int height;

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The uploaded photo's path when it has one, else the local file as a file:// URL.
     */
    public String getDisplayUrl() {
        // A null or "" photoId falls through to the local path, so a photo not yet given an id
        // shows from its file.
        if (photoId != null && photoId.length() > 0) {
            return photoId;
        }
        return "file://" + url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Width divided by height, or 0 while either is unknown.
     */
    public float getRatio() {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        // The cast makes this float division: 1080 and 720 give 1.5, where int division would give
        // 1.
        return (float) width / height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
