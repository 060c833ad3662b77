package com.torvara.android.model.search;

/**
 * One kind of offer of a search result (gift, discount or pay): whether the shop has it and its
 * label.
 */
public class CouponsDetail {

    private boolean flag;
    private String name;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
