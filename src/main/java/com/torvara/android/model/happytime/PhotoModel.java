/*
 * Holds one photo entry as four strings, p_id, path, sign and sort, each empty until set.
 */
package com.torvara.android.model.happytime;

import unnamed.BaseModel;

public class PhotoModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String p_id = "";
    private String path = "";
    private String sign = "";
    /**
     * sort is text, so numeric ordering needs the caller to parse it; compared as strings, "10"
     * sorts before "9".
     */
    private String sort = "";

    public String getP_id() {
        return p_id;
    }

    public void setP_id(String p_id) {
        this.p_id = p_id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
