/*
 * Collects a custom wedding request in three choices and submits it as a booking. The choices are
 * destination, travel year and month, and venue features. Destinations come from a server request
 * into a wheel, and year and month wheels are built from the current date. A shared overlay shows
 * either the destination panel or the date panel, and its OK button copies the wheel selection
 * into the matching summary text. Six feature models are bound by index to six icon/checkbox
 * holders in a 2×3 grid, and tapping an icon toggles both. Submitting joins place, time and
 * checked feature names into one text. On success it opens a generic success fragment through
 * `FragmentContainerActivity`.
 */
package com.torvara.android.view.overseaswedding;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.honeymoon.HoneymoonFeatureModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.view.order.GenericSubmitSuccessFragment;
import com.torvara.android.widget.DxlWheelPlusView;
import com.torvara.android.widget.DxlWheelView;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.HoneymoonRequest;
import unnamed.ResultCode;

public class OverseasWeddingThreddStepActivity extends BaseActivity {

	/**
	 * Six venue features; index i here matches index i in `featureHolders`, and the click handler
	 * relies on that pairing.
	 */
	private List<HoneymoonFeatureModel> features;

	private FeatureAdapter featureAdapter;

	private View parentView;

	private View destLayout, dateLayout;

	private TextView travelTimeText, travelPlaceText;

	private List<String> destinations;

	/**
	 * Year labels mapped to their month labels; the TreeMap keeps keys in string order, which for
	 * four-digit years is chronological.
	 */
	private TreeMap<String, List<String>> dateMap;

	private DxlWheelPlusView destWheel, yearWheel, monthWheel;

	private List<String> dates;

	/**
	 * Destination text kept so that OK can restore it when no destinations were loaded.
	 */
	private String selectedDest;

	/**
	 * Views of the six feature cells, filled row by row, so the cell at row r and column c has
	 * index r*3+c.
	 */
	private ArrayList<FeatureViewHolder> featureHolders;

	private LinearLayout featureLayout;

	@Override
	public Object initAnalyticsScreenName() {
		return "P_HaiYaiHunLi_3Steps";
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.layout_hwhl_appoint_view);
		parentView = findViewById(R.id.vi_parent_view);
		destLayout = findViewById(R.id.ll_dest_layout);
		dateLayout = findViewById(R.id.ll_date_layout);
		travelTimeText = (TextView) findViewById(R.id.tv_travel_time);
		destWheel = (DxlWheelPlusView) findViewById(R.id.lv_honeymoon_dest);
		yearWheel = (DxlWheelPlusView) findViewById(R.id.lv_honeymoon_date_year);
		monthWheel = (DxlWheelPlusView) findViewById(R.id.lv_honeymoon_date_month);
		travelPlaceText = (TextView) findViewById(R.id.tv_travel_place);

		featureLayout = (LinearLayout) findViewById(R.id.ll_honeymoon_feature);
		featureHolders = new ArrayList<OverseasWeddingThreddStepActivity.FeatureViewHolder>();
		// Expects `featureLayout` to have two `LinearLayout` rows with three cells each; fewer
		// children would make `getChildAt` return null and the cast or `findViewById` fail.
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 3; j++) {
				FeatureViewHolder featureViewHolder = new FeatureViewHolder();
				featureViewHolder.icon = (ImageView) ((LinearLayout) featureLayout.getChildAt(i)).getChildAt(j)
						.findViewById(R.id.iv_feature);
				featureViewHolder.checkBox = (CheckBox) ((LinearLayout) featureLayout.getChildAt(i)).getChildAt(j)
						.findViewById(R.id.cb_status);
				featureViewHolder.nameText = (TextView) ((LinearLayout) featureLayout.getChildAt(i)).getChildAt(j)
						.findViewById(R.id.tv_name);
				featureHolders.add(featureViewHolder);
			}
		}

		findViewById(R.id.tv_commit_data).setOnClickListener(clickListener);
		findViewById(R.id.rl_select_date).setOnClickListener(clickListener);
		findViewById(R.id.rl_select_dest).setOnClickListener(clickListener);
		findViewById(R.id.tv_honeymoon_ok).setOnClickListener(clickListener);
		// Each change of the year wheel refills the month wheel with that year's months.
		yearWheel.getWheelView().setOnWheelViewListener(new DxlWheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String selectedText) {
				loadDays(selectedText);
			}
		});

		// Must run after the holders and wheels above are bound, because it fills the holders and
		// configures the wheels.
		initFeatures();
		featureAdapter = new FeatureAdapter();

		findViewById(R.id.vi_parent_view).setOnClickListener(clickListener);
	}

	class FeatureViewHolder {

		ImageView icon;

		TextView nameText;

		CheckBox checkBox;
	}

	/**
	 * Adapter over `features` that inflates a feature cell, reuses its holder through the view
	 * tag, and sets each model's image only the first time that model is displayed.
	 */
	class FeatureAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return features.size();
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
			FeatureViewHolder holder;
			if (convertView == null) {
				holder = new FeatureViewHolder();
				convertView = View.inflate(OverseasWeddingThreddStepActivity.this,
						R.layout.item_honeymoon_feature_view, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_feature);
				holder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_status);
				convertView.setTag(holder);
			} else {
				holder = (FeatureViewHolder) convertView.getTag();
			}

			HoneymoonFeatureModel model = features.get(position);
			// The load flag marks a model's image as set, so later `getView` calls for that
			// position leave the icon alone.
			if (!model.isLoad()) {
				model.setLoad(true);
				if (model.getImgResId() > 0) {
					holder.icon.setImageResource(model.getImgResId());
				}
			}
			return convertView;
		}
	}

	private DebouncedClickListener clickListener = new DebouncedClickListener() {
		@Override
		public void onViewClick(View v) {
			switch (v.getId()) {
			case R.id.iv_feature:
				// The icon's index is stored under its own view id as the tag key in
				// `initFeatures`; it selects both the model whose status flips and the checkbox
				// that mirrors it.
				if (v.getTag(v.getId()) instanceof Integer) {
					Integer tag = (Integer) v.getTag(v.getId());
					features.get(tag).setStatus(!features.get(tag).isStatus());
					featureHolders.get(tag).checkBox.setChecked(features.get(tag).isStatus());
				}
				break;
			case R.id.rl_select_dest:
				dateLayout.setVisibility(View.GONE);
				destLayout.setVisibility(View.VISIBLE);
				parentView.setVisibility(View.VISIBLE);
				// Remembers the current place text so that OK keeps it unchanged when the
				// destination list is empty.
				selectedDest = travelPlaceText.getText().toString();
				break;
			case R.id.rl_select_date:
				destLayout.setVisibility(View.GONE);
				dateLayout.setVisibility(View.VISIBLE);
				parentView.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_honeymoon_ok:
				parentView.setVisibility(View.GONE);
				// OK applies whichever panel is showing. For dates it writes the year item, plus
				// "-" and the month item when the month selection is non-empty; a year with no
				// months, such as the trailing undetermined entry, gives the year text alone.
				if (dateLayout.getVisibility() == View.VISIBLE) {
					if (dateMap.size() > 0) {
						travelTimeText.setText(yearWheel.getSelectedItem()
								+ (TextUtils.isEmpty(monthWheel.getSelectedItem()) ? "" : "-"
										+ monthWheel.getSelectedItem()));
					}
				} else if (destLayout.getVisibility() == View.VISIBLE) {
					if (destinations.size() > 0) {
						selectedDest = destWheel.getSelectedItem();
					}
					travelPlaceText.setText(selectedDest);
				}
				break;
			case R.id.vi_parent_view:
				parentView.setVisibility(View.GONE);
				break;
			case R.id.tv_commit_data:
				// 3秒内的重复提交忽略
				if (System.currentTimeMillis() - lastClickTime < 3000) {
					if (lastClickTime == 0) {
						lastClickTime = System.currentTimeMillis();
					} else {
						break;
					}
				} else {
					lastClickTime = System.currentTimeMillis();
				}
				Analytics.onEvent(OverseasWeddingThreddStepActivity.this, "海外婚礼列表",
						"B_HaiYa_List_3Steps_dingzhi", "海外婚礼列表_三步下单页_立即订制", null);
				submitCustomOrder();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Time in milliseconds of the last accepted submit click, used by the 3-second repeat check;
	 * it starts at 0.
	 */
	long lastClickTime = 0;

	private void initFeatures() {
		features = new ArrayList<HoneymoonFeatureModel>();
		features.add(new HoneymoonFeatureModel(R.drawable.img_water, "水上平台", "", false, "水上平台"));
		features.add(new HoneymoonFeatureModel(R.drawable.img_grass, "草坪", "", false, "草坪"));
		features.add(new HoneymoonFeatureModel(R.drawable.img_proch, "露台", "", false, "露台"));
		features.add(new HoneymoonFeatureModel(R.drawable.img_church, "教堂", "", false, "教堂"));
		features.add(new HoneymoonFeatureModel(R.drawable.img_beach, "沙滩", "", false, "沙滩"));
		features.add(new HoneymoonFeatureModel(R.drawable.img_ship, "游艇", "", false, "游艇"));
		// Loops over the smaller of the model and holder counts, here 6, so extra models or
		// holders are skipped.
		for (int i = 0; i < (features.size() > featureHolders.size() ? featureHolders.size() : features.size()); i++) {
			featureHolders.get(i).icon.setImageResource(features.get(i).getImgResId());
			// The tag is keyed by the icon's own id, which is how the click handler finds the
			// index again.
			featureHolders.get(i).icon.setTag(featureHolders.get(i).icon.getId(), i);
			featureHolders.get(i).icon.setOnClickListener(clickListener);
			ViewGroup.LayoutParams lp = featureHolders.get(i).icon.getLayoutParams();
			// Three square-ish cells share the screen width minus 70dp; on a 1080 px screen where
			// 70dp is 210 px this gives (1080 - 210) / 3 = 290 px.
			lp.height = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(this, 70.0F)) / 3;
			featureHolders.get(i).icon.setLayoutParams(lp);
			featureHolders.get(i).nameText.setText(features.get(i).getName());
			featureHolders.get(i).checkBox.setChecked(features.get(i).isStatus());
		}

		// 初始化日期选择控件
		destinations = new ArrayList<String>();
		dateMap = new TreeMap<String, List<String>>();
		// The three wheels use the same display offset.
		yearWheel.setOffset(1);
		monthWheel.setOffset(1);
		destWheel.setOffset(1);

		HoneymoonRequest honeymoonRequest = new HoneymoonRequest(new ApiClient.RequestOptions().enableCache().build());
		honeymoonRequest.loadOverseasDestinations(new BusinessHandler(this) {

			@Override
			public void onDataReceived(Object data) {

				try {
					JSONObject obj = new JSONObject(data.toString());
					obj = obj.optJSONObject("data");
					// Expects a JSON object with data.items as an array of destination strings; a
					// missing object or array returns early and leaves the destination wheel
					// empty.
					JSONArray array = obj == null ? null : obj.optJSONArray("items");
					if (array == null) {
						return;
					}
					for (int i = 0; i < array.length(); i++) {
						destinations.add(array.optString(i));
					}

					destWheel.setItems(destinations);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorReceived(ResultCode errorType) {

			}
		});
		// Built after the wheels are configured, because the year list is pushed straight into the
		// year wheel.
		initDatePickers(travelTimeText);
	}

	private void initDatePickers(TextView travelTimeTv) {
		// 动态加载年月数据
		Calendar calendar = Calendar.getInstance();

		int year = calendar.get(Calendar.YEAR);
		// `Calendar.MONTH` is zero-based, so it doubles as the start index and labels are written
		// as index plus 1.
		int month = calendar.get(Calendar.MONTH);

		// Covers the current year from the current month and all of next year; a month index of 9
		// gives three labels (10 to 12) for this year and twelve for the next.
		for (int i = year; i <= (year + 1); i++) {
			List<String> list = new ArrayList<String>();
			int startMonth = 0;
			if (i == year) {
				startMonth = month;
			}
			for (int j = startMonth; j < 12; j++) {
				list.add((j + 1) + "月");
			}
			dateMap.put(i + "年", list);
		}

		dates = populateYears();
	}

	@SuppressWarnings("deprecation")
	private List<String> populateYears() {
		List<String> years = new ArrayList<String>();

		if (dateMap.size() > 0) {
			Set<String> yearSet = dateMap.keySet();
			for (String year : yearSet) {
				years.add(year);
			}
			years.add("日期不确定");
			yearWheel.setItems(years);
			loadDays(years.get(0));
		}
		return years;
	}

	/**
	 * Empty text clears the months. A key with no month list, such as the appended undetermined
	 * entry, also clears them and puts a white background behind the wheel. It returns that year's
	 * month list, or null when there is none.
	 */
	private List<String> loadDays(String text) {

		List<String> days = null;
		if (TextUtils.isEmpty(text)) {
			monthWheel.notifyItems(new ArrayList<String>());
			monthWheel.getWheelView().setBackgroundDrawable(null);
		} else {
			days = dateMap.get(text);
			if (days != null && days.size() > 0) {
				monthWheel.notifyItems(days);
				monthWheel.getWheelView().setBackgroundDrawable(null);
			} else {
				monthWheel.getWheelView().setBackgroundDrawable(
						parentView.getResources().getDrawable(R.drawable.shape_white_bg));
				monthWheel.notifyItems(new ArrayList<String>());
			}
		}
		return days;
	}

	private void submitCustomOrder() {
		HomeApi homeApi = new HomeApi(new ApiClient.RequestOptions().enableCache().build());
		showProgress("");
		// The contact text reads prefix, place, "_", time, "_", checked feature names joined by
		// "-", then ")"; checking the second and fifth cells gives "草坪-沙滩" as the feature part.
		StringBuffer contactBuilder = new StringBuffer("App三步下单 (");
		StringBuilder featureBuilder = new StringBuilder();
		for (int i = 0; i < featureHolders.size(); i++) {
			// Uses the checkbox state of each holder, not the model status, to decide which
			// features are sent.
			if (featureHolders.get(i).checkBox.isChecked()) {
				if (featureBuilder.length() > 0) {
					featureBuilder.append("-");
				}
				featureBuilder.append(featureHolders.get(i).nameText.getText());
			}
		}
		contactBuilder.append(travelPlaceText.getText().toString()).append("_")
				.append(travelTimeText.getText().toString()).append("_").append(featureBuilder.toString()).append(")");
		homeApi.submitBooking(new BusinessHandler(this) {
			@Override
			public void onDataReceived(Object data) {
				dismissProgress();
				OrderModel orderModel = (OrderModel) data;
				// Code "1" counts as success; any other code shows the server message as a toast.
				if ("1".equals(orderModel.getCode())) {
					BaseSubmitSuccessFragment successFragment = new GenericSubmitSuccessFragment();
					Bundle bundle = new Bundle();
					bundle.putString("title", "订制成功");
					bundle.putInt("resourceId", R.drawable.icon_order_ok);
					bundle.putString("successTitle", "您的订制需求已提交成功,");
					bundle.putString("successDes", "幸福里订制师稍后会和您联系");
					successFragment.setArguments(bundle);
					// The success fragment is handed over through a static field, so it must be
					// set before the container activity starts.
					FragmentContainerActivity.contentFragment = successFragment;
					jumpActivity(FragmentContainerActivity.class);
				} else {
					showToast(orderModel.getMsg());
				}
			}

			@Override
			public void onErrorReceived(ResultCode errorType) {
				dismissProgress();
				showToast("提交失败,请稍后重试");
			}
		}, 65, "9", contactBuilder.toString());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
