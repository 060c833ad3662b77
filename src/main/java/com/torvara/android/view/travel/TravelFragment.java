package com.torvara.android.view.travel;

import com.torvara.android.view.wedding.WeddingPhotoFragment;

/**
 * 我的收藏：旅拍商家 (the third tab of MyFavoriteFragment): the favourite list with travelFlag "1";
 * a tap opens the travel merchant.
 */
public class TravelFragment extends WeddingPhotoFragment {

    @Override
    public Object getAnalyticsScreenName() {
        return "TravelFavBizListFragment";
    }

    @Override
    protected String getTravelFlag() {
        return "1";
    }

    @Override
    protected Class<?> getDetailActivity() {
        return TravelBizDetailActivity.class;
    }
}
