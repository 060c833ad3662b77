/*
 * Stores a search tag's image path and name, plus a map from string keys to lists of SearchTag,
 * each exposed through a getter and setter.
 */
package com.torvara.android.model.more;

import com.torvara.android.model.hotel.SearchTag;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BaseModel;

public class SearchTagModel  extends BaseModel {


    private static final long serialVersionUID = 6684398022901404925L;
    private String igmUrl; //图片的路径
    private String tagName; //标签名称
    /**
     * Capitalised field, reached through getTagModels and setTagModels. The getter returns this
     * map itself, so edits made through it change the model.
     */
    private HashMap<String, ArrayList<SearchTag>> TagModels;
    public String getIgmUrl() {
        return igmUrl;
    }
    public void setIgmUrl(String igmUrl) {
        this.igmUrl = igmUrl;
    }
    public String getTagName() {
        return tagName;
    }
    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
    public HashMap<String, ArrayList<SearchTag>> getTagModels() {
        return TagModels;
    }
    public void setTagModels(HashMap<String, ArrayList<SearchTag>> tagModels) {
        TagModels = tagModels;
    }
}
