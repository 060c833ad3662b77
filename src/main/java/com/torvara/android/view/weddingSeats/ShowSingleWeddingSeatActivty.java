/*
 * Shows one table's name, guest count and guest list, and steps between tables by adding or
 * subtracting one from the numeric desk id. Each step requests getSeatListByDesk and redraws from
 * the shared SeatState's single seat. Previous and next are disabled at desk "1" and at the last
 * desk. Tapping the guest list opens EditSingleWeddingSeatActivity, and the title's right button
 * shares the table's page. The static activities list lets the editor finish this screen after a
 * save.
 */
package com.torvara.android.view.weddingSeats;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.weddingSeat.WeddingSeatModel;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCache;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.SeatApi;
import unnamed.SeatState;

public class ShowSingleWeddingSeatActivty extends BaseActivity implements
		View.OnClickListener {

	/**
	 * EditSingleWeddingSeatActivity adds itself here when opened without "page_from" and finishes
	 * every entry after a successful save. Each activity removes itself in onDestroy.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	private TextView seatNumView, peopleView;
	private Button prevButton, nextButton;
	private String deskId;
	/**
	 * Direction of the last step, +1 or -1, so a failed load can undo it. For example, desk "5"
	 * stepped to "6" with step 1 goes back to "5" on error.
	 */
	private int step = 1;
	private SeatState seatStore;

	@Override
	public Object initAnalyticsScreenName() {
		return "ShowSingleWeddingSeatActivty";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.show_single_wedding_seat);
		activities.add(this);
		seatStore = (SeatState) DataCache.getByKey("53");

		// The desk id is kept as a string and parsed to an integer each time the user steps.
		deskId = getIntent().getStringExtra("desk_id_key");

		initViews();
		loadSeat();
	}

	private void initViews() {
		DxlTitleView titleView = (DxlTitleView) findViewById(R.id.showSingleSeatTitleView);
		seatNumView = (TextView) findViewById(R.id.showSingleSeatNum);
		peopleView = (TextView) findViewById(R.id.showSingleSeatPeople);
		prevButton = (Button) findViewById(R.id.showSingleSeatPre);
		nextButton = (Button) findViewById(R.id.showSingleSeatNext);

		peopleView.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

			@Override
			public void onRightClick2() {

			}

			@Override
			public void onRightClick1() {
				// Shares the table's page URL with a fixed utm_source/utm_medium query appended.
				// Nothing happens until a seat is loaded.
				WeddingSeatModel weddingSeatInfoModel = seatStore
						.getSingleSeat();
				if (weddingSeatInfoModel != null) {
					WeddingSeatShareHelper.share(ShowSingleWeddingSeatActivty.this,
							weddingSeatInfoModel.getGroom_name(),
							weddingSeatInfoModel.getBride_name(),
							weddingSeatInfoModel.getWap_desk_url()
									+ "?utm_source=SNS&utm_medium=share");
				}
			}

			@Override
			public boolean onLeftClick() {
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showSingleSeatPeople:
			WeddingSeatModel seatModel = seatStore.getSingleSeat();
			if (seatModel != null) {
				// No "page_from" extra is set, so the editor takes the list-based flow and fills
				// from this model directly.
				Intent intent = new Intent(ShowSingleWeddingSeatActivty.this, EditSingleWeddingSeatActivity.class);
				intent.putExtra("seatInfoKey", seatModel);
				jumpActivity(intent);
			}
			break;

		case R.id.showSingleSeatPre:
			deskId = "" + (Integer.parseInt(deskId) - 1);
			step = -1;
			loadSeat();
			break;
		case R.id.showSingleSeatNext:
			deskId = "" + (Integer.parseInt(deskId) + 1);
			step = 1;
			loadSeat();
			break;
		}

	}

	private void loadSeat() {
		LoadingDialogController loadingDialogController = new LoadingDialogController(
				this, "加载中");
		RequestOptions options = new RequestOptions.Builder()
				.withStartListener(loadingDialogController).build();

		SeatApi orderApi = new SeatApi(options);

		orderApi.getSeatListByDesk(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {
				if (seatStore.getSingleSeat() != null) {
					WeddingSeatModel seatModel = seatStore.getSingleSeat();

					seatNumView.setText(seatModel.getDesk_name() + "("
							+ seatModel.getCustoms_num() + "人)");
					peopleView.setText(seatModel.getCustoms());

					// Ends are found by comparing desk id strings. With total_desks "12", desk
					// "12" greys out and disables next, and desk "1" does the same for previous.
					if ("1".equals(seatModel.getDesk_id())) {
						setButtonColor(prevButton,
								Color.parseColor("#D2D2D2"));
						prevButton.setEnabled(false);
					} else {
						setButtonColor(prevButton,
								Color.parseColor("#ff608e"));
						prevButton.setEnabled(true);
					}
					if (seatModel.getDesk_id().equals(
							seatModel.getTotal_desks())) {
						setButtonColor(nextButton,
								Color.parseColor("#D2D2D2"));
						nextButton.setEnabled(false);
					} else {
						setButtonColor(nextButton,
								Color.parseColor("#ff608e"));
						nextButton.setEnabled(true);
					}
				}

			}

			@Override
			public void onErrorReceived(ResultCode errorCode) {
				showToast(getString(R.string.network_no_connect_text));
				// The desk id is moved back even though the screen still shows the last table that
				// loaded.
				deskId = "" + (Integer.parseInt(deskId) - step);
			}
		}, deskId);
	}

	private void setButtonColor(Button button, int color) {
		// Assumes the button's background is a GradientDrawable and recolors that drawable in
		// place.
		GradientDrawable myGrad = (GradientDrawable) button.getBackground();
		myGrad.setColor(color);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activities.remove(this);
		// Clears the single-seat entry in the shared store so the next table screen starts empty.
		seatStore.reset("clean_singleinfo");
	}
}
