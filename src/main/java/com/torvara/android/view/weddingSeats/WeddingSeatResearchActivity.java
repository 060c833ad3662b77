/*
 * Searches wedding guests by name and lists the tables where they sit. The search button sends the
 * text through SeatApi.getSeatListByCustom, then reads the results from the shared SeatState
 * cached under key "53". Each row shows a desk name and the guest string rendered as HTML, and
 * tapping a row opens EditSingleWeddingSeatActivity with that model. Each instance sits in the
 * static activityStack from initView until onDestroy, which also resets the shared search state.
 */
package com.torvara.android.view.weddingSeats;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingSeat.WeddingSeatModel;
import com.torvara.android.widget.DxlClearEditText;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataCache;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.SeatApi;
import unnamed.SeatState;
import unnamed.ResultCode;

public class WeddingSeatResearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;

	private DxlClearEditText searchEdit;
	private SeatResearchAdapter adapter;
	private SeatState seatController;
	/**
	 * Null until a search returns results, and set back to null on error; the adapter shows no
	 * rows while it is null.
	 */
	public List<WeddingSeatModel> seatList;// 搜索列表
	/**
	 * Static and shared by all instances: each instance is added in initView and removed in
	 * onDestroy.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();
	private DxlLoadingLayout loadingLayout;

	@Override
	public Object initAnalyticsScreenName() {
		return new StatModel(PageId.Seating_Search);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.research_wedding_seat_layout);
		seatController = (SeatState) DataCache.getByKey("53");
		activityStack.add(this);
		// initViews must run before initList, because initList uses the loadingLayout and listView
		// that initViews looks up.
		initViews();
		initList();
	}

	/**
	 * 初始化列表
	 */
	private void initList() {
		// Put in its loaded state before any search, so the empty list shows instead of a loading
		// view.
		loadingLayout.loadSuccess();
		adapter = new SeatResearchAdapter();
		listView.setAdapter(adapter);
	}

	private void initViews() {
		ImageView searchBtn = (ImageView) findViewById(R.id.researchSeatBtn);
		searchEdit = (DxlClearEditText) findViewById(R.id.researchSeatEdit);
		listView = (ListView) findViewById(R.id.researchSeatListView);
		loadingLayout = (DxlLoadingLayout) findViewById(R.id.researchSeatLoadingLayout);
		listView.setOnItemClickListener(this);
		searchBtn.setOnClickListener(this);
	}

	/**
	 * 查询宾客
	 */
	private void searchSeats(String name) {
		RequestOptions options = new RequestOptions.Builder()
				.withStartListener(
						new LoadingDialogController(this, "搜索中"))
				.build();
		SeatApi api = new SeatApi(options);
		api.getSeatListByCustom(new BusinessHandler(this) {

			@Override
			public void onErrorReceived(ResultCode error) {
				// The old results are cleared and the list redrawn before the failure message
				// shows, so no stale rows stay on screen.
				seatList = null;
				adapter.notifyDataSetChanged();
				loadingLayout.showNoDataView2("搜索失败，请稍后重试");
			}

			@Override
			public void onDataReceived(Object object) {
				// The callback argument is ignored; results come from the shared controller. A
				// null result leaves the list as it was and shows the no-match message.
				seatList = seatController.getSearchCustomers();
				loadingLayout.loadSuccess();
				if (seatList != null) {
					adapter.notifyDataSetChanged();
				} else {
					loadingLayout
							.showNoDataView2("抱歉，没有查询到该姓名的宾客");
				}
			}
		}, name);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.researchSeatBtn:
			// Emptiness is checked on the trimmed text, but the untrimmed text is sent: "  Li " is
			// searched with its spaces, while "   " sends nothing.
			if (!TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
				searchSeats(searchEdit.getText().toString());
			}
			break;

		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, EditSingleWeddingSeatActivity.class);
		// The model goes into the Intent whole, which requires WeddingSeatModel to be Serializable
		// or Parcelable. "page_from" tells the editor where it was opened from.
		intent.putExtra("seatInfoKey", seatList.get(position));
		intent.putExtra("page_from", "WeddingSeatResearchActivity");
		jumpActivity(intent);
	}

	private class SeatResearchAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return seatList != null ? seatList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResearchViewHolder vh = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.wedding_seat_research_list_item, null);
				vh = new ResearchViewHolder();
				vh.deskNameView = (TextView) convertView
						.findViewById(R.id.research_seat_deskName);
				vh.peopleView = (TextView) convertView
						.findViewById(R.id.research_seat_people);
				convertView.setTag(vh);
			} else {
				vh = (ResearchViewHolder) convertView.getTag();
			}
			vh.deskNameView.setText(seatList.get(position).getDesk_name());
			String customStr = seatList.get(position).getCustoms();
			// The guest string is parsed as HTML, so any markup it holds is shown styled rather
			// than as raw tags.
			vh.peopleView.setText(Html.fromHtml(customStr));
			return convertView;
		}

		class ResearchViewHolder {
			TextView deskNameView;
			TextView peopleView;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
		// The shared SeatState outlives this screen, so its search state is reset with
		// "clean_search_customer" when the screen is torn down.
		seatController.reset("clean_search_customer");
	}

}
