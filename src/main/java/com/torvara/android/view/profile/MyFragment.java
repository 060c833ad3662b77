/*
 * Builds the profile tab: createContentView inflates the layout, finds the header views, fetches
 * the session-state model from ModelRegistry, appends info bars to a container and wires one
 * debounced click listener to every tappable view. refreshOrderCounts redraws the four two-line
 * counters from that model, then the nickname and avatar. It runs after the bars are built, after
 * each successful stats request started from onResume, and on most "refresh_MyFragment"
 * notifications. Most taps pass through LoginManager.login before opening a screen. The two
 * observers registered in bindClicks are removed again in onDestroy.
 */
package com.torvara.android.view.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.HomeFragment;
import com.torvara.android.view.card.CouponsBoxFragment;
import com.torvara.android.view.discovery.DiscoveryProductListActivity;
import com.torvara.android.view.messageCenter.MessageCenterFragment;
import com.torvara.android.view.more.AdviceActivity;
import com.torvara.android.view.profile.order.MyOrderListActivity;
import com.torvara.android.view.profile.order.OrderCashBackDetailFragment;
import com.torvara.android.view.profile.order.OrderTabFragment;
import com.torvara.android.view.profile.order.PayListFragment;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.DatabaseManager;
import unnamed.DataObserver;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.UserApi;
import unnamed.UserSessionState;

/**
 * 我的
 */
public class MyFragment extends BaseFragment {

    /**
     * Shows the stored user name, a placeholder name or a login prompt, as refreshUserInfo
     * decides. Tapping it opens profile editing or starts login.
     */
    private TextView nicknameView;

    /**
     * Arrow next to the nickname; the click listener handles its tap exactly like the nickname's.
     */
    private View nicknameArrowView;

    /**
     * Coupon counter. Each of the four counter views holds a number and a label on two lines, and
     * refreshOrderCounts applies the text_18_ffffff style to the number only.
     */
    private TextView cardCountView;

    /**
     * Counter for favourite merchants, filled from getAllCount.
     */
    private TextView favCountView;

    /**
     * Payment-order counter, filled from getPaymentCount.
     */
    private TextView payCountView;

    /**
     * Appointment counter, filled from getAppointmentCount; its background is removed when it is
     * tapped.
     */
    private TextView orderCountView;

    /**
     * Container the info bars are appended to, so their on-screen order is the order of the
     * addView calls in initInfoBars.
     */
    private LinearLayout layoutContainer;

    /**
     * Avatar with rounded corners, loaded by refreshUserInfo.
     */
    private ImageView avatarView;

    /**
     * Rows built in code by initInfoBars rather than in the layout file; all of them share
     * clickListener.
     */
    private DxlInfoBar cashBackBar,
            postBar,
            storyBar,
            settingBar,
            businessJoinBar;
    /**
     * CEO信箱
     */
    private DxlInfoBar ceoMailBar;
    /**
     * 订单
     */
    private DxlInfoBar orderBar;

    /**
     * Opens the favourite product list after login.
     */
    private DxlInfoBar weddingProductBar;

    /**
     * Opens a web page after login.
     */
    private DxlInfoBar happyCreditBar;

    /**
     * Looked up once from ModelRegistry in createContentView. When it is null, refreshOrderCounts
     * shows zeros and sets no new label.
     */
    private UserSessionState userStats;

    /**
     * Last avatar URL handed to ImageLoader; refreshUserInfo compares against it so an unchanged
     * URL is not loaded again.
     */
    private String avatarUrl = "";

    /**
     * 新消息提示
     */
    private ImageView msgCenterView;

    @Override
    public Object getAnalyticsScreenName() {
        // Reports this screen to analytics under the P_Home_My page id.
        return new StatModel(PageId.P_Home_My);
    }

    /**
     * Chooses the message-centre icon from two stored flags. Only when both the announcement flag
     * and the message flag read "F" is the no-message icon used; otherwise the new-message icon is
     * shown. Runs once while the bars are built and again on each NOTIFY_MSG_TIP_UPDATE
     * notification.
     */
    private void updateMessageIcon(){
        // Skips the update if the icon view has not been found yet.
        if (msgCenterView != null) {
            if (DatabaseManager.getInstance()
                                    .getSetting("msg_announce_new_flag")
                                    .equals("F")
                                        && DatabaseManager
                                                .getInstance()
                                                .getSetting("msg_message_new_flag")
                                                .equals("F")) {

                        msgCenterView.setImageResource(R.drawable.app_titlebar_icon_nomessage);

                        // When HomeFragment holds a remote icon URL for this state, ImageLoader
                        // replaces the bundled drawable set just above; with an empty URL the
                        // bundled drawable stays.
                        if (!TextUtils.isEmpty(HomeFragment.topIconUrlNormalBackground)) {

                            ImageLoader.getInstance().displayImage(HomeFragment.topIconUrlNormalBackground, msgCenterView);

                        }

                    } else {

                        msgCenterView.setImageResource(R.drawable.app_titlebar_icon_message);

                        // Same override for the new-message state, using the second static URL.
                        if (!TextUtils.isEmpty(HomeFragment.topIconUrlNewBackground)) {

                            ImageLoader.getInstance().displayImage(HomeFragment.topIconUrlNewBackground, msgCenterView);

                        }

                    }
                }

    }

    /**
     * Order matters here. The views must be found before initInfoBars runs, and initInfoBars must
     * run before bindClicks, which sets listeners on bars it does not create. userStats is read
     * before initInfoBars because its final refreshOrderCounts call reads it.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_layout, container, false);
        nicknameView = (TextView) rootView.findViewById(R.id.nickname);
        nicknameArrowView = rootView.findViewById(R.id.iv_nickname_enter);
        cardCountView = (TextView) rootView.findViewById(R.id.card_count);
        favCountView = (TextView) rootView.findViewById(R.id.fav_count);
        payCountView = (TextView) rootView.findViewById(R.id.pay_count);
        orderCountView = (TextView) rootView.findViewById(R.id.order_count);
        layoutContainer = (LinearLayout) rootView.findViewById(R.id.layout_container);
        avatarView = (ImageView) rootView.findViewById(R.id.head_pic);
        msgCenterView = (ImageView) rootView.findViewById(R.id.ib_msg_center);

        // The result may be null; refreshOrderCounts checks for that before each use.
        userStats = (UserSessionState) ModelRegistry.getByKey("51");

        initInfoBars();
        bindClicks();
        return rootView;
    }

    /**
     * Adds the bars in this order: order, cash back, wedding products, happy credit, business
     * join, CEO mail, setting. Bars given llp get a 15 dp top margin and a top line, so each one
     * opens a new visual group. Bars given layoutParams sit directly under the previous bar, which
     * gives three groups: the first four bars, then business join with CEO mail, then setting.
     */
    private void initInfoBars() {
        updateMessageIcon();
        // Row height of 44 dp converted to pixels. At density 2.0 this is 88.0; the cast drops any
        // fraction, so at density 1.5 it gives 66.
        int dx_44 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());

        // Plain row parameters shared by several bars. setLayoutParams keeps this very object, so
        // changing it later would change every bar that uses it.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dx_44);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dx_44);
        // The 15 dp group gap, converted through DensityUtil; llp is shared between bars in the
        // same way as layoutParams.
        llp.topMargin = DensityUtil.dpToPx(getResources().getDisplayMetrics(), 15);

        orderBar = new DxlInfoBar(activity);
        orderBar.setTitleName("我的订单");
        orderBar.setTitleIcon(null);
        orderBar.setBackground(R.drawable.dxlinfobar_selector);
        orderBar.showBottomLine();
        orderBar.setTitleIcon(R.drawable.icon_all_order);
        orderBar.showTopline();
        orderBar.setLayoutParams(llp);
        layoutContainer.addView(orderBar);

        cashBackBar = new DxlInfoBar(activity);
        cashBackBar.setTitleName("我的喜金");
        cashBackBar.setTitleIcon(null);
        cashBackBar.setBackground(R.drawable.dxlinfobar_selector);
        cashBackBar.showBottomLine();
        cashBackBar.setTitleIcon(R.drawable.icon_cash_back);
        cashBackBar.setLayoutParams(layoutParams);
        layoutContainer.addView(cashBackBar);

        postBar = new DxlInfoBar(activity);
        postBar.setTitleName("关注的帖子");
        postBar.setTitleIcon(null);
        postBar.setBackground(R.drawable.dxlinfobar_selector);
        postBar.showTopline();
        postBar.showDivider();
        postBar.setTitleIcon(R.drawable.icon_tiezi);
        postBar.setLayoutParams(llp);

        storyBar = new DxlInfoBar(activity);
        storyBar.setTitleName("结婚故事");
        storyBar.setTitleIcon(null);
        storyBar.setBackground(R.drawable.dxlinfobar_selector);
        storyBar.showBottomLine();
        storyBar.setLayoutParams(layoutParams);
        storyBar.setTitleIcon(R.drawable.icon_card);

        weddingProductBar = new DxlInfoBar(activity);
        weddingProductBar.setTitleName("我的婚品");
        weddingProductBar.setTitleIcon(R.drawable.icon_fav_product);
        weddingProductBar.setBackground(R.drawable.dxlinfobar_selector);
        weddingProductBar.showBottomLine();
        weddingProductBar.setLayoutParams(layoutParams);
        layoutContainer.addView(weddingProductBar);
        refreshFavProducts();

        happyCreditBar = new DxlInfoBar(activity);
        happyCreditBar.setTitleName("我的幸福额度");
        happyCreditBar.setTitleIcon(R.drawable.app_mine_icon_xingfuedu);
        happyCreditBar.setBackground(R.drawable.dxlinfobar_selector);
        happyCreditBar.showBottomLine();
        happyCreditBar.setLayoutParams(layoutParams);
        layoutContainer.addView(happyCreditBar);

        businessJoinBar = new DxlInfoBar(activity);
        businessJoinBar.setTitleName("商家加盟");
        businessJoinBar.setTitleIcon(null);
        businessJoinBar.setBackground(R.drawable.dxlinfobar_selector);
        businessJoinBar.showTopline();
        businessJoinBar.showBottomLine();
        businessJoinBar.setLayoutParams(llp);
        businessJoinBar.setTitleIcon(R.drawable.icon_business_join);
        layoutContainer.addView(businessJoinBar);
        // businessJoinBar and ceoMailBar get their listener here; the other bars get theirs in
        // bindClicks.
        businessJoinBar.setOnClickListener(clickListener);

        ceoMailBar = new DxlInfoBar(activity);
        ceoMailBar.setTitleName("CEO信箱");
        ceoMailBar.setTitleIcon(null);
        ceoMailBar.setBackground(R.drawable.dxlinfobar_selector);
        ceoMailBar.showBottomLine();
        ceoMailBar.setLayoutParams(layoutParams);
        ceoMailBar.setTitleIcon(R.drawable.icon_recommend);
        layoutContainer.addView(ceoMailBar);
        ceoMailBar.setOnClickListener(clickListener);

        settingBar = new DxlInfoBar(activity);
        settingBar.setTitleName("设置");
        settingBar.setTitleIcon(null);
        settingBar.setBackground(R.drawable.dxlinfobar_selector);
        settingBar.showTopline();
        settingBar.setTitleIcon(R.drawable.icon_setting);
        settingBar.showBottomLine();
        settingBar.setLayoutParams(llp);

        layoutContainer.addView(settingBar);
        // After the bars exist: a dirty session sets the new label on cashBackBar.
        refreshOrderCounts();
    }

    /**
     * Ties every tappable view to the single clickListener, which branches on view identity, then
     * subscribes to the two ObserverHub channels that onDestroy unsubscribes from. clickListener
     * and both observers are field initializers, so they already exist when createContentView
     * reaches this call.
     */
    private void bindClicks() {
        cashBackBar.setOnClickListener(clickListener);
        orderBar.setOnClickListener(clickListener);
        postBar.setOnClickListener(clickListener);
        storyBar.setOnClickListener(clickListener);
        settingBar.setOnClickListener(clickListener);
        nicknameView.setOnClickListener(clickListener);
        nicknameArrowView.setOnClickListener(clickListener);
        favCountView.setOnClickListener(clickListener);
        payCountView.setOnClickListener(clickListener);
        cardCountView.setOnClickListener(clickListener);
        orderCountView.setOnClickListener(clickListener);
        weddingProductBar.setOnClickListener(clickListener);
        happyCreditBar.setOnClickListener(clickListener);

        msgCenterView.setOnClickListener(clickListener);

        ObserverHub.getInstance("exit_home_tab").addObserver(exitListener);
        ObserverHub.getInstance("refresh_MyFragment").addObserver(refreshListener);
    }

    /**
     * 收到退出通知时关闭页面
     */
    DataObserver exitListener = new DataObserver() {
        @Override
        public void onNotify(Object data) {
            // Any notification on "exit_home_tab", whatever its payload, finishes the host
            // activity.
            finishActivity();
        }
    };

    /**
     * Routes "refresh_MyFragment" notifications by payload string. equals is called on the
     * constant, so a null payload does not throw and falls through to the last branch.
     */
    DataObserver refreshListener = new DataObserver() {
        @Override
        public void onNotify(Object data) {
            if ("notify_fav_product".equals(data)) {
                refreshFavProducts();
            } else if ("NOTIFY_MSG_TIP_UPDATE".equals(data)) {
                updateMessageIcon();
            } else {
                // Any other payload, null included, redraws the counters, nickname and avatar from
                // userStats without starting a new request.
                refreshOrderCounts();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes exactly the observers that bindClicks added, so later notifications no longer
        // reach this destroyed fragment's views.
        ObserverHub.getInstance("exit_home_tab").removeObserver(exitListener);
        ObserverHub.getInstance("refresh_MyFragment").removeObserver(refreshListener);
    }

    /**
     * Redraws the header from stored settings; its only caller is the end of refreshOrderCounts.
     */
    private void refreshUserInfo() {
        if (!LoginManager.isLoggedIn()) {
            nicknameView.setText("点我登录");
        } else {
            // A stored name that is empty or the literal text "null" counts as no name, and the
            // placeholder member name is shown.
            if (!"null".equals(DatabaseManager.getInstance().getSetting("name"))
                        && !"".equals(DatabaseManager.getInstance().getSetting("name"))) {
                nicknameView.setText(DatabaseManager.getInstance().getSetting("name"));
            } else {
                nicknameView.setText("示例会员");
            }
        }
        // Reloads the avatar only when a stored URL exists and differs from avatarUrl. For
        // example, two refreshes with the same stored URL load the image once.
        if (!TextUtils.isEmpty(DatabaseManager.getInstance().getSetting("avatar"))
                    && !avatarUrl.equals(DatabaseManager.getInstance().getSetting("avatar"))) {
            // The default head picture is shown while loading, for an empty URI and when loading
            // fails. Corners are rounded with an 80 dp radius, images are downsampled by an
            // integer factor, and RGB_565 uses 2 bytes per pixel instead of the 4 that ARGB_8888
            // uses.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheOnDisc(true)
                    .showImageOnLoading(R.drawable.default_head_pic)
                    .showImageForEmptyUri(R.drawable.default_head_pic)
                    .showImageOnFail(R.drawable.default_head_pic)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).displayer(new RoundedBitmapDisplayer(DensityUtil.dpToPx(activity, 80)))
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
            // avatarUrl is updated before the load starts, so a failed load is not retried until
            // the stored URL changes.
            avatarUrl = DatabaseManager.getInstance().getSetting("avatar");
            ImageLoader.getInstance().displayImage(avatarUrl, avatarView, options);
        }
    }

    @Override
    public void onResume() {
        // 更新usermodel中内容
        // 刷新用户界面
        if (isVisible()) {
            // isVisible is false while the fragment is hidden or detached, so only a showing tab
            // requests fresh stats on resume.
            loadProfileStats();
        }

        super.onResume();
    }

    /**
     * Writes each counter as "number\nlabel" and spans only the number. For an appointment count
     * of " 12 ", the text becomes "12\n我的预约单" and the span covers characters 0 to 2. Fallback text
     * starts with "0\n", and its span covers that single digit.
     */
    private void refreshOrderCounts() {
        SpannableString ss;
        // The appointment counter takes this branch whenever its count parses to zero or more, so
        // "0" is drawn here. The other three counters send the exact string "0" to their fallback
        // branch, which renders the same text.
        if (userStats != null && NumberParser.parseInt(userStats.getAppointmentCount()) >= 0) {
            String orderCountStr = userStats.getAppointmentCount().trim() + "\n" + "我的预约单";
            ss = new SpannableString(orderCountStr);
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_18_ffffff), 0, userStats.getAppointmentCount().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            orderCountView.setText(ss);
        } else {
            ss = new SpannableString("0\n" + "我的预约单");
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_18_ffffff), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            orderCountView.setText(ss);
        }
        // The value is trimmed before the comparison, so " 0 " also takes the fallback branch.
        if (userStats != null && !"0".equals(userStats.getPaymentCount().trim())) {
            String payCountStr = userStats.getPaymentCount().trim() + "\n" + "我的支付单";
            ss = new SpannableString(payCountStr);
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_18_ffffff), 0, userStats.getPaymentCount().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            payCountView.setText(ss);
        } else {
            ss = new SpannableString("0\n" + "我的支付单");
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_18_ffffff), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            payCountView.setText(ss);
        }

        if (userStats != null && !"0".equals(userStats.getAllCount().trim())) {
            String favCountStr = userStats.getAllCount().trim() + "\n" + "收藏商家";
            ss = new SpannableString(favCountStr);
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_18_ffffff), 0, userStats.getAllCount().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            favCountView.setText(ss);
        } else {
            ss = new SpannableString("0\n" + "收藏商家");
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_18_ffffff), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            favCountView.setText(ss);
        }

        if (userStats != null && !"0".equals(userStats.getCouponCount().trim())) {
            String cardCountStr = userStats.getCouponCount().trim() + "\n" + "卡券包";
            ss = new SpannableString(cardCountStr);
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_18_ffffff), 0, userStats.getCouponCount().trim().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cardCountView.setText(ss);
        } else {
            ss = new SpannableString("0\n" + "卡券包");
            ss.setSpan(new TextAppearanceSpan(activity, R.style.text_18_ffffff), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            cardCountView.setText(ss);
        }

        // This only sets the label. It is cleared by the cash-back tap, not here, so a session
        // that is no longer dirty leaves an already shown label in place.
        if (userStats != null && userStats.getDirty()) {
            cashBackBar.setNewLabelBg(R.drawable.icon_new);
        }
        // Every counter redraw also redraws the nickname and avatar.
        refreshUserInfo();
    }

    private void refreshFavProducts() {
    }

    private void loadProfileStats() {
        // A cache-enabled request. On success the counts are redrawn from userStats, not from the
        // returned data. Errors are ignored, so the counts shown before stay on screen.
        UserApi userApi = new UserApi(new ApiClient.RequestOptions().enableCache().build());
        // Started from onResume and again after a login begun from the nickname; BusinessHandler
        // is given this fragment.
        userApi.getMoreInfo(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                // The redraw covers all four counters, the new label and the header.
                refreshOrderCounts();
            }

            @Override
            public void onErrorReceived(ResultCode error) {

            }
        });
    }

    /**
     * Picks the action by comparing v with each field by identity; a view not named here does
     * nothing. In most branches the fragment to open is stored in the static
     * FragmentContainerActivity.contentFragment just before FragmentContainerActivity is started.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v == favCountView) {
                Analytics.onEvent(activity, "我的", "My_Favorite", "收藏");
                // The favourites tap, like the nickname tap, checks isLoggedIn first. A logged-in
                // user opens favourites directly, and a logged-out user goes through login and
                // then reaches the same screen.
                if (!LoginManager.isLoggedIn()) {
                    LoginManager.login(activity, new LoginStatusListener() {

                        @Override
                        public void onResult(boolean loginSuccess) {
                            FragmentContainerActivity.contentFragment = new MyFavoriteFragment();
                            jumpActivity(FragmentContainerActivity.class);
                        }
                        @Override
                        public void onFailure() {

                        }
                    });
                } else {
                    FragmentContainerActivity.contentFragment = new MyFavoriteFragment();
                    jumpActivity(FragmentContainerActivity.class);
                }
            } else if (v == payCountView) {
                Analytics.onEvent(activity, "我的", "My_KaQuan", "支付单");
                // Starts login without checking isLoggedIn first; the pay list opens from
                // onResult.
                LoginManager.login(activity, new LoginStatusListener() {

                    @Override
                    public void onResult(boolean loginSuccess) {
                        PayListFragment payListFragment = new PayListFragment();
                        // The static OrderTabFragment.currentCategory is set before the pay list
                        // opens, as in the cash-back branch.
                        OrderTabFragment.currentCategory = "";
                        FragmentContainerActivity.contentFragment = payListFragment;
                        jumpActivity(FragmentContainerActivity.class);
                    }
                    @Override
                    public void onFailure() {

                    }
                });

            } else if (v == cardCountView) {
                Analytics.onEvent(activity, "我的", "My_KaQuan", "卡券包");
                LoginManager.login(activity, new LoginStatusListener() {

                    @Override
                    public void onResult(boolean loginSuccess) {
                        CouponsBoxFragment cardCouponFragment = new CouponsBoxFragment();
                        FragmentContainerActivity.contentFragment = cardCouponFragment;
                        jumpActivity(FragmentContainerActivity.class);
                    }
                    @Override
                    public void onFailure() {

                    }
                });
            } else if (v == orderCountView) {
                Analytics.onEvent(activity, "我的", "My_Reservation", "我的预约单");
                LoginManager.login(activity, new LoginStatusListener() {

                    @Override
                    public void onResult(boolean loginSuccess) {
                        OrderTabFragment preferentialFragment = new OrderTabFragment();
                        FragmentContainerActivity.contentFragment = preferentialFragment;
                        jumpActivity(FragmentContainerActivity.class);
                    }
                    @Override
                    public void onFailure() {

                    }
                });
                // Runs right after login is started, not inside the callback, so the counter
                // background is removed even if login does not complete. Resource id 0 means no
                // background.
                orderCountView.setBackgroundResource(0);
            } else if (v == settingBar) {
                // Setting, business join and CEO mail are the three taps that open their screens
                // with no login step.
                Analytics.onEvent(getActivity(), "我的", "My_Setting", "设置");
                SettingFragment settingFragment = new SettingFragment();
                FragmentContainerActivity.contentFragment = settingFragment;
                jumpActivity(FragmentContainerActivity.class);
            } else if (v == nicknameView || v == nicknameArrowView) {
                if (LoginManager.isLoggedIn()) {
                    Analytics.onEvent(getActivity(), "我的", "My_Edit", "编辑");
                    jumpActivity(UserInfoActivity.class);
                } else {
                    // When the user is logged out, the tap starts login, and onResult reruns
                    // loadProfileStats so the counters and header are fetched and redrawn for the
                    // account.
                    LoginManager.login(activity, new LoginStatusListener() {

                        @Override
                        public void onResult(boolean loginSuccess) {
                            // 登录后刷新用户信息
                            loadProfileStats();
                        }
                        @Override
                        public void onFailure() {

                        }
                    });

                }
            } else if (v == msgCenterView) {
                // 站内信
                Analytics.onEvent(activity, "站内信", "My_Message", "");
                // The message centre opens through the container activity after login.
                LoginManager.login(activity, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean loginSuccess) {
                        FragmentContainerActivity.contentFragment = new MessageCenterFragment();
                        jumpActivity(FragmentContainerActivity.class);
                    }
                    @Override
                    public void onFailure() {

                    }
                });
            } else if (v == businessJoinBar) {
                // 商家加盟跳转h5页面
                Intent intent = new Intent(activity, BaseWebViewActivity.class);
                // Opens a fixed web page in BaseWebViewActivity with the title bar's right icon
                // hidden; no login is needed.
                intent.putExtra("url", "http://event.wedding-app.example/M-Marketing/JiaMeng/");
                intent.putExtra("titleRightIconShow", false);
                jumpActivity(intent);
            }
            else if (v == ceoMailBar) {
                // CEO信箱 意见反馈
                Analytics.onEvent(activity, "更多-首页", "More_Feedback", "意见反馈");
                // Opens the feedback screen, logged under the More_Feedback event.
                jumpActivity(AdviceActivity.class);
            } else if (v == cashBackBar) {
                LoginManager.login(activity, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean loginSuccess) {
                        // Clears the stored flag, hides the label and resets the dirty state
                        // together. If only the label were hidden, the next refreshOrderCounts
                        // would set it again while getDirty() stays true.
                        // 清除新标记
                        DatabaseManager.getInstance().putSetting("msg_more_new_flag", "F");
                        // Passes -4 to every observer on the home_page_tab_icon channel, alongside
                        // clearing the stored flag.
                        ObserverHub.getInstance("home_page_tab_icon").notifyObservers(-4);
                        cashBackBar.hideNewLabel();
                        // 同时更新会话状态
                        userStats.setDirty(false);
                        Analytics.onEvent(activity, "更多-首页", "My_ReturnCash", "我的返利");
                        OrderTabFragment.currentCategory = "";
                        FragmentContainerActivity.contentFragment = new OrderCashBackDetailFragment();
                        jumpActivity(FragmentContainerActivity.class);
                    }
                    @Override
                    public void onFailure() {

                    }
                });
            } else if (v == orderBar) {
                // 跳转到订单
                LoginManager.login(activity, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean loginSuccess) {
                        // The order-list event is logged only after login returns, unlike the
                        // counter taps, which log before starting login.
                        Analytics.onEvent(activity, "更多-首页", "My_ReturnCash", "我的订单");
                        jumpActivity(MyOrderListActivity.class);
                    }
                    @Override
                    public void onFailure() {

                    }
                });

            } else if (v == weddingProductBar) {
                // 跳转到收藏的婚品
                LoginManager.login(activity, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean loginSuccess) {
                        Intent intent = new Intent(activity, DiscoveryProductListActivity.class);
                        intent.putExtra("fav", true);
                        jumpActivity(intent);
                    }
                    @Override
                    public void onFailure() {

                    }
                });

            }else if (v == happyCreditBar) {
                // 跳转到幸福额度页面
                LoginManager.login(activity, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean loginSuccess) {
                        String url = "http://m.wedding-app.example/my/user/happycredit";
                        // This branch builds the intent from MyFragment.this.activity and starts
                        // it through activity.jumpActivity instead of the fragment's own
                        // jumpActivity. Its extras set a title, hide the right icon and set
                        // allow_go_back to false.
                        Intent intent = new Intent(MyFragment.this.activity, BaseWebViewActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("title", "我的幸福额度");
                        intent.putExtra("titleRightIconShow", false);
                        intent.putExtra("allow_go_back", false);
                        activity.jumpActivity(intent);
                    }
                    @Override
                    public void onFailure() {

                    }
                });
            }
        }
    };

}
