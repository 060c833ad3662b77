/*
 * Holds one page of a paged result: that page's items, the overall item count, the current page
 * number and the number of pages. The ints start at 0 and data at null until the setters are
 * called.
 */
package com.torvara.android.model;

import java.util.ArrayList;

import unnamed.BaseModel;

public class ListDataModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    /**
     * Raw ArrayList, so callers cast each element to its real type.
     */
    private ArrayList data;
    private int total;
    private int curPageNo;
    private int totalPage;

    public ArrayList getData() {
        return data;
    }

    public void setData(ArrayList data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurPageNo() {
        return curPageNo;
    }

    public void setCurPageNo(int curPageNo) {
        this.curPageNo = curPageNo;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
