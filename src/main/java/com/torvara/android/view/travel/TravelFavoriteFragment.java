/*
 * Shows the favorite button and loads recommendations for one business, using a TravelDetailModel
 * and bizId taken from the fragment arguments. Tapping the button sends an add-favorite request
 * with a loading dialog. A reply of CodeMsgModel with code "1" marks the button as favorited, adds
 * one to two counters in a session-state object looked up from ModelRegistry, and notifies two
 * ObserverHub channels. An error reply marks the button as not favorited.
 */
package com.torvara.android.view.travel;

import android.os.Bundle;
import android.view.View;

import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.travel.TravelDetailModel;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashMap;
import java.util.Map;

import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.UserSessionState;
import unnamed.WeddingPhotoApi;

public class TravelFavoriteFragment extends BaseSubmitSuccessFragment {

	private String bizId;
	private TravelDetailModel detailModel;
	protected UserSessionState favoriteModel;


	
	@Override
	public Object getAnalyticsScreenName() {
		return "TravelSubmitSucessFragment";
	}

	@Override
	protected void loadContent() {
		// Looked up by key each time the content loads; the two counters incremented after a
		// successful favorite are written back into this object.
		favoriteModel = (UserSessionState)ModelRegistry.getByKey("51");
		Bundle arguments = getArguments();
		// The arguments must hold a serialized TravelDetailModel under "travelModel", because the
		// next lines dereference it without a null check.
		bizId = arguments.getString("bizId");
		detailModel = (TravelDetailModel) arguments.getSerializable("travelModel");
		setupFavButton(detailModel.getIsBizFav(), favoriteClickListener);
		loadRecommendations("wedding", bizId);
	}
	
	
	private View.OnClickListener favoriteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The handler is built with hostActivity cast to PageController, so the host activity
			// must implement that type.
			new WeddingPhotoApi(new RequestOptions.Builder().withStartListener(new LoadingDialogController(activity, "正在收藏...", false)).withCacheOverride(true).build()).addFavorite(new BusinessHandler((PageController) hostActivity) {
				@Override
				public void onErrorReceived(ResultCode result) {
					updateFavState(false);
				}

				@Override
				public void onDataReceived(Object data) {
					// Only a CodeMsgModel whose code is exactly "1" counts as success; any other
					// code or data type leaves the button and the counters unchanged.
					if (data instanceof CodeMsgModel) {
						CodeMsgModel favModel = (CodeMsgModel) data;
						if ("1".equals(favModel.getCode())) {
							updateFavState(true);
							Map<String, String> parms = new HashMap<String, String>();
							parms.put("biz_id", bizId);
							parms.put("fav_state", "1");
							String bizFavCount = favoriteModel.getAllCount();//个人的收藏值
							// The counter is stored as a string, so it is parsed, incremented and
							// stored again; for example "12" becomes "13".
							String finalCount = String.valueOf(NumberParser.parseInt(bizFavCount) + 1);
							favoriteModel.setAllCount(finalCount);
							// The counter is written before observers are notified, so a listener
							// that reads the model sees the new value; the payload carries biz_id
							// and fav_state=1.
							ObserverHub.getInstance("wedding_favorite_status").notifyObservers(parms);
							String myFavCount = favoriteModel.getWeddingCount();//自己的收藏值
							finalCount = String.valueOf(NumberParser.parseInt(myFavCount) + 1);
							favoriteModel.setWeddingCount(finalCount);
							// This channel sends no payload, so listeners must read the updated
							// counts from the model themselves.
							ObserverHub.getInstance("wedding_favorite_num").notifyObservers(null);
						}
					}
				}

			}, bizId);
		}
	};

}
