/*
 * Submit-success page with no extra content that reports PageId.P_HunChe_Success as its analytics
 * screen instead of the base id.
 */
package com.torvara.android.view.order;

import com.torvara.android.model.more.StatModel;

import unnamed.PageId;

/**
 * 婚车预订成功界面
 * 
 */
public class HunCheSubmitSuccessFragment extends BaseSubmitSuccessFragment {

    @Override
    protected void loadContent() {
    }

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_HunChe_Success);
    }
}
