/*
 * Hotel version of the success page. loadContent takes the hotel detail and favourite result from
 * the registry under keys "22" and "23", sets up the favourite button from the hotel's region, and
 * loads hotel recommendations. Tapping favourite sends a favorite request. The reply updates the
 * button, the cached region and the user's counts, based on the status left in favoriteModel.
 */
package com.torvara.android.view.order;

import android.view.View;

import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.FavoriteResult;
import unnamed.HotelDetail;
import unnamed.HotelRequest;
import unnamed.HotelSearchResult;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.UserSessionState;

/**
 * 酒店预订成功界面
 * 
 */
public class HotelSubmitSuccessFragment extends BaseSubmitSuccessFragment {
    /**
     * Must be in the registry when loadContent runs; its region and id drive the page.
     */
    protected HotelDetail hotelModel;
    protected HotelSearchResult favoriteModel;

    @Override
    protected void loadContent() {
        hotelModel = (HotelDetail) ModelRegistry.getByKey("22");
        favoriteModel = (HotelSearchResult) ModelRegistry.getByKey("23");
        setupFavButton(hotelModel.getRegion(), favClickListener);
        loadRecommendations("hotel", hotelModel.getHotelId());
    }

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_Hotel_Success);
    }

    private View.OnClickListener favClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                HotelRequest hotelRequest = new HotelRequest(new RequestOptions.Builder().withStartListener(
                        new LoadingDialogController(activity, "正在收藏...", false)).withCacheOverride(true).build());

                // hostActivity must implement PageController for this cast.
                hotelRequest.favoriteHotel(new BusinessHandler((PageController) hostActivity) {
                    @Override
                    public void onDataReceived(Object obj) {
                        // The status is read from favoriteModel, not from obj.
                        HotelSearchResult.SearchStatus status = favoriteModel.getStatus();
                        if (status.getCode().equals(FavoriteResult.add_success.getStatus())) {
                            updateFavState(true);
                            // On a new favourite the cached region becomes "1", the state
                            // setupFavButton shows as favourited. Both counters grow by one, so
                            // "4" becomes "5".
                            favoriteModel.setUnfavoritedHotelId("");
                            hotelModel.setRegion("1");
                            UserSessionState userPref = (UserSessionState) ModelRegistry.getByKey("51");
                            userPref.setAllCount(String.valueOf(NumberParser.parseInt(userPref.getAllCount()) + 1));
                            userPref.setFavoriteCount(String.valueOf(NumberParser.parseInt(userPref.getFavoriteCount()) + 1));
                        } else if ("-2".equals(status.getCode())) {
                            hotelModel.setRegion("1");
                            updateFavState(true);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                        // Re-enables the button that the base click handler disabled.
                        updateFavState(false);
                    }
                }, hotelModel.getHotelId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
}
