/*
 * Shows a submission-success screen for a wedding business with a favorite button and
 * recommendations. loadContent reads biz_id and is_fav from the arguments, wires the button and
 * loads "hunqing" recommendations for the business. Tapping the button calls addPlanFavorite. On a
 * success code it marks the button as favorited, raises the favorite counters stored in the shared
 * user session and notifies two observer channels so other screens can update.
 */
package com.torvara.android.view.weddingCelebration;

import android.os.Bundle;
import android.view.View;

import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.ResultCode;
import unnamed.UserSessionState;
import unnamed.WeddingPlanApi;

public class WeddingCelebrationFavoriteFragment extends BaseSubmitSuccessFragment {
	
	private String bizId;
	private String isFav;
	protected UserSessionState userSession;
		
	@Override
	protected void loadContent() {
		// The session comes from the model registry under key "51"; the click handler reads and
		// writes its counters, so it has to be set before any tap.
		userSession = (UserSessionState) ModelRegistry.getByKey("51");
		
		Bundle data = getArguments();
		// Arguments must be supplied; the business id is sent with the favorite request and is put
		// into the observer payload.
		bizId = data.getString("biz_id");
		isFav = data.getString("is_fav");
		setupFavButton(isFav, favClickListener);
		
		callView.setVisibility(View.VISIBLE);
		loadRecommendations("hunqing", bizId);
	}

	private View.OnClickListener favClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			new WeddingPlanApi(new ApiClient.RequestOptions()
					.withStartListener(new LoadingDialogController(activity, "正在收藏...", false))
					.withCacheOverride(true).build())
			.addPlanFavorite(new BusinessHandler(((PageController) hostActivity)) {

				@Override
				public void onDataReceived(Object data) {
					// Only a CodeMsgModel whose code is "1" counts as success; any other data
					// leaves the button and counters untouched.
					if ((data instanceof CodeMsgModel) && "1".equals(((CodeMsgModel)data).getCode())) {
						updateFavState(true);
						Map<String , String> map = new HashMap<String, String>();
						map.put("biz_id", bizId);
						map.put("fav_state", "1");
						String num = userSession.getAllCount();
						// Counters are stored as strings and incremented through NumberParser, so
						// "4" becomes "5".
						userSession.setAllCount(String.valueOf(NumberParser.toInt(num)+1));
						// The payload carries biz_id and fav_state "1" so observers can update the
						// matching business.
						ObserverHub.getInstance("celebration_favorite_status").notifyObservers(map);
						
						userSession.setWeddingCount(String.valueOf(NumberParser.toInt(userSession.getWeddingCount())+1));
						ObserverHub.getInstance("wedding_favorite_num").notifyObservers(null);
					}
				}

				@Override
				public void onErrorReceived(ResultCode error) {
					// On error the button is shown as not favorited.
					updateFavState(false);
				}
			}, bizId);
		}
	};
	
	@Override
	public Object getAnalyticsScreenName() {
		return "WeddingCelebrationSubmitSucessFragment";
	}
	
}
