/*
 * Describes one budget row: a name, a cost and a remark, a url, and a button's text with a flag
 * for whether the button shows.
 */
package com.torvara.android.model.more;

import unnamed.BaseModel;

public class BudgetModel extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String name = "";
    private String btn = "";
    private String remark = "";
    private String url = "";
    /**
     * btnVisible is a primitive boolean, so it reads false until setBtnVisible(true) is called,
     * whatever btn holds.
     */
    private boolean btnVisible;
    /**
     * The cost is kept as given text; no sum or parsing is done here.
     */
    private String cost = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBtn() {
        return btn;
    }

    public void setBtn(String btn) {
        this.btn = btn;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isBtnVisible() {
        return btnVisible;
    }

    public void setBtnVisible(boolean btnVisible) {
        this.btnVisible = btnVisible;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }
}
