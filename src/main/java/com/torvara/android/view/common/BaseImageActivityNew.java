/*
 * Shows a wedding business's photos in a gallery with a bottom bar for sharing, favoriting, or
 * opening the series behind the current photo. initView reads the photo URLs, per-photo series
 * IDs, start index, detail model and business ID from the intent, wires the bar buttons, and then
 * shows the images and the favorite icon. startIndex is shared state: it sets the first page and
 * is overwritten on each page change, so the series button opens the photo on screen. The favorite
 * button goes through login first; a successful favorite request then flips the detail flag,
 * adjusts the user's counters and broadcasts the new state to observers.
 */
package com.torvara.android.view.common;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.android.view.wedding.WeddingSeriesDetailActivity;
import com.torvara.android.widget.DxlImageGalleryView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.GalleryHelper;
import unnamed.GalleryUtils;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.UserSessionState;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;

public class BaseImageActivityNew extends BaseActivity {

    private ImageButton closeButton;
    protected LinearLayout titleBar;

    protected LinearLayout infoArea;

    protected LinearLayout bottomBar;

    private ImageView shareView;
    private ImageView collectView;

    private TextView lookButton;

    protected DxlImageGalleryView gallery;

    protected ArrayList<String> urls; // 显示的图片数组

    private GalleryHelper helper = new GalleryHelper();

    private boolean ready = true;

    public int currentIndex = 0;

    /**
     * Index into both urls and seriesIds, which are read in step, so seriesIds is expected to hold
     * an entry for each photo position.
     */
    private int startIndex;

    /**
     * Decoded from a drawable the first time a share target is picked, then reused for later
     * shares and for the background file write.
     */
    private Bitmap shareIcon = null;

    private UserSessionState userStats;

    /**
     * Carries the favorite flag ("1" or "0") that updateFavoriteIcon and toggleFavorite read and
     * write, and the wap URL used for sharing.
     */
    private WeddingBizDetailModel detail;

    private ArrayList<String> seriesIds;

    private String bizId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
    }

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_SheYing_Photo);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.base_image_activity);
        // The user's counters are fetched from the shared registry by key and are later changed in
        // place after each favorite change.
        userStats = (UserSessionState) ModelRegistry.getByKey("51");
        titleBar = (LinearLayout) getLayoutInflater().inflate(R.layout.titlebar_new,
                null);
        infoArea = (LinearLayout) getLayoutInflater().inflate(R.layout.info_area,
                null);
        bottomBar = (LinearLayout) getLayoutInflater().inflate(R.layout.bottombar,
                null);

        shareView = (ImageView) bottomBar.findViewById(R.id.iv_share);
        collectView = (ImageView) bottomBar.findViewById(R.id.iv_collect);
        lookButton = (TextView) bottomBar.findViewById(R.id.tv_look_taoxi);

        urls = getIntent().getStringArrayListExtra("urls");
        // A missing list becomes an empty one so showImages can call size() without a null check.
        if (urls == null) urls = new ArrayList<String>();
        seriesIds=getIntent().getStringArrayListExtra("goodsId");
        // Defaults to the first page when the caller passes no index.
        startIndex = getIntent().getIntExtra("startIndex",0);
        detail = (WeddingBizDetailModel) getIntent().getSerializableExtra("detailModel");
        bizId = getIntent().getStringExtra("biz_id");


        lookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseImageActivityNew.this,WeddingSeriesDetailActivity.class);
                intent.putExtra("biz_id",bizId);
                // Uses the page last recorded by the page listener, or the start index if the user
                // has not swiped yet.
                intent.putExtra("series_id",seriesIds.get(startIndex));
                jumpActivity(intent);
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });

        collectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Favoriting needs a logged-in user: the toggle runs only when the login result
                // reports success, and a failure does nothing.
                LoginManager.login(BaseImageActivityNew.this, new LoginStatusListener() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onResult(boolean isSuccess) {
                        if (isSuccess)
                            toggleFavorite();
                    }
                });
            }
        });

        closeButton = (ImageButton) titleBar.findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        gallery = (DxlImageGalleryView) this.findViewById(R.id.imageGallery);
        gallery.addCustomTitleBar(titleBar);
        gallery.addCustomBottomBar(bottomBar);
        gallery.setReSizable(true);
        gallery.setInfinite(false);
        gallery.setAutoPlay(false);
        gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 记录当前页，查看套系时使用
                startIndex = position;
                // A series ID of "0" marks a photo without a series, so the look button is hidden
                // for it; any other value shows the button.
                if (seriesIds.get(position).equals("0")){
                    lookButton.setVisibility(View.GONE);
                }else {
                    lookButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        gallery.setOnPageSelectedListener(new DxlImageGalleryView.PageSelectedListener() {

            @Override
            public void onPageSelected(int index, int sum) {
            }
        });
        showImages();
        updateFavoriteIcon();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the gallery is told the orientation here, true meaning portrait; no title texts are
        // toggled in this screen.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 当横屏时

            gallery.onScreenOrientationChange(false);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // 当竖屏时

            gallery.onScreenOrientationChange(true);

        }

    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onDestroy() {
        GalleryUtils.release();
        super.onDestroy();
    }

    public void showImages() {
        gallery.setImageUrls(urls);

        // With no URLs the gallery stays on its default page, since there is nothing to jump to.
        if (urls.size() > 0) {
            gallery.setCurrentItem(startIndex);
        }
    }
    private void showShareDialog() {
        ShareHelper.getInstance().showShareDialogNoSms(BaseImageActivityNew.this, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each share item carries its target name in its view tag, and shareTo matches
                // that name against fixed strings.
                String shareName = String.valueOf(view.getTag());
                shareTo(shareName);
            }
        });
    }

    protected void shareTo(final String shareTo) {

        // The share icon is also written as icon.png under the app root directory whenever that
        // file is missing.
        final String path = AppConfig.getRootDir() + File.separator + "icon.png";

        if (shareIcon == null)
            shareIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_default);

        // The write runs on a new thread so the PNG compression and file output stay off the UI
        // thread; the share below does not wait for it, and failures are only printed.
        if (!new File(path).exists()) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        FileOutputStream fos = new FileOutputStream(new File(path));
                        shareIcon.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }

        // When the registry has no page data, url stays empty and the method returns before
        // sharing, so the default text is never sent.
        WeddingPageData data = (WeddingPageData) ModelRegistry.getByKey("61");
        String content = "在示例网预定婚纱摄影低价再享满1000返100优惠！";
        String url = "";

        if (data != null) {
            content = data.getTip(TipKey.ShareSheYingDetail).getContent();
            // Tracking parameters are appended to the detail's wap URL, so the shared link always
            // carries utm_source=SNS and utm_medium=share.
            url = detail.getWap_url() + "?utm_source=SNS&utm_medium=share";
        }

        // Sharing stops silently when either the text or the link is empty.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(url)) {
            return;
        }

        // A target name that matches none of the four branches does nothing.
        if (shareTo.equals("weixin_friend")) {

            // The friend share sends an empty title and the text as its description with false as
            // the last flag; the timeline share below reuses the text as the title and passes
            // true.
            ShareHelper.getInstance().shareToWeChatWithImage(BaseImageActivityNew.this, shareIcon, "", content, url, false);

        } else if (shareTo.equals("weixin_timeline")) {

            ShareHelper.getInstance().shareToWeChatWithImage(BaseImageActivityNew.this, shareIcon, content, content, url, true);

        } else if (shareTo.equals("qq_client")) {

            ShareHelper.getInstance().shareToQzone(BaseImageActivityNew.this, "", content, url, "");

        } else if (shareTo.equals("weibo")) {

            // This target takes one combined string, e.g. text "A" and link "B" become "A B".
            ShareHelper.getInstance().shareBitmapToWeiboDirect(BaseImageActivityNew.this, shareIcon, content + " " + url);

        }

    }
    private void toggleFavorite() {

        // The map is filled only on a successful response, then sent to the
        // wedding_favorite_status observers as biz_id plus fav_state.
        final Map<String, String> params = new HashMap<String, String>();

        ApiClient.RequestOptions options = new ApiClient.RequestOptions()
                .withCacheOverride(true)
                .withStartListener(new LoadingDialogController(this))
                .build();

        final WeddingPhotoApi api = new WeddingPhotoApi(options);

        // The current flag sets the direction: "1" sends a remove request, and any other value,
        // null included, sends an add request.
        if ("1".equals(detail.getIs_favorite())) {
            api.removeFavorite(
                    new BusinessHandler(this) {

                        @Override
                        public void onErrorReceived(ResultCode errorCode) {
                        }

                        @Override
                        public void onDataReceived(Object obj) {
                            if (obj instanceof CodeMsgModel) {
                                String count;

                                CodeMsgModel result = (CodeMsgModel) obj;

                                // Only a code of "1" counts as success; on any other code the
                                // flag, icon and counters stay as they were, but the server
                                // message is still shown.
                                if ("1".equals(result.getCode())) {
                                    detail.setIs_favorite("0");


                                    updateFavoriteIcon();

                                    params.put("biz_id", bizId);
                                    params.put("fav_state", "0");
                                    count = userStats.getAllCount();
                                    // Counters are stored as strings, so each is parsed, changed
                                    // and written back, e.g. "5" becomes "4".
                                    userStats.setAllCount(String.valueOf(NumberParser.parseInt(count) - 1));
                                    count = userStats.getWeddingCount();
                                    userStats.setWeddingCount(String.valueOf(NumberParser.parseInt(count) - 1));

                                    //更新所有收藏状态
                                    ObserverHub.getInstance("wedding_favorite_status").notifyObservers(params);

                                }

                                showToast(result.getMsg());

                            }
                        }
                    },
                    bizId);
        } else {
            api.addFavorite(
                    new BusinessHandler(this) {

                        @Override
                        public void onErrorReceived(ResultCode errorCode) {
                        }

                        @Override
                        public void onDataReceived(Object obj) {
                            if (obj instanceof CodeMsgModel) {
                                String count;
                                CodeMsgModel result = (CodeMsgModel) obj;

                                // Success here mirrors the removal path: the flag becomes "1",
                                // both counters rise by one (e.g. "4" to "5") and the same
                                // broadcast goes out with fav_state "1".
                                if ("1".equals(result.getCode())) {
                                    detail.setIs_favorite("1");
                                    updateFavoriteIcon();

                                    params.put("biz_id", bizId);
                                    params.put("fav_state", "1");

                                    count = userStats.getAllCount();
                                    userStats.setAllCount(String.valueOf(NumberParser.parseInt(count) + 1));

                                    //更新所有收藏状态
                                    ObserverHub.getInstance("wedding_favorite_status").notifyObservers(params);

                                    count = userStats.getWeddingCount();
                                    userStats.setWeddingCount(String.valueOf(NumberParser.parseInt(count) + 1));
                                }

                                showToast(result.getMsg());

                            }
                        }
                    },
                    bizId);
        }

    }


    /**
     * The filled icon needs both a login and flag "1", and flag "0" shows the outline icon. Any
     * other case, such as logged out with "1", also shows the outline icon.
     */
    private void updateFavoriteIcon() {
        if (LoginManager.isLoggedIn() && "1".equals(detail.getIs_favorite())) {
            collectView.setBackgroundResource(R.drawable.hs_taoxipic_icon_havecollect);
        } else {
            collectView.setBackgroundResource(R.drawable.hs_taoxipic_icon_collect);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on resume picks up a login made on another screen, since the filled icon
        // depends on both the login state and the flag.
        updateFavoriteIcon();
    }
}
