/*
 * Groups a titled set of PhotoModel entries under an h_id string.
 */
package com.torvara.android.model.happytime;

import java.util.ArrayList;

import unnamed.BaseModel;

public class AlbumModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String title = "";
    /**
     * Starts as an empty list. getData returns this list itself and setData stores the caller's
     * reference, so changes through either show up in the album.
     */
    private ArrayList<PhotoModel> data = new ArrayList<PhotoModel>();
    private String h_id = "";

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PhotoModel> getData() {
        return data;
    }

    public void setData(ArrayList<PhotoModel> data) {
        this.data = data;
    }

    public String getH_id() {
        return h_id;
    }

    public void setH_id(String h_id) {
        this.h_id = h_id;
    }
}
