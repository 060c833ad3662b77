/*
 * Entry screen for seating. It requests the seat list through a loading layout, then puts one of
 * two fragments into the main container. The list fragment is used when the shared SeatState holds
 * a seat list, and SetWeddingSeatFragment is used otherwise. When that set-up fragment reports a
 * save, the container switches to the list fragment.
 */
package com.torvara.android.view.weddingSeats;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.weddingSeat.WeddingSeatInfoModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import unnamed.DataCache;
import unnamed.FragmentNavigator;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.SeatApi;
import unnamed.SeatState;

/**
 * 婚宴排座只有两种状态加载失败显示错误状态 加载成功，但数据为空，或者存在数据
 */
public class WeddingSeatMainActivity extends BaseActivity implements SetWeddingSeatFragment.OnSaveSeatListener {

	private DxlLoadingLayout loadingLayout;
	private SeatState seatStore;

	@Override
	public Object initAnalyticsScreenName() {
		return "WeddingSeatMainActivity";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.wedding_seat_main_layout);
		setSwipeBackEnable(false);
		// Shared store under key "53", which the request's result is read from.
		seatStore = (SeatState) DataCache.getByKey("53");
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.weddingSeatLoadingLayout);
		loadingLayout.loadSuccess();
		loadSeatData();
	}

	private void loadSeatData() {
		RequestOptions options = new RequestOptions.Builder()
				.withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout }).build();
		SeatApi seatApi = new SeatApi(options);

		seatApi.getSeatList(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				loadingLayout.loadSuccess();
				WeddingSeatInfoModel infoModel = seatStore.getSeatInfo();
				// Only a null info model or a null list leads to the set-up form. An empty but
				// non-null list still shows the list fragment.
				if (infoModel != null && infoModel.getSeatsListInfoList() != null) {
					WeddingSeatListFragment seatListFragment = (WeddingSeatListFragment) Fragment
							.instantiate(WeddingSeatMainActivity.this,
									WeddingSeatListFragment.class.getName());
					seatListFragment.setSeatInfo(infoModel);
					FragmentNavigator.replaceFragment(WeddingSeatMainActivity.this,
							seatListFragment, R.id.weddingSeatMainFragment);
				} else {
					FragmentNavigator.replaceFragment(WeddingSeatMainActivity.this,
							new SetWeddingSeatFragment(), R.id.weddingSeatMainFragment);
				}
			}

			@Override
			public void onErrorReceived(ResultCode errorCode) {
				// On failure the layout shows its error state and a no-connection toast. No
				// fragment is placed.
				loadingLayout.showErrorLoadFail();
				showToast(getString(R.string.network_no_connect_text));
			}
		});
	}

	@Override
	public void onSaveSuccess() {
		WeddingSeatListFragment seatListFragment = (WeddingSeatListFragment) Fragment
				.instantiate(WeddingSeatMainActivity.this, WeddingSeatListFragment.class.getName());
		FragmentNavigator.replaceFragment(WeddingSeatMainActivity.this, seatListFragment,
				R.id.weddingSeatMainFragment);
	}
}
