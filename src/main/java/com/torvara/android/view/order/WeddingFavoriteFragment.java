/*
 * Shows the success page after a wedding booking and lets the user add the business to their
 * favourites. loadContent fetches two shared state objects from ModelRegistry by key and reads the
 * favourite flag and business id from the fragment arguments. It then wires the favourite button
 * and loads wedding recommendations for that business. A tap sends addFavorite for bizId. A code
 * "1" reply marks the shared detail as a favourite, raises the shared counters and notifies the
 * "wedding_favorite_status" and "wedding_favorite_num" observers.
 */
package com.torvara.android.view.order;

import android.os.Bundle;
import android.view.View;

import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;

import java.util.HashMap;
import java.util.Map;

import unnamed.LegacyBizState;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.UserSessionState;
import unnamed.WeddingPhotoApi;

public class WeddingFavoriteFragment extends BaseSubmitSuccessFragment {

	/**
	 * Shared detail object looked up in loadContent; its favourite flag is set to "1" after a
	 * successful add.
	 */
	protected LegacyBizState detailProvider;
	/**
	 * Shared counters looked up in loadContent; both count fields are raised by one after each
	 * successful add.
	 */
	protected UserSessionState favoriteStatus;
	private String favState = "";
	private String bizId = "";

	private View.OnClickListener favoriteClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Captured when the user taps, so the callback updates the detail object that was
			// current at that moment.
			final WeddingBizDetailModel parentData = detailProvider.getDetail();
			new WeddingPhotoApi(new RequestOptions.Builder()
				.withStartListener(new com.torvara.android.widget.LoadingDialogController(activity, "正在收藏...", false))
					.withCacheOverride(true).build()).addFavorite(new BusinessHandler((PageController) hostActivity) {

								@Override
								public void onDataReceived(Object data) {
									// Only a CodeMsgModel with code "1" counts as success; any
									// other reply falls through and leaves the button, detail and
									// counters unchanged.
									if ((data instanceof CodeMsgModel) && "1".equals(((CodeMsgModel) data).getCode())) {
										updateFavState(true);
										// 改变收藏数
										parentData.setIs_favorite("1");

										// Payload for the status observers, e.g. {"biz_id": bizId,
										// "fav_state": "1"}.
										Map<String, String> dataMap = new HashMap<String, String>();
										dataMap.put("biz_id", bizId);
										dataMap.put("fav_state", "1");

										String t = favoriteStatus.getAllCount();
										// The allCount field is used as a counter here: it is
										// parsed as a number, raised by one and stored back as
										// text, e.g. "4" becomes "5".
										favoriteStatus.setAllCount(String.valueOf(NumberParser.parseInt(t) + 1));// 先加加再说
										ObserverHub.getInstance("wedding_favorite_status")
											.notifyObservers(dataMap);
										// The weddingCount field is raised by one in the same way.
										// "wedding_favorite_num" observers are then told with no
										// payload.
										favoriteStatus.setWeddingCount(String.valueOf(NumberParser.parseInt(favoriteStatus.getWeddingCount()) + 1));
										ObserverHub.getInstance("wedding_favorite_num").notifyObservers(null);
									}
								}

								@Override
								public void onErrorReceived(ResultCode error) {
									// A failed request resets the button to the not-favourited
									// state.
									updateFavState(false);
								}

							}, bizId);
		}
	};

	@Override
	protected void loadContent() {
		// Both lookups must happen before the click listener can run, because the listener reads
		// these fields.
		detailProvider = (LegacyBizState) ModelRegistry.getByKey("82");
		favoriteStatus = (UserSessionState) ModelRegistry.getByKey("51");

		Bundle data = getArguments();
		favState = data.getString("fav");
		bizId = data.getString("bizId");

		setupFavButton(favState, favoriteClickListener);

		loadRecommendations("wedding", bizId);
	}

	@Override
	public Object getAnalyticsScreenName() {
		return new StatModel(PageId.P_SheYing_Success);
	}

}
