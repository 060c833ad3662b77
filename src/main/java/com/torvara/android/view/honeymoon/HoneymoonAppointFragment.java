/*
 * Collects a honeymoon customization request and submits it as a booking. The user picks a
 * destination from a wheel that a cached network request fills, a travel year and month from
 * wheels built from the current date, and any of six feature tiles. One debounced click listener
 * dispatches by view id. It opens an overlay (parentView) holding either the destination panel or
 * the date panel, and its OK case copies the wheel selection into the matching text. submitOrder
 * then reads the checked tiles and those two texts. createContentView must fill featureViews and
 * look up the wheels before loadFeatures runs, because loadFeatures binds the tiles and fills the
 * year and month wheels.
 */
package com.torvara.android.view.honeymoon;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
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
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.HoneymoonItem;
import unnamed.HoneymoonRequest;
import unnamed.HomeApi;
import unnamed.ModelRegistry;
import unnamed.ResultCode;

public class HoneymoonAppointFragment extends BaseFragment {
    private HoneymoonItem userInfo;
    private View destLayout, dateLayout, parentView;
    private TextView travelTimeText;
    private TextView placeText;
    private DxlWheelPlusView destWheel, yearWheel, monthWheel;
    /**
     * Keys are year labels ending in 年, kept in TreeMap string order. Both keys have four digits,
     * so string order matches numeric order. Values are the month labels for that year.
     */
    private TreeMap<String, List<String>> monthsByYear;
    /**
     * Holds the map's year keys in order, followed by one trailing entry that has no month list.
     */
    private List<String> years;
    private LinearLayout featureLayout;
    private List<HoneymoonFeatureModel> features;
    private List<String> destinations;

    private String selectedDest;
    private FeatureAdapter featureAdapter;

    /**
     * Six tile holders in row-major order, so index = row * 3 + column. That index is also the
     * index into features.
     */
    private ArrayList<FeatureViewHolder> featureViews;


    @Override
    public Object getAnalyticsScreenName() {
        return "mHoneymoonAppointFragment";
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // submitOrder later reads this object's name, so it must be registered under this key
        // before the user submits.
        userInfo = (HoneymoonItem) ModelRegistry.getByKey("b1");

        View view = inflater.inflate(R.layout.layout_honeymoon_appoint_view, null);
        parentView = view.findViewById(R.id.vi_parent_view);
        destLayout = view.findViewById(R.id.ll_dest_layout);
        dateLayout = view.findViewById(R.id.ll_date_layout);
        travelTimeText = (TextView) view.findViewById(R.id.tv_travel_time);
        destWheel = (DxlWheelPlusView) view.findViewById(R.id.lv_honeymoon_dest);
        yearWheel = (DxlWheelPlusView) view.findViewById(R.id.lv_honeymoon_date_year);
        monthWheel = (DxlWheelPlusView) view.findViewById(R.id.lv_honeymoon_date_month);
        placeText = (TextView) view.findViewById(R.id.tv_travel_place);
        featureLayout = (LinearLayout) view.findViewById(R.id.ll_honeymoon_feature);
        featureViews = new ArrayList<>();
        // featureLayout's first two children must be LinearLayouts with at least three tile
        // children each, every tile holding iv_feature, cb_status and tv_name. For example, i = 1
        // and k = 2 gives holder index 5.
        for (int i = 0; i < 2; i++) {
            for (int k = 0; k < 3; k++) {
                FeatureViewHolder fViewHolder = new FeatureViewHolder();
                fViewHolder.image = (ImageView) ((LinearLayout) featureLayout.getChildAt(i)).getChildAt(k).findViewById(R.id.iv_feature);
                fViewHolder.checkBox = (CheckBox) ((LinearLayout) featureLayout.getChildAt(i)).getChildAt(k).findViewById(R.id.cb_status);
                fViewHolder.name = (TextView) ((LinearLayout) featureLayout.getChildAt(i)).getChildAt(k).findViewById(R.id.tv_name);
                featureViews.add(fViewHolder);
            }
        }
        // The same listener instance serves every click target, and onViewClick chooses the action
        // by view id.
        view.findViewById(R.id.tv_commit_data).setOnClickListener(featureViewClickListener);
        view.findViewById(R.id.rl_select_date).setOnClickListener(featureViewClickListener);
        view.findViewById(R.id.rl_select_dest).setOnClickListener(featureViewClickListener);
        view.findViewById(R.id.tv_honeymoon_ok).setOnClickListener(featureViewClickListener);

        // Scrolling the year wheel reloads the month wheel. Choosing the trailing entry finds no
        // list, so the month wheel is emptied and gets a white background.
        yearWheel.getWheelView().setOnWheelViewListener(new DxlWheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                loadMonths(item);
            }
        });

        // Must run after featureViews is filled and the wheels are found, since it binds the tiles
        // and ends by filling the year wheel.
        loadFeatures();


        featureAdapter = new FeatureAdapter();
        // This is the overlay view itself; tapping its background reaches the vi_parent_view case,
        // which hides it.
        view.findViewById(R.id.vi_parent_view).setOnClickListener(featureViewClickListener);
        return view;
    }

    private void loadFeatures() {
        features = new ArrayList<>();
        features.add(new HoneymoonFeatureModel(R.drawable.icon_honey_element_miyuexinfang, "蜜月新房", "", false, "蜜月新房"));
        features.add(new HoneymoonFeatureModel(R.drawable.icon_honey_element_lvxinghunpai, "旅行婚拍", "", false, "旅行婚拍"));
        features.add(new HoneymoonFeatureModel(R.drawable.icon_honey_element_zhuguangwancan, "烛光晚餐", "", false, "烛光晚餐"));
        features.add(new HoneymoonFeatureModel(R.drawable.icon_honey_element_hunshazumai, "婚纱租买", "", false, "婚纱租买"));
        features.add(new HoneymoonFeatureModel(R.drawable.icon_honey_element_haiwaihunli, "海外婚礼", "", false, "海外婚礼"));
        features.add(new HoneymoonFeatureModel(R.drawable.icon_honey_element_pinpaihungou, "品牌婚购", "", false, "品牌婚购"));


        // Takes the smaller of the two counts, so a feature without a tile is never bound. With
        // six features and six holders, every tile is bound.
        int showDateCount = features.size() > featureViews.size() ? featureViews.size() : features.size();
        for (int i = 0; i < showDateCount; i++) {
            featureViews.get(i).image.setImageResource(features.get(i).getImgResId());
            // The index is stored under the view's own id, which is why the click handler reads it
            // back with view.getTag(view.getId()).
            featureViews.get(i).image.setTag(featureViews.get(i).image.getId(), i);
            featureViews.get(i).image.setOnClickListener(featureViewClickListener);

            ViewGroup.LayoutParams layoutParams = featureViews.get(i).image.getLayoutParams();
            // Three tiles share the screen width minus 70dp of margins. With a 1080 px screen and
            // 70dp converting to 210 px, this gives 870 / 3 = 290 px.
            layoutParams.height = (DensityUtil.getScreenWidth() - DensityUtil.dip2px(activity, 70.0F)) / 3;
            featureViews.get(i).image.setLayoutParams(layoutParams);

            featureViews.get(i).name.setText(features.get(i).getName());
            featureViews.get(i).checkBox.setChecked(features.get(i).isStatus());
        }

        destinations = new ArrayList<>();
        monthsByYear = new TreeMap<>();

        yearWheel.setOffset(1);
        monthWheel.setOffset(1);

        destWheel.setOffset(1);
        // The destination list arrives asynchronously. Until it does, destinations is empty and OK
        // on the destination panel writes back the previously shown place.
        HoneymoonRequest request = new HoneymoonRequest(new ApiClient.RequestOptions().enableCache().build());
        request.loadDestinations(new BusinessHandler(activity) {
            @Override
            public void onErrorReceived(ResultCode rc) {

            }

            @Override
            public void onDataReceived(Object data) {
                try {
                    JSONObject json = new JSONObject(data.toString());
                    json = json.optJSONObject("data");
                    // A response missing data or items returns quietly and leaves the wheel empty.
                    // onErrorReceived also does nothing.
                    JSONArray arr = json == null ? null : json.optJSONArray("items");
                    if (arr == null) {
                        return;
                    }
                    for (int i = 0; i < arr.length(); i++) {
                        destinations.add(arr.optString(i));
                    }
                    destWheel.setItems(destinations);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Runs after monthsByYear is created above, because initDates fills it and then sets the
        // year wheel.
        initDates(travelTimeText);
    }

    /**
     * Returns the month list for a year label. An empty label clears the wheel and returns null. A
     * label with no months, such as the trailing entry, shows the white background with an empty
     * wheel. A known year shows its months with no background.
     */
    private List<String> loadMonths(String year) {
        List<String> list = null;
        if (TextUtils.isEmpty(year)) {
            monthWheel.notifyItems(new ArrayList<String>());
            monthWheel.getWheelView().setBackgroundDrawable(null);
            return null;
        }

        list = monthsByYear.get(year);
        if (list != null && list.size() > 0) {
            monthWheel.notifyItems(list);
            monthWheel.getWheelView().setBackgroundDrawable(null);
        } else {
            monthWheel.getWheelView().setBackgroundDrawable(parentView.getResources().getDrawable(R.drawable.shape_white_bg));
            monthWheel.notifyItems(new ArrayList<String>());
        }
        return list;
    }

    private void initDates(TextView showDateText) {

        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is why the labels below add 1.
        int currMonth = calendar.get(Calendar.MONTH);

        // This year from the current month on, then all of next year
        int monthCount = 1;
        // With monthCount = 1, the loop covers exactly two years. If the current month index is 9,
        // the current year gets 10月 to 12月 and the next year gets 1月 to 12月.
        for (int i = year; i <= year + monthCount; i++) {
            List<String> months = new ArrayList<>();
            int startMonth = 0;
            if (i == year) {
                startMonth = currMonth;
            }
            for (int k = startMonth; k < 12; k++) {

                months.add((k + 1) + "月");
            }
            monthsByYear.put(i + "年", months);
        }
        years = loadYears();
    }

    /**
     * Reads the keys in ascending order and appends the trailing entry. It then fills the year
     * wheel and loads the first year's months, so the month wheel starts populated. Nothing
     * changes when the map is empty.
     */
    private List<String> loadYears() {
        List<String> years = new ArrayList<>();
        if (monthsByYear.size() > 0) {
            Iterator<String> iterator = monthsByYear.keySet().iterator();
            while (iterator.hasNext()) {
                years.add(iterator.next());
            }
            years.add("日期不确定");
            yearWheel.setItems(years);
            loadMonths(years.get(0));
        }
        return years;
    }

    /**
     * Provides one row per feature. It binds only the image, and only on the first getView call
     * for each model, guarded by the model's load flag. Name and check box are left as inflated.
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
                convertView = View.inflate(activity, R.layout.item_honeymoon_feature_view, null);
                holder.image = (ImageView) convertView.findViewById(R.id.iv_feature);
                holder.name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_status);
                convertView.setTag(holder);
            } else {
                holder = (FeatureViewHolder) convertView.getTag();
            }

            HoneymoonFeatureModel model = features.get(position);

            if (!model.isLoad()) {
                model.setLoad(true);
                int imgResId = model.getImgResId();
                if (imgResId > 0) {
                    holder.image.setImageResource(imgResId);
                }
            }

            return convertView;
        }
    }

    /**
     * Holds one tile's three views. It is used both for the fixed grid tiles and for adapter rows,
     * where it is kept in the row's tag.
     */
    class FeatureViewHolder {
        ImageView image;
        TextView name;
        CheckBox checkBox;
    }

    private DebouncedClickListener featureViewClickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View view) {
            switch (view.getId()) {
                case R.id.rl_select_dest:
                    dateLayout.setVisibility(View.GONE);
                    destLayout.setVisibility(View.VISIBLE);
                    parentView.setVisibility(View.VISIBLE);
                    // Keeps the current place text, so that OK pressed before any destinations
                    // have loaded writes the same text back.
                    selectedDest = placeText.getText().toString();
                    break;
                case R.id.rl_select_date:
                    destLayout.setVisibility(View.GONE);
                    dateLayout.setVisibility(View.VISIBLE);
                    parentView.setVisibility(View.VISIBLE);
                    break;
                case R.id.tv_commit_data:
                    Analytics.onEventWithParams(getActivity(), "蜜月列表_三步下单页",
                            "B_MiYue_List_3Steps_dingzhi",
                            "蜜月列表_三步下单页_立即订制", null);
                    submitOrder();
                    break;
                case R.id.vi_parent_view:
                    parentView.setVisibility(View.GONE);
                    break;
                case R.id.tv_honeymoon_ok:
                    parentView.setVisibility(View.GONE);
                    // parentView is hidden first, but each child keeps its own visibility flag, so
                    // these checks still find the panel that was open.
                    if (dateLayout.getVisibility() == View.VISIBLE) {
                        if (monthsByYear.size() > 0) {
                            // Joins the year and month labels with "-", for example a year label
                            // followed by "-3月". The month part is omitted when the month wheel's
                            // selection is empty, as it is for the trailing year entry.
                            travelTimeText.setText(yearWheel.getSelectedItem() + (TextUtils.isEmpty(monthWheel.getSelectedItem()) ? "" : "-" + monthWheel.getSelectedItem()));
                        }
                    } else if (destLayout.getVisibility() == View.VISIBLE) {
                        if (destinations.size() > 0) {
                            selectedDest = destWheel.getSelectedItem();
                        }
                        placeText.setText(selectedDest);
                    }
                    break;

                case R.id.iv_feature:
                    // Reads back the index set in loadFeatures, flips that feature's status and
                    // mirrors it into the same-index tile's check box. Both lists use the same
                    // row-major order.
                    Object tagObj = view.getTag(view.getId());
                    if (tagObj instanceof Integer) {
                        Integer tag = (Integer) tagObj;
                        features.get(tag).setStatus(!features.get(tag).isStatus());
                        featureViews.get(tag).checkBox.setChecked(features.get(tag).isStatus());
                    }

                    break;

            }
        }
    };
    private AdapterView.OnItemClickListener featureClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Flips the model status and separately flips the row's check box, so the two stay
            // equal only if they matched beforehand.
            features.get(position).setStatus(!features.get(position).isStatus());

            CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_status);
            checkBox.setChecked(!checkBox.isChecked());
        }
    };

    /**
     * Builds the feature field from the tile check boxes rather than the model status flags. Each
     * checked name is followed by "-", so two checked tiles give "A-B-". The request is sent with
     * 36 and "9" along with the JSON string.
     */
    private void submitOrder() {

        HomeApi homeApi = new HomeApi(new ApiClient.RequestOptions().enableCache().build());
        showLoadingMessage("");
        // Sent empty when the JSON could not be built
        String bizParams = "";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < featureViews.size(); i++) {
            if (featureViews.get(i).checkBox.isChecked()) {
                builder.append(featureViews.get(i).name.getText() + "-");
            }
        }

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("_name", userInfo.getName());
            jsonObject.put("_skuname", "");
            jsonObject.put("_featurename", builder.toString());
            jsonObject.put("_skudisplayprice", "");
            jsonObject.put("_travelplace", placeText.getText().toString());
            jsonObject.put("_traveldate", travelTimeText.getText().toString());
            bizParams = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Sending from finally means the booking goes out even when building the JSON throws.
            // Both callbacks dismiss the loading message shown above.
            homeApi.submitBooking(new BusinessHandler(activity) {

                @Override
                public void onErrorReceived(ResultCode rc) {
                    dismissProgress();
                    showToast("提交失败,请稍后重试");
                }

                @Override
                public void onDataReceived(Object data) {
                    dismissProgress();
                    OrderModel orderModel = (OrderModel) data;
                    // Only code "1" counts as success. The success fragment is stored in the
                    // static contentFragment before FragmentContainerActivity starts, so that
                    // activity can display it.
                    if ("1".equals(orderModel.getCode())) {
                        BaseSubmitSuccessFragment fragment = new GenericSubmitSuccessFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "订制成功");
                        bundle.putInt("resourceId", R.drawable.icon_order_ok);
                        bundle.putString("successTitle", "您的订制需求已提交成功,");
                        bundle.putString("successDes", "悦婚订制师稍后会和您联系");
                        fragment.setArguments(bundle);
                        FragmentContainerActivity.contentFragment = fragment;
                        jumpActivity(FragmentContainerActivity.class);
                    } else {
                        showToast(orderModel.getMsg());
                    }
                }
            }, 36, "9", bizParams);
        }
    }

}
