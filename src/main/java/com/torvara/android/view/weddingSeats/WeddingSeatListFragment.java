/*
 * Shows a grid of wedding tables, each with a desk name and a guest count, from a
 * WeddingSeatInfoModel. The model is either supplied through setSeatInfo or loaded through
 * SeatApi.getSeatList, after which it is read from the shared SeatState cached under key "53". A
 * DataObserver on the "refresh_wedding_seat_list" ObserverHub channel is added during view
 * creation and removed in onDestroy, and a "refresh" message reloads the data after 500 ms. The
 * title bar shares a tracking link or opens the editor, the search row opens the search screen,
 * and tapping a cell opens one table by its desk id.
 */
package com.torvara.android.view.weddingSeats;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingSeat.WeddingSeatInfoModel;
import com.torvara.android.model.weddingSeat.WeddingSeatModel;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import unnamed.DataCache;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.SeatApi;
import unnamed.SeatState;
import unnamed.ResultCode;

public class WeddingSeatListFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private WeddingSeatInfoModel seatInfo;
	private GridView gridView;
	private SeatListAdapter adapter;
	/**
	 * Reacts only to the exact String "refresh" and ignores other payloads. The reload is posted
	 * on gridView, so it relies on gridView having been set in createContentView.
	 */
	private DataObserver refreshListener = new DataObserver() {
		@Override
		public void onDataChanged(Object data) {
			if (data instanceof String) {
				if ("refresh".equals(data)) {
					gridView.postDelayed(new Runnable() {
						@Override
						public void run() {
							loadSeatInfo();
						}
					}, 500);
				}
			}
		}
	};
	/**
	 * The shared seat state from DataCache key "53". loadSeatInfo and onItemClick both read from
	 * it.
	 */
	private SeatState seatManager;

	/**
	 * Meant to be called before the view is created: a non-null value makes createContentView skip
	 * its initial load.
	 */
	public void setSeatInfo(WeddingSeatInfoModel seatInfo) {
		this.seatInfo = seatInfo;
	}

	@Override
	public Object getAnalyticsScreenName() {
		return new StatModel(PageId.Seating_List);
	}

	@Override
	public View createContentView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.wedding_seat_list_layout,
				null);
		// Added on each view creation; onDestroy removes it again.
		ObserverHub.getInstance("refresh_wedding_seat_list")
				.addObserver(refreshListener);
		seatManager = (SeatState) DataCache
				.getByKey("53");
		DxlTitleView titleView = (DxlTitleView) view
				.findViewById(R.id.weddingSeatListTitleView);
		View researchLayout = view
				.findViewById(R.id.weddingSeatListresearchLayout);
		gridView = (GridView) view.findViewById(R.id.weddingSeatListGridView);
		adapter = new SeatListAdapter();
		gridView.setAdapter(adapter);
		if (seatInfo == null) {
			gridView.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadSeatInfo();
				}
			}, 500);
		}
		// 添加事件监听器
		titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
			@Override
			public boolean onLeftClick() {
				return false;
			}

			@Override
			public void onRightClick1() {
				if (seatInfo != null) {
					//添加统计
					String utm = seatInfo.getWap_seat_url().contains("?")?"&": "?";
					String shareUrl = seatInfo.getWap_seat_url()+utm+"utm_source=SNS&utm_medium=share";
					WeddingSeatShareHelper.share(activity,
							seatInfo.getGroom_name(),
							seatInfo.getBride_name(),shareUrl);
				}
			}

			@Override
			public void onRightClick2() {
				jumpActivity(EditWeddingSeatActivity.class);
			}
		});
		researchLayout.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
		return view;
	}

	class SeatListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// The count is zero while seatInfo or its list is null, so getView is only reached
			// when there is data to read.
			return seatInfo != null && seatInfo.getSeatsListInfoList() != null ? seatInfo
					.getSeatsListInfoList().size()
					: 0;
		}

		@Override
		public Object getItem(int position) {
			// No item or id is exposed; onItemClick resolves clicks by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewHolder vh = null;
			// New rows are inflated and their holder stored in the tag; recycled rows reuse that
			// holder, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.wedding_seat_list_item, null);
				vh = new ListViewHolder();
				vh.idView = (TextView) convertView
						.findViewById(R.id.wedding_seat_item_id);
				vh.numView = (TextView) convertView
						.findViewById(R.id.wedding_seat_item_num);
				convertView.setTag(vh);
			} else {
				vh = (ListViewHolder) convertView.getTag();
			}
			WeddingSeatModel seatModel = seatInfo.getSeatsListInfoList().get(
					position);
			vh.idView.setText(seatModel.getDesk_name());
			vh.numView.setText(seatModel.getCustoms_num());
			return convertView;
		}

		class ListViewHolder {
			TextView idView;
			TextView numView;
		}

	}

	@Override
	public void onClick(View v) {
		jumpActivity(WeddingSeatResearchActivity.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, ShowSingleWeddingSeatActivty.class);
		// The clicked model is looked up by position in seatManager's current seat info, not in
		// the adapter's seatInfo field.
		WeddingSeatModel model = seatManager.getSeatInfo()
				.getSeatsListInfoList().get(position);
		intent.putExtra("desk_id_key",
				model.getDesk_id());
		jumpActivity(intent);
	}

	/**
	 * 加载座位表
	 */
	private void loadSeatInfo() {
		RequestOptions options = new RequestOptions.Builder()
				.withStartListener(
						new LoadingDialogController(activity, "加载中"))
				.build();
		SeatApi api = new SeatApi(options);
		api.getSeatList(new BusinessHandler(activity) {
			@Override
			public void onErrorReceived(ResultCode error) {
				showToast(getString(R.string.network_no_connect_text));
			}

			@Override
			public void onDataReceived(Object object) {
				// The callback argument is not used; the result is re-read from seatManager. If
				// that returns null, seatInfo becomes null but the grid is not told to redraw.
				seatInfo = seatManager.getSeatInfo();
				if (seatInfo != null) {
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ObserverHub.getInstance("refresh_wedding_seat_list")
				.removeObserver(refreshListener);
	}
}
