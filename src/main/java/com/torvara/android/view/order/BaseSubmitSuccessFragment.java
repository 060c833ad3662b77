/*
 * Base layout for pages shown after an order succeeds. createContentView binds every view and
 * fills the title, icon, texts and favourite-button default from the fragment arguments. It then
 * clears the per-user "show" flag in the "user_order_flag" store and calls loadContent so
 * subclasses can add their part. Subclasses drive the favourite button through setupFavButton and
 * updateFavState, and call loadRecommendations to fill a strip of up to four items, each opening
 * its detail activity through clickListener. Leaving by the title's back action or a key event
 * publishes to "activity_exorder" and finishes the activity.
 */
package com.torvara.android.view.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Hotel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingBizModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationModel;
import com.torvara.android.view.hotel.HotelDetailActivity;
import com.torvara.android.view.wedding.WeddingBizDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationDetailActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;

import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.AppConfig;
import unnamed.DatabaseManager;
import unnamed.DensityUtil;
import unnamed.HomeApi;
import unnamed.LinkedMapState;
import unnamed.ModelRegistry;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.PreferenceStore;
import unnamed.ResultCode;

/**
 * 预订成功界面的抽象类，应用于特定界面 如酒店等
 * 
 */
public abstract class BaseSubmitSuccessFragment extends BaseFragment {

    protected DxlTitleView titleView;
    /**
     * Set at the start of createContentView; callbacks and recommendation items use it as their
     * context.
     */
    protected FragmentActivity hostActivity;
    protected TextView callView;
    /**
     * Read from the "is_show_fav_btn" argument, defaulting to true; setupFavButton applies it
     * last.
     */
    protected boolean showFavButton;
    private ImageView iconView;
    private TextView titleTextView;
    private TextView desTextView;
    private Button favButton;
    private LinearLayout recommendLayout;
    private LinearLayout recommendContainer;
    private TextView recommendTitleView;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = getActivity();
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.view_submit_sucess, null);
        // 获取视图
        titleView = (DxlTitleView) view.findViewById(R.id.titleView);
        iconView = (ImageView) view.findViewById(R.id.submit_success_icon);
        titleTextView = (TextView) view.findViewById(R.id.submit_sucess_title);
        desTextView = (TextView) view.findViewById(R.id.submit_sucess_des);
        callView = (TextView) view.findViewById(R.id.submit_sucess_call);
        favButton = (Button) view.findViewById(R.id.submit_success_fav_btn);
        recommendLayout = (LinearLayout) view.findViewById(R.id.submit_success_rec_layout);
        recommendContainer = (LinearLayout) view.findViewById(R.id.submit_success_rec_container);
        recommendTitleView = (TextView) view.findViewById(R.id.submit_success_recomment_title);
        // 初始化默认值
        Bundle arguments = getArguments();
        // Arguments are required: getArguments is used without a null check, so a fragment created
        // without them throws here.
        String titleString = arguments.getString("title");
        // An empty or missing title falls back to the default. resourceId is 0 when absent.
        titleView.setTitle(TextUtils.isEmpty(titleString) ? "提交成功" : titleString);
        iconView.setBackgroundResource(arguments.getInt("resourceId"));
        titleTextView.setText(arguments.getString("successTitle"));
        desTextView.setText(arguments.getString("successDes"));
        showFavButton = arguments.getBoolean("is_show_fav_btn", true);

        // The call and recommendation texts are replaced only when given; otherwise the layout's
        // own text stays.
        if (!TextUtils.isEmpty(arguments.getString("descCall"))) {
            callView.setText(arguments.getString("descCall"));
        }
        if (!TextUtils.isEmpty(arguments.getString("recommendTitle"))) {
            recommendTitleView.setText(arguments.getString("recommendTitle"));
        }

        // Clears this user's "show" flag. BaseOrderActivity writes to the same store, keyed by a
        // bare user id, when an order succeeds.
        String userId = DatabaseManager.getInstance().getSetting("user_id");
        PreferenceStore.getInstance("user_order_flag").putBoolean(userId + "show", false);

        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {

            @Override
            public void onRightClick2() {

            }

            @Override
            public void onRightClick1() {

            }

            @Override
            public boolean onLeftClick() {
                ObserverHub.getInstance("activity_exorder").notifyObservers(null);
                finishActivity();
                return false;
            }
        });

        // Called last so subclasses find every view and argument already in place.
        loadContent();

        return view;
    }

    /**
     * 处理收藏功能
     * 
     * @param region
     * @param listener
     */
    protected void setupFavButton(String region, final View.OnClickListener listener) {
        // Region "0" shows the not-favourited state and wires a click handler. "1" shows the
        // favourited state with no handler. Any other value leaves the label and listener
        // untouched.
        if ("0".equals(region)) {
            updateFavState(false);
            favButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Disabled before the listener runs so a second tap cannot start another
                    // request; updateFavState(false) is what re-enables it.
                    favButton.setClickable(false);
                    Analytics.onEvent(hostActivity, "下单成功页", "P_Sys_Success_Favorite", "下单成功页_收藏");
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            favButton.setVisibility(View.VISIBLE);
        } else if ("1".equals(region)) {
            updateFavState(true);
            favButton.setVisibility(View.VISIBLE);
        }

        // Decides visibility for every region, overriding the branches above: showFavButton false
        // hides the button even for region "0" or "1".
        favButton.setVisibility(showFavButton ? View.VISIBLE : View.GONE);
    }

    /**
     * 更新收藏状态
     * 
     */
    protected void updateFavState(boolean isFav) {
        // Clickability follows the label, so a favourited button cannot be tapped again.
        if (isFav) {
            favButton.setClickable(false);
            favButton.setText(R.string.already_fav);
        } else {
            favButton.setText(R.string.fav_seller);
            favButton.setClickable(true);
        }
    }

    /**
     * 加载推荐视图，最多显示4个
     * 
     * @param phoneNumber
     */
    protected void loadRecommendations(String currentTag, String phoneNumber) {
        // The response object is not used; items are read from the registry entry under key "42".
        // The city's short name and the two arguments are passed as request parameters.
        new HomeApi().getRecommend(new BusinessHandler(activity) {
            @SuppressWarnings("unchecked")
            @Override
            public void onDataReceived(Object obj) {
                // Cleared first so a repeated load does not stack items.
                recommendContainer.removeAllViews();
                int childCount = 0;
                LinkedMapState mapModel = (LinkedMapState) ModelRegistry.getByKey("42");
                Map<String, List> groups = mapModel.getGroups();
                // Walks the groups in the map's iteration order and leaves both loops once four
                // items are shown. Items whose group key has no builder return null and do not
                // count. Example: a hotel group of three followed by a wedding group of three
                // gives three hotels and one wedding.
                outer: for (Map.Entry<String, List> entry : groups.entrySet()) {
                    List array = entry.getValue();
                    if (array != null) {
                        for (Object item : array) {
                            if (childCount >= 4) {
                                break outer;
                            }
                            View childView = buildRecommendItem(entry.getKey(), item);
                            if (childView != null) {
                                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(
                                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                // Every item after the first gets a 10 dp left margin, converted
                                // to pixels.
                                if (childCount > 0) {
                                    parms.leftMargin = DensityUtil.dip2px(hostActivity, 10.0F);
                                }
                                recommendContainer.addView(childView, parms);
                                childCount++;
                            }
                        }
                    }
                }
                // With zero items, the section's visibility is left as it was.
                if (childCount > 0) {
                    recommendLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                // INVISIBLE keeps the section's space in the layout, unlike GONE.
                recommendLayout.setVisibility(View.INVISIBLE);
            }
        }, AppConfig.getCurrentCity().getShortName(), currentTag, phoneNumber);
    }

    /**
     * Builds one card for a group key of "hotel", "wedding" or "hunqing" and returns null for any
     * other key. The item must be the model class matching its key, or the cast throws.
     */
    private View buildRecommendItem(String tag, Object item) {
        View view = LayoutInflater.from(hostActivity).inflate(R.layout.submit_success_rec_item, null);
        TextView title = (TextView) view.findViewById(R.id.submit_success_rec_title);
        TextView price = (TextView) view.findViewById(R.id.submit_success_rec_price);
        TextView type = (TextView) view.findViewById(R.id.submit_success_rec_type);
        DxlImageLayout pic = (DxlImageLayout) view.findViewById(R.id.submit_success_rec_pic);
        // Square images sized to the screen width divided by 3.7 and truncated: a 1080 px screen
        // gives 291 px.
        int imgWidth = (int) (DensityUtil.getScreenWidth() / 3.7);
        pic.setLayoutSize(imgWidth, imgWidth);
        if ("hotel".equals(tag)) {
            Hotel hotel = (Hotel) item;
            pic.displayImage(hotel.getImageUrl());
            title.setText(hotel.getHotelName());
            // Hotel prices show a range per table: minimum 3000 and maximum 5000 give
            // "¥3000-5000/桌". The other kinds omit the unit.
            price.setText("¥" + hotel.getMinPrice() + "-" + hotel.getMaxPrice() + "/桌");
            type.setText(hotel.getType());
            Intent intent = new Intent(activity, HotelDetailActivity.class);
            intent.putExtra("hotel_id", hotel.getHotelId());
            // The target intent rides in the view tag so the shared clickListener can start it.
            view.setTag(intent);
            view.setOnClickListener(clickListener);
        } else if ("wedding".equals(tag)) {
            WeddingBizModel biz = (WeddingBizModel) item;
            pic.displayImage(biz.getGoods_cover());
            title.setText(biz.getName());
            price.setText("¥" + biz.getPrice_min() + "-" + biz.getPrice_max());
            type.setText(biz.getFeatures());
            Intent intent = new Intent(activity, WeddingBizDetailActivity.class);
            intent.putExtra("biz_id", biz.getBiz_id());
            view.setTag(intent);
            view.setOnClickListener(clickListener);
        } else if ("hunqing".equals(tag)) {
            WeddingCelebrationModel biz = (WeddingCelebrationModel) item;
            pic.displayImage(biz.getCover());
            title.setText(biz.getName());
            price.setText("¥" + biz.getPrice_min() + "-" + biz.getPrice_max());
            type.setText(biz.getRegion());
            Intent intent = new Intent(activity, WeddingCelebrationDetailActivity.class);
            intent.putExtra("biz_id", biz.getBiz_id());
            view.setTag(intent);
            view.setOnClickListener(clickListener);
        } else {
            return null;
        }

        return view;
    }

    /**
     * 点击返回按钮时退出界面
     */
    @Override
    public void handleKeyDown(int keyCode, KeyEvent event) {
        // Every key event routed here, not only back, publishes and finishes after the base
        // handling.
        super.handleKeyDown(keyCode, event);
        ObserverHub.getInstance("activity_exorder").notifyObservers(null);
        finishActivity();
    }

    @Override
    public Object getAnalyticsScreenName() {
        return new StatModel(PageId.P_Sys_Success);
    }

    /**
     * 加载预订结果页中的内容，不需要处理标题、预定成功 预留给具体类实现
     */
    protected abstract void loadContent();

    /**
     * 推荐部分点击处理
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Analytics.onEvent(hostActivity, "下单成功页", "P_Sys_Success_TuiJian", "下单成功页_推荐");
            // Views without an intent tag only log the analytics event.
            if (v.getTag() != null) {
                Intent intent = (Intent) v.getTag();
                jumpActivity(intent);
            }
        }
    };
}
