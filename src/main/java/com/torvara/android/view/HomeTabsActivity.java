/*
 * Hosts the app's five bottom tabs as fragments in one container, showing one at a time and
 * keeping the tab buttons' selected state in step with it. Tab changes come from button clicks, a
 * uri_target_tab intent extra (at creation and in onNewIntent), EventBus channels relayed through
 * a Handler, and the back key; most go through switchFragment, which adds a fragment once and
 * afterwards only hides and shows it. A list of tab configs posted on refresh_home_tab_info sets
 * tab labels, button visibility and downloaded icons. The static pendingTabCode outlives the
 * activity, so a new instance can reopen the assistant tab.
 */
package com.torvara.android.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.GameH5Model;
import com.torvara.android.model.more.HomeIndexModel;
import com.torvara.android.view.common.SnsTabFragment;
import com.torvara.android.view.discovery.DiscoveryHomeFragment;
import com.torvara.android.view.more.MarriageHelperFragment;
import com.torvara.android.view.profile.MyFragment;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.DataObserver;
import unnamed.DatabaseManager;
import unnamed.EventBus;
import unnamed.FragmentNavigator;
import unnamed.HomeApi;
import unnamed.Logger;
import unnamed.PushManager;
import unnamed.ResultCode;

/**
 * Main Activity.
 */
public class HomeTabsActivity extends BaseHomeActivity implements
        View.OnClickListener {

    public static int tabCodeDefault = 0x10;
    public static int tabCodeSearch = 0x20;
    /**
     * Static, so it survives this activity being destroyed and recreated; -1 means no pending tab,
     * and tabCodeSearch makes initView open the assistant tab instead of home.
     */
    public static int pendingTabCode = -1;

    /**
     * All five tab fragments are created with the activity, but each is added to the container
     * only on its first switch.
     */
    private HomeFragment homeFragment = new HomeFragment();
    private MarriageHelperFragment searchFragment = new MarriageHelperFragment();
    private DiscoveryHomeFragment discoveryFragment = new DiscoveryHomeFragment();
    private MyFragment profileFragment = new MyFragment();
    private SnsTabFragment newbieFragment = new SnsTabFragment();

    private ImageView moreTipView;
    /**
     * Fragments already attached to the container; switchFragment checks it so a fragment is added
     * once and afterwards only hidden or shown, and initView treats an empty list as nothing
     * attached yet.
     */
    private ArrayList<Fragment> addedFragments = new ArrayList<Fragment>();

    /**
     * The fragment switchFragment hides before showing the next one; it starts as homeFragment
     * because initView shows home by default.
     */
    private Fragment currentFragment = homeFragment;

    /**
     * Indexed by tab index, which refreshTabInfoObserver derives as the module id minus 14;
     * updateTabIcon and the label code skip indexes outside 0..4.
     */
    private int[] tabIconIds = new int[]{R.id.ic_home_tab_1, R.id.ic_home_tab_2,
            R.id.ic_home_tab_3, R.id.ic_home_tab_4, R.id.ic_home_tab_5};
    private int[] tabTextIds = new int[]{R.id.text_home_tab_1, R.id.text_home_tab_2,
            R.id.text_home_tab_3, R.id.text_home_tab_4, R.id.text_home_tab_5};

    /**
     * Downloaded icons keyed by tab index; a tab's icon is replaced only once both its normal and
     * its selected drawable are present.
     */
    private SparseArray<Drawable> normalIcons = new SparseArray<Drawable>();
    private SparseArray<Drawable> selectedIcons = new SparseArray<Drawable>();

    /**
     * Each config's id picks a tab, its path and urlType are downloaded as the normal and selected
     * icons, and non-empty text becomes the tab label; buttons no config names are hidden, except
     * the discovery button.
     */
    private DataObserver refreshTabInfoObserver = new DataObserver() {
        @Override
        public void onChanged(Object data) {
            if (null == data) {
                return;
            }

            List<HomeIndexModel.HomeModule> tabConfigs = (List<HomeIndexModel.HomeModule>) data;
            // Order here follows the id-minus-14 index and differs from the order used in
            // selectTabButton.
            int[] tabBtnIds = new int[]{R.id.homebtn_tab_home, R.id.homebtn_tab_discovery, R.id.homebtn_tab_guwen,
                    R.id.homebtn_tab_zhushou, R.id.homebtn_tab_more};
            // All false at first, so any tab that no config names ends up hidden by the loop
            // below.
            boolean[] tabBtnVisibles = new boolean[tabBtnIds.length];
            for (int i = 0; i < tabConfigs.size(); i++) {
                int tabIndex = i;
                HomeIndexModel.HomeModule config = tabConfigs.get(i);
                try {
                    // Module ids map to tab indexes starting at 14
                    tabIndex = Integer.parseInt(config.getId()) - 14;
                    // For example id "16" gives index 2, the guwen button. A non-numeric id, or
                    // one outside 14..18, throws here, and the catch marks every tab visible.
                    tabBtnVisibles[tabIndex] = true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    for (int j = 0; j < tabBtnVisibles.length; j++) {
                        tabBtnVisibles[j] = true;
                    }
                }

                // Copied to a final local because the anonymous listeners capture it; after a
                // failed parse it is still the loop position i, after an out-of-range id it is the
                // bad value, which updateTabIcon then ignores.
                final int tabIndex_ = tabIndex;

                // The two downloads are independent; whichever finishes second lets updateTabIcon
                // build the combined drawable.
                ImageLoader.getInstance().loadImage(config.getPath(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        normalIcons.put(tabIndex_, new BitmapDrawable(getResources(), loadedImage));
                        updateTabIcon(tabIndex_);
                    }
                });

                ImageLoader.getInstance().loadImage(config.getUrlType(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        selectedIcons.put(tabIndex_, new BitmapDrawable(getResources(), loadedImage));
                        updateTabIcon(tabIndex_);
                    }
                });

                // The range check is needed because an out-of-range id leaves tabIndex outside the
                // label array; empty text keeps the layout's label.
                if (!TextUtils.isEmpty(config.getText()) && tabIndex >= 0 && tabIndex < tabTextIds.length) {
                    TextView textView = (TextView) (findViewById(tabTextIds[tabIndex]));
                    textView.setText(config.getText());
                }
            }

            // The discovery button is skipped, so configs never show or hide it; a visible tab is
            // only changed when it is GONE, so other visibility states stay as they are.
            for (int i = 0; i < tabBtnVisibles.length; i++) {
                if (R.id.homebtn_tab_discovery == tabBtnIds[i]) {
                    continue;
                }

                View btnView = findViewById(tabBtnIds[i]);
                if (tabBtnVisibles[i]) {
                    if (View.GONE == btnView.getVisibility()) {
                        btnView.setVisibility(View.VISIBLE);
                    }
                } else {
                    btnView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Fires on home_page_tab_icon, which the more tab click itself posts to; the payload is only
     * logged, then the more-tab tip dot is recomputed.
     */
    private DataObserver tabIconObserver = new DataObserver() {
        @Override
        public void onChanged(Object data) {
            Logger.log("--push--", String.valueOf(data));
            closeOtherActivities();
        }
    };

    @Override
    public Object initAnalyticsScreenName() {
        return "HomeTabsActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setSwipeBackEnable(false);
        setContentView(R.layout.main_tab_layout);

        moreTipView = (ImageView) this.findViewById(R.id.iv_tab_more_tip);

        findViewById(R.id.homebtn_tab_home).setOnClickListener(this);
        findViewById(R.id.homebtn_tab_guwen).setOnClickListener(this);
        findViewById(R.id.homebtn_tab_discovery).setOnClickListener(this);
        findViewById(R.id.homebtn_tab_zhushou).setOnClickListener(this);
        findViewById(R.id.homebtn_tab_more).setOnClickListener(this);

        // Unregistered in onDestroy, like the other three channels.
        EventBus.getChannel("refresh_home_tab_info").register(refreshTabInfoObserver);

        // The launching intent's target tab is applied first; if it attached a fragment,
        // addedFragments is no longer empty and the default below is skipped, while the fx target
        // switches nothing, so home still opens.
        String targetTab = getIntent().getStringExtra("uri_target_tab");
        if (!TextUtils.isEmpty(targetTab)) {
            switchTabByUri(targetTab);
        }
        if (addedFragments.isEmpty()) {
            // A pendingTabCode left by an earlier instance reopens the assistant tab; otherwise
            // home is added straight to the container and recorded in addedFragments, so later
            // switches only hide and show it.
            if (pendingTabCode == tabCodeSearch) {
                switchFragment(searchFragment);
                selectTabButton(R.id.homebtn_tab_zhushou);
            } else {
                addedFragments.add(homeFragment);
                FragmentNavigator.addFragment(this, homeFragment, R.id.container);
                selectTabButton(R.id.homebtn_tab_home);
            }
        }

        EventBus.getChannel("home_page_tab_icon").register(tabIconObserver);

        // Requests the assistant list, then sets the more-tab tip dot from the stored flags.
        loadGameList();
        closeOtherActivities();
    }

    /**
     * Matches by prefix, so anything after the two-letter tab code is ignored; fx returns without
     * switching, and a uri matching no prefix does nothing.
     */
    private void switchTabByUri(String uri) {
        if (uri.startsWith("torvara://tab/sy")) {
            switchFragment(homeFragment);
            selectTabButton(R.id.homebtn_tab_home);
        } else if (uri.startsWith("torvara://tab/fx")) {
            return;
        } else if (uri.startsWith("torvara://tab/xr")) {
            switchFragment(newbieFragment);
            selectTabButton(R.id.homebtn_tab_guwen);
        } else if (uri.startsWith("torvara://tab/zs")) {
            switchFragment(searchFragment);
            selectTabButton(R.id.homebtn_tab_zhushou);
        } else if (uri.startsWith("torvara://tab/wd")) {
            switchFragment(profileFragment);
            selectTabButton(R.id.homebtn_tab_more);
        }
    }

    /**
     * Called from both download callbacks; it builds the icon only when both drawables for the tab
     * exist, so a single finished download changes nothing.
     */
    private void updateTabIcon(int tabIndex) {
        if (tabIndex < 0 || tabIndex >= tabIconIds.length) {
            return;
        }

        ImageView tabIcon = (ImageView) findViewById(tabIconIds[tabIndex]);

        Drawable selectedIcon = selectedIcons.get(tabIndex);
        Drawable normalIcon = normalIcons.get(tabIndex);
        if (null != selectedIcon && null != normalIcon) {
            // The selected state goes in first because StateListDrawable uses the first matching
            // entry and the empty state set matches every state.
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[]{android.R.attr.state_selected}, selectedIcon);
            drawable.addState(new int[]{}, normalIcon);
            tabIcon.setImageDrawable(drawable);
        }
    }

    /**
     * Shows the tip dot on the more tab unless all three stored message flags equal "F"; when they
     * all do, the dot becomes INVISIBLE, which keeps its layout space.
     */
    private void closeOtherActivities() {
        if (!(DatabaseManager.getInstance().getSetting("msg_more_new_flag").equals("F")
                && DatabaseManager.getInstance().getSetting("msg_announce_new_flag").equals("F") && DatabaseManager
                .getInstance().getSetting("msg_message_new_flag").equals("F"))) {
            moreTipView.setVisibility(View.VISIBLE);
        } else {
            moreTipView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds five fixed assistant entries into a local list, each with a bundled drawable, empty
     * id, image and url, status 0 and bIsNetUrl false.
     */
    private void handleCityOnLaunch() {
        ArrayList<GameH5Model> list = new ArrayList<GameH5Model>();
        GameH5Model entity = new GameH5Model();
        entity.setId("");
        entity.setImage("");
        entity.setName("一键查询");
        entity.setStatus(0);
        entity.setbIsNetUrl(false);
        entity.setUrl("");
        entity.setImguri(R.drawable.icon_serach_marriage_hotel);
        list.add(entity);
        entity = new GameH5Model();
        entity.setId("");
        entity.setImage("");
        entity.setName("结婚预算");
        entity.setStatus(0);
        entity.setbIsNetUrl(false);
        entity.setUrl("");
        entity.setImguri(R.drawable.icon_marriage_budget);
        list.add(entity);
        entity = new GameH5Model();
        entity.setId("");
        entity.setImage("");
        entity.setName("结婚吉日");
        entity.setStatus(0);
        entity.setbIsNetUrl(false);
        entity.setUrl("");
        entity.setImguri(R.drawable.icon_marriage_lucky_day);
        list.add(entity);
        entity = new GameH5Model();
        entity.setId("");
        entity.setImage("");
        entity.setName("结婚登记");
        entity.setStatus(0);
        entity.setbIsNetUrl(false);
        entity.setUrl("");
        entity.setImguri(R.drawable.icon_marriage_rigistry);
        list.add(entity);

        entity = new GameH5Model();
        entity.setId("");
        entity.setImage("");
        entity.setName("预约专属顾问");
        entity.setStatus(0);
        entity.setbIsNetUrl(false);
        entity.setUrl("");
        entity.setImguri(R.drawable.help_icon_call);
        list.add(entity);
    }

    /**
     * Cache-enabled request for the assistant list; handleCityOnLaunch runs on success, again on a
     * parse failure, and on error.
     */
    private void loadGameList() {
        HomeApi homeApi = new HomeApi(new ApiClient.RequestOptions().enableCache()
                .build());
        homeApi.getHelper(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object object) {
                handleCityOnLaunch();
                try {
                    // Expects a JSON array; each object whose status is 1 becomes an entry with
                    // the game icon and bIsNetUrl true, so [{status:1, id, name, url}, {status:0}]
                    // yields one entry, and a missing id, name or url makes getString throw into
                    // the catch.
                    JSONArray response = new JSONArray(object.toString());
                    ArrayList<GameH5Model> list = new ArrayList<GameH5Model>();
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject obj = response.getJSONObject(i);
                        if (1 == obj.optInt("status")) {
                            GameH5Model entity = new GameH5Model();
                            entity.setStatus(obj.getInt("status"));
                            entity.setId(obj.getString("id"));
                            entity.setName(obj.getString("name"));
                            entity.setUrl(obj.getString("url"));
                            entity.setImguri(R.drawable.icon_marriage_game);
                            entity.setbIsNetUrl(true);
                            list.add(entity);
                        }
                    }

                } catch (Exception e) {
                    handleCityOnLaunch();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                handleCityOnLaunch();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Every tab logs an analytics event, switches fragment and resets pendingTabCode, except
        // the assistant tab, which sets it to tabCodeSearch and reloads its list; selectTabButton
        // then runs with the clicked id.
        switch (v.getId()) {
            case R.id.homebtn_tab_home:
                Analytics.onEvent(this, "首页", "Home_Index", "首页按钮");
                switchFragment(homeFragment);
                pendingTabCode = -1;
                break;

            case R.id.homebtn_tab_discovery:
                Analytics.onEvent(this, "首页", "Faxian", "发现");
                switchFragment(discoveryFragment);
                pendingTabCode = -1;
                break;

            case R.id.homebtn_tab_guwen:
                Analytics.onEvent(this, "首页", "Home_XinRenShuo", "新人说");
                switchFragment(newbieFragment);
                pendingTabCode = -1;
                break;

            case R.id.homebtn_tab_zhushou:
                Analytics.onEvent(this, "首页", "Home_ZhuShou", "助手");
                switchFragment(searchFragment);
                pendingTabCode = tabCodeSearch;
                loadGameList();
                break;

            case R.id.homebtn_tab_more:
                Analytics.onEvent(this, "首页", "Home_My", "我的");
                // This post reaches tabIconObserver in this same activity, which refreshes the tip
                // dot.
                EventBus.getChannel("home_page_tab_icon").post(-4);
                switchFragment(profileFragment);
                pendingTabCode = -1;
                break;
        }

        selectTabButton(v.getId());
    }

    /**
     * The parameter shadows the field, so this.currentFragment is the fragment being left; the
     * early return for an already visible target skips both removeAllTopFragment and the
     * transaction.
     */
    private void switchFragment(Fragment currentFragment) {
        if (currentFragment.isVisible()) {
            return;
        }

        removeAllTopFragment();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager
                .beginTransaction();
        // A fragment is added at most once; later switches only hide and show it, so each tab
        // keeps its view while another tab is shown.
        if (!addedFragments.contains(currentFragment)) {
            addedFragments.add(currentFragment);
            transaction.add(R.id.container, currentFragment);
        }
        transaction.hide(this.currentFragment);
        transaction.show(currentFragment);

        // commitAllowingStateLoss does not throw when the activity's state has already been saved,
        // unlike commit.
        transaction.commitAllowingStateLoss();
        this.currentFragment = currentFragment;
    }

    /**
     * Selects only the button whose id matches, so its StateListDrawable icon shows the selected
     * image; an id outside this list deselects all five.
     */
    private void selectTabButton(int id) {
        int[] ids = new int[]{R.id.homebtn_tab_home, R.id.homebtn_tab_zhushou, R.id.homebtn_tab_guwen,
                R.id.homebtn_tab_more, R.id.homebtn_tab_discovery};

        for (int i = 0; i < ids.length; i++) {
            View view = findViewById(ids[i]);
            view.setSelected(ids[i] == id);
        }
    }

    /**
     * Returns the first visible tab fragment in this fixed order, or null when none is visible.
     */
    private Fragment getVisibleFragment() {
        Fragment[] fragments = new Fragment[]{homeFragment, searchFragment,
                profileFragment, newbieFragment, discoveryFragment};
        for (Fragment fragment : fragments) {
            if (fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Back with an empty back stack asks to quit on home, and on any other tab goes home by
     * replaying the home button click; other keys, and back with a back stack, get the default
     * handling, and otherwise the key counts as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                if (homeFragment == getVisibleFragment()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    AlertDialog dialog = builder.setMessage("确定退出吗？").setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            quitApp();
                        }
                    }).create();
                    dialog.show();
                    // Looked up after show() because the dialog creates its buttons when first
                    // shown; before that getButton returns null.
                    Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);

                    positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    this.onClick(findViewById(R.id.homebtn_tab_home));
                }
            } else {
                result = super.onKeyDown(keyCode, event);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    /**
     * These observers only post a message, so the fragment switch runs on tabHandler's thread
     * whichever thread delivers the event.
     */
    DataObserver searchTabObserver = new DataObserver() {

        @Override
        public void onChanged(Object data) {
            Logger.debug("thread", "goToSearchObserver:" + Thread.currentThread().getName());
            tabHandler.sendEmptyMessage(1);
        }
    };
    DataObserver moreTabObserver = new DataObserver() {

        @Override
        public void onChanged(Object data) {
            Logger.debug("thread", "goToMoreObserver:" + Thread.currentThread().getName());
            tabHandler.sendEmptyMessage(2);
        }
    };
    /**
     * Created during field initialization with no Looper argument, so it binds to the looper of
     * the thread constructing the activity. Message 1 opens the assistant tab, 2 the my tab, and 3
     * the assistant fragment with pendingTabCode set and a list reload.
     */
    private Handler tabHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Logger.debug("thread", "goToSearchObserver:" + Thread.currentThread().getName());
                    switchFragment(searchFragment);
                    selectTabButton(R.id.homebtn_tab_zhushou);
                    pendingTabCode = -1;
                    break;

                case 2:
                    Logger.debug("thread", "goToMoreObserver:" + Thread.currentThread().getName());
                    switchFragment(profileFragment);
                    selectTabButton(R.id.homebtn_tab_more);
                    pendingTabCode = -1;
                    break;

                case 3:
                    Logger.debug("thread", "goToMoreObserver:" + Thread.currentThread().getName());
                    switchFragment(searchFragment);
                    selectTabButton(R.id.homebtn_tab_more);
                    pendingTabCode = tabCodeSearch;
                    loadGameList();
                    break;
            }
            return true;
        }
    });

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume but removed only in onDestroy, so go-to-tab events still
        // arrive while the activity is paused or stopped.
        EventBus.getChannel("go_to_search_tab").register(searchTabObserver);
        EventBus.getChannel("go_to_more_tab").register(moreTabObserver);
    }

    @Override
    protected void onDestroy() {
        // All four observers are removed before the base teardown so no channel calls into the
        // destroyed activity.
        EventBus.getChannel("go_to_search_tab").unregister(searchTabObserver);
        EventBus.getChannel("go_to_more_tab").unregister(moreTabObserver);
        EventBus.getChannel("home_page_tab_icon").unregister(tabIconObserver);
        EventBus.getChannel("refresh_home_tab_info").unregister(refreshTabInfoObserver);
        super.onDestroy();
    }

    /**
     * The open home (singleTask) gets here what a new one reads in onCreate: a pending push and
     * the "me" request go through PushManager.jumpByPush, which reads getIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Must come before jumpByPush; otherwise getIntent would still return the intent that
        // first created this activity.
        setIntent(intent);
        PushManager.jumpByPush(this);
        // Same target-tab handling as initView, but without the fallback to home.
        String targetTab = intent.getStringExtra("uri_target_tab");
        if (!TextUtils.isEmpty(targetTab)) {
            switchTabByUri(targetTab);
        }
    }
}
