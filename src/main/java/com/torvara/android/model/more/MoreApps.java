/*
 * Carries one listed app's title, comment, download, id and logo strings through plain getters and
 * setters, with no checks or derived values.
 */
package com.torvara.android.model.more;

import unnamed.BaseModel;

public class MoreApps extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * Every field starts as "", so reading an unset field gives an empty string, not null. Setters
     * store whatever they are given, including null.
     */
    private String title = "";
    private String comment = "";
    private String download = "";
    private String id = "";
    private String logo = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDownload() {
        return download;
    }

    public void setDownload(String download) {
        this.download = download;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}
