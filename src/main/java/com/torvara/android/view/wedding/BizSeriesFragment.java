package com.torvara.android.view.wedding;

/**
 * A merchant's series list, opened from the album screen; the merchant id is the list's category.
 */
public class BizSeriesFragment extends WeddingSeriesListFragment {

    private String cooperatingFlag;

    public void setBizId(String bizId) {
        setCategory(bizId);
    }

    public void setCooperatingFlag(String cooperatingFlag) {
        this.cooperatingFlag = cooperatingFlag;
    }
}
