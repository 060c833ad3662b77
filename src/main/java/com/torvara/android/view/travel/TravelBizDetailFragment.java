/*
 * Shows the submit-success screen for a travel business, with a favorite button and
 * recommendations. It reads the business model from the fragment arguments and the shared session
 * state from ModelRegistry. When the favorite request returns code "1", it marks the model
 * favorited and raises both of the session's favorite counters. It then notifies the
 * "wedding_favorite_status" and "wedding_favorite_num" observer hubs so that listening screens can
 * update.
 */
package com.torvara.android.view.travel;

import android.view.View;

import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.travel.TravelBizDetailModel;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.NumberUtils;
import unnamed.UserSessionState;
import unnamed.WeddingPhotoApi;

public class TravelBizDetailFragment extends BaseSubmitSuccessFragment {
	protected UserSessionState worksInfo;
	private TravelBizDetailModel bizDetail;
	
	@Override
	protected void loadContent() {
		// loadContent sets worksInfo and bizDetail, and the favorite listener reads both. The
		// "travelBizModel" argument must be present, or bizDetail is null and the next line fails.
		worksInfo = (UserSessionState) ModelRegistry.getByKey("51");
		bizDetail = (TravelBizDetailModel)getArguments().getSerializable("travelBizModel");
		setupFavButton(bizDetail.getIs_favorite(), favorClickListener);
		loadRecommendations("wedding", bizDetail.getId());
	}

	private  View.OnClickListener favorClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WeddingPhotoApi api = new WeddingPhotoApi(new ApiClient.RequestOptions().withStartListener(new LoadingDialogController(activity,"正在收藏...",false)).withCacheOverride(true).build());
			api.addFavorite(new BusinessHandler((PageController)hostActivity) {
				@Override
				public void onDataReceived(Object object) {
					// Only a CodeMsgModel whose code is "1" counts as success. Any other response
					// leaves the model and the counters unchanged.
					if(object instanceof CodeMsgModel){
						CodeMsgModel state = (CodeMsgModel) object;
						if("1".equals(state.getCode())){
							updateFavState(true);
							bizDetail.setIs_favorite("1");
							Map<String,String> favMap = new HashMap<String,String>();
							favMap.put("biz_id",bizDetail.getId());
							favMap.put("fav_state","1");
							String allCount = worksInfo.getAllCount();
							// The counters are stored as strings, so each is parsed, incremented
							// and written back. For example, "4" becomes "5".
							worksInfo.setAllCount(String.valueOf(NumberUtils.parseInt(allCount) + 1));
							ObserverHub.getInstance("wedding_favorite_status").notifyObservers(favMap);
							worksInfo.setWeddingCount(String.valueOf(NumberUtils.parseInt(worksInfo.getWeddingCount()) + 1));
							ObserverHub.getInstance("wedding_favorite_num").notifyObservers(null);
						}
					}
				}
				@Override
				public void onErrorReceived(ResultCode object) {
					updateFavState(false);
				}
			}, bizDetail.getId());
		}
	};
	
	@Override
	public Object getAnalyticsScreenName() {
		return new StatModel(PageId.P_SheYing_Success);
	}
}
