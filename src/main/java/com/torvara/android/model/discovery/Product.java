/*
 * Models one product with its id, name, price, summary, two links, collection and comment
 * counters, a favourite flag and a list of Photo entries. Each Photo pairs an image URL with text
 * and optional dimensions. All strings start empty, counts at 0, fav false and photos as an empty
 * list, so a fresh product holds no nulls. The accessors read and replace fields directly with no
 * validation.
 */
package com.torvara.android.model.discovery;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseModel;

public class Product extends BaseModel {

    private static final long serialVersionUID = 1L;

    /**
     * One picture of a product with its text. Width and height stay 0 (unknown) unless set.
     */
    public static class Photo extends BaseModel {
        private static final long serialVersionUID = 1L;
        private int width;
        private int height;
        private String url = "";
        private String content = "";

        /**
         * Declaring the two-argument constructor removes Java's implicit default one, so this
         * explicit no-argument constructor is what keeps new Photo() and reflective creation
         * possible.
         */
        public Photo() {
        }

        /**
         * Sets only url and content, so width and height stay 0 until their setters are called.
         */
        public Photo(String url, String content) {
            this.url = url;
            this.content = content;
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

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    private String id = "";
    private String coverPath = "";
    private String name = "";
    /**
     * price is text, so "99" and "99.00" are distinct values and any arithmetic needs parsing.
     */
    private String price = "";
    private int collectionCount;
    private int commentCount;
    private String summary = "";
    /**
     * wapUrl and url are separate fields, and neither is filled from the other.
     */
    private String wapUrl = "";
    private boolean fav;
    /**
     * getPhotos returns this list itself, so additions through it change the product, and
     * setPhotos stores the given reference without copying.
     */
    private List<Photo> photos = new ArrayList<Photo>();
    private String url = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getCollectionCount() {
        return collectionCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public void setWapUrl(String wapUrl) {
        this.wapUrl = wapUrl;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    public void setPhotos(List<Photo> photos) {
        this.photos = photos;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
