/*
 * Loads banner ads for a page, shows their image URLs in a DxlImageRollView and turns taps on
 * those images into navigation. A Builder fixes the display options once. Either bind method then
 * stores the host and roll view, attaches one of two click listeners and asks HomeApi for ads.
 * Each reply is written into the shared ads field before renderAds draws it. The click listeners
 * read that same field, or currentAd in random-single mode, at tap time, so a tap always resolves
 * against the most recently stored list. An optional DataFilter can swallow a reply, and an
 * optional ClickCallback replaces the built-in navigation.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.torvara.android.model.more.AdModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.event.EventDetailActivity;
import com.torvara.android.view.hotel.HotelCouponActivity;
import com.torvara.android.view.hotel.HotelDetailActivity;
import com.torvara.android.view.social.ThreadDetailActivity;
import com.torvara.android.view.story.StoryDetailActivity;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.library.PageController;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 广告图管理类
 */
public class AdBannerController {

    /**
     * Built once in the constructor with caching enabled and shared by both bind methods.
     */
    private HomeApi adService;
    /**
     * Set by a bind method and used both for navigation and as the source of the Context in
     * getContext, so it stays null until a bind call passes its argument checks.
     */
    private PageController host;

    private DxlImageRollView rollView;
    private String adPosition;
    /**
     * Replaced on each accepted reply; renderAds and both click listeners read it, and the
     * listeners index into it with the tapped image position.
     */
    private List<AdModel> ads;

    private final DataFilter dataFilter;
    private final ClickCallback clickCallback;

    /**
     * When the render finds no image URL, true keeps the roll view visible and false hides it.
     */
    private final boolean showWhenEmpty;
    /**
     * A negative value, as in the Builder default of -1, means no background is applied for an
     * empty list.
     */
    private final int emptyBackgroundRes;

    /**
     * When true, renderAds shows one randomly picked ad without an indicator and with the close
     * view, and remembers that ad in currentAd.
     */
    private final boolean randomSingle;
    private final boolean autoScroll;
    /**
     * Only assigned in random-single mode, where the click listeners use it instead of indexing
     * into ads.
     */
    private AdModel currentAd;
    /**
     * Obtained from ModelRegistry under key "51"; bindAdsByPosition reads its per-position ad
     * lists after each reply instead of reading the reply itself.
     */
    private UserSessionState dataCache;

    /**
     * Defaults: auto scroll on, show-when-empty on, no empty background, random single off, and no
     * filter or callback.
     */
    public static class Builder {

        private boolean randomSingle;
        private boolean autoScroll = true;
        private boolean showWhenEmpty = true;
        private int emptyBackgroundRes = -1;
        private DataFilter dataFilter;
        private ClickCallback clickCallback;

        public Builder setShowWhenEmpty(boolean showWhenEmpty) {
            this.showWhenEmpty = showWhenEmpty;
            return this;
        }

        public Builder setEmptyBackground(int emptyBackgroundRes) {
            this.emptyBackgroundRes = emptyBackgroundRes;
            return this;
        }

        public Builder setAutoScroll(boolean autoScroll) {
            this.autoScroll = autoScroll;
            return this;
        }

        public Builder setRandomSingle(boolean randomSingle) {
            this.randomSingle = randomSingle;
            return this;
        }

        public Builder setDataFilter(DataFilter dataFilter) {
            this.dataFilter = dataFilter;
            return this;
        }

        public Builder setClickCallback(ClickCallback clickCallback) {
            this.clickCallback = clickCallback;
            return this;
        }

        public AdBannerController build() {
            return new AdBannerController(this);
        }
    }

    /**
     * Returning true from either accept method stops the controller from touching ads or
     * rendering, which leaves that reply to the caller.
     */
    public static interface DataFilter {

        boolean accept(Object data);

        boolean accept(ResultCode error);
    }

    /**
     * When set, it receives every tap, possibly with a null model, instead of the built-in
     * navigation, statistics and click report; its return value is not read here.
     */
    public static interface ClickCallback {

        boolean onAdClick(View view, AdModel model);
    }

    /**
     * Copies the Builder's settings into final fields, so later changes to the Builder do not
     * reach this controller.
     */
    public AdBannerController(Builder builder) {
        adService = new HomeApi(new RequestOptions.Builder().enableCache().build());
        dataCache = (UserSessionState) ModelRegistry.getByKey("51");
        dataFilter = builder.dataFilter;
        clickCallback = builder.clickCallback;
        this.showWhenEmpty = builder.showWhenEmpty;
        this.emptyBackgroundRes = builder.emptyBackgroundRes;
        this.randomSingle = builder.randomSingle;
        this.autoScroll = builder.autoScroll;
    }

    /**
     * 初始化广告view
     *
     * @param host
     *        Activity或Fragment
     * @param rollView
     *        滚动广告组件
     * @param adPosition
     *        广告图位置
     */
    public void bindAdsByPosition(PageController host, DxlImageRollView rollView, String adPosition) {
        // Invalid arguments make the call a no-op and leave any earlier binding in place.
        if (host == null || rollView == null || TextUtils.isEmpty(adPosition)) {
            return;
        }

        this.host = host;
        this.rollView = rollView;
        this.adPosition = adPosition;
        this.rollView.setOnImageRollViewClickListener(adClickListener);

        // The request is keyed by the current city's short name and the position; both callbacks
        // load the list from dataCache, so an error still renders whatever the cache holds for
        // this position.
        adService.getAds(new BusinessHandler(host) {

            @Override
            public void onDataReceived(Object data) {
                if (dataFilter != null && dataFilter.accept(data)) {
                    return;
                }
                // A position missing from the cache map yields null, which renderAds treats as an
                // empty list.
                ads = dataCache.getAdsByPosition().get(AdBannerController.this.adPosition);
                renderAds();
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                if (dataFilter != null && dataFilter.accept(error)) {
                    return;
                }
                ads = dataCache.getAdsByPosition().get(AdBannerController.this.adPosition);
                renderAds();
            }
        }, AppConfig.getCurrentCity().getShortName(), adPosition);
    }

    /**
     * adPosition is not assigned here, and taps go to openUrlClickListener, which opens the ad's
     * target as a URI.
     */
    public void bindAdsByKey(PageController host, DxlImageRollView rollView, String adKey) {
        if (host == null || rollView == null || TextUtils.isEmpty(adKey)) {
            return;
        }

        this.host = host;
        this.rollView = rollView;
        this.rollView.setOnImageRollViewClickListener(openUrlClickListener);

        adService.getAdByCity(new BusinessHandler(host) {

            @Override
            public void onDataReceived(Object data) {
                if (dataFilter != null && dataFilter.accept(data)) {
                    return;
                }
                // The reply is cast straight to the ad list, so a reply of another type would fail
                // here.
                ads = (List<AdModel>) data;
                renderAds();
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                if (dataFilter != null && dataFilter.accept(error)) {
                    return;
                }
                // On error ads keeps its earlier value, so the previous list is drawn again, or
                // the empty state if none has arrived.
                renderAds();
            }
        }, adKey);
    }

    /**
     * Builds one URL per ad, picks the empty or filled state, and always ends with
     * initImageRollView so the roll view is reset even for an empty list.
     */
    private void renderAds() {
        ArrayList<String> adList = new ArrayList<String>();
        if (ads != null) {
            for (AdModel ad : ads) {
                adList.add(ad.getImageUrl());
            }
        }

        if (adList.isEmpty()) {
            if (emptyBackgroundRes >= 0) {
                rollView.setBackgroundResource(emptyBackgroundRes);
            }

            if (showWhenEmpty) {
                rollView.setVisibility(View.VISIBLE);
            } else {
                rollView.setVisibility(View.GONE);
            }
        } else {
            if (randomSingle) {
                // Example: with three ads nextInt(3) gives 0, 1 or 2, and that ad's URL becomes
                // the only entry in the new list.
                int index = new Random().nextInt(adList.size());
                // Indexing ads with the same index works because adList was filled from ads in the
                // same order.
                currentAd = ads.get(index);
                adList = new ArrayList<String>();
                adList.add(currentAd.getImageUrl());

                rollView.showIndicator(false);// 不显示指示器
                rollView.showCloseView();// 显示关闭按钮
            }

            // Clears any empty-state background left by an earlier render.
            rollView.setBackgroundResource(0);
            rollView.setVisibility(View.VISIBLE);
        }

        rollView.initImageRollView(adList, autoScroll);
    }

    /**
     * Listener used by bindAdsByKey: resolves the tapped ad, then passes it to clickCallback or
     * opens its non-empty target through DeepLinkRouter with the ad title.
     */
    private DxlImageRollView.OnImageRollViewClickListener openUrlClickListener = new DxlImageRollView.OnImageRollViewClickListener() {

        @Override
        public void onImageClick(View v, int index) {
            AdModel model = null;
            if (randomSingle) {
                model = currentAd;
            } else {
                if (ads != null && !ads.isEmpty()) {
                    // The index comes from the roll view and lines up with ads because renderAds
                    // listed the URLs in the same order.
                    model = ads.get(index);
                }
            }

            if (clickCallback != null) {
                clickCallback.onAdClick(v, model);
            } else if (model != null) {
                String target = model.getTarget();
                if (!TextUtils.isEmpty(target)) {
                    DeepLinkRouter.openUri(host, getContext(), Uri.parse(target), model.getTitle());
                }
            }
        }
    };

    /**
     * Listener used by bindAdsByPosition: resolves the ad the same way, and without a callback
     * records the position statistic, opens a screen chosen by the ad's type code with its target
     * as the payload, then reports the click by ad id. Any exception raised along the way is
     * printed and not rethrown.
     */
    private DxlImageRollView.OnImageRollViewClickListener adClickListener = new DxlImageRollView.OnImageRollViewClickListener() {

        @Override
        public void onImageClick(View v, int index) {
            try {
                AdModel model = null;
                if (randomSingle) {
                    model = currentAd;
                } else {
                    if (ads != null && !ads.isEmpty()) {
                        model = ads.get(index);
                    }
                }

                if (clickCallback != null) {
                    clickCallback.onAdClick(v, model);
                } else {
                    // 统计
                    trackPositionStat();

                    if (model != null) {
                        String target = model.getTarget();
                        if (!TextUtils.isEmpty(target)) {
                            // A type matching none of the branches opens nothing, but the
                            // statistic and the click report still happen.
                            Intent intent;
                            String type = model.getType();
                            if ("1".equals(type)) {
                                intent = new Intent(getContext(), BaseWebViewActivity.class);
                                intent.putExtra("url", target);
                                intent.putExtra("title", model.getTitle());
                                intent.putExtra("statModel", new StatModel(PageId.P_Sys_Banner));
                                host.jumpActivity(intent);
                            } else if ("2".equals(type)) {
                                // 转到商家详情
                                HotelDetail detail = (HotelDetail) ModelRegistry.getByKey("22");
                                // The registry object under key "22" gets the current city before
                                // the detail screen opens with the target as hotel_id.
                                if (detail != null) {
                                    detail.setCity(AppConfig.getCurrentCity());
                                }

                                intent = new Intent(getContext(), HotelDetailActivity.class);
                                intent.putExtra("hotel_id", target);// 商家id
                                host.jumpActivity(intent);
                            } else if ("3".equals(type)) {
                                // 转活动详情
                                intent = new Intent(getContext(), EventDetailActivity.class);
                                intent.putExtra("id", target);// 活动id
                                host.jumpActivity(intent);
                            } else if ("4".equals(type)) {
                                // For type "4", the target is stored as the hotel id on the shared
                                // HotelDetail before the coupon screen opens.
                                HotelDetail detail = (HotelDetail) ModelRegistry.getByKey("22");
                                if (detail != null) {
                                    detail.setHotelId(target);
                                }

                                host.jumpActivity(HotelCouponActivity.class);
                            } else if ("7".equals(type)) {
                                // 跳转到帖子详情
                                intent = new Intent(getContext(), ThreadDetailActivity.class);
                                intent.putExtra("tid", target);// 帖子id
                                host.jumpActivity(intent);
                            } else if ("8".equals(type)) {
                                // 跳转到结婚故事详情页
                                intent = new Intent(getContext(), StoryDetailActivity.class);
                                intent.putExtra("story_id", model.getTarget());
                                host.jumpActivity(intent);
                            }
                        }

                        // 点击广告图上报
                        HomeApi api = new HomeApi();
                        // Sent for every resolved ad, even when its target is empty, using a new
                        // HomeApi built without options and a null handler.
                        api.recordAdClick(null, model.getId());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 自定义统计逻辑
     */
    private void trackPositionStat() {
        // Maps each position to one analytics event; positions "4" and "7", and any unlisted
        // value, record nothing.
        if ("1".equals(adPosition)) {
            Analytics.onEvent(getContext(), "首页", "Home_Banner", "大图");
        } else if ("3".equals(adPosition)) {
            Analytics.onEvent(getContext(), "婚宴商家列表", "HotelList_AD", "广告");
        } else if ("4".equals(adPosition)) {
            // 不统计
        } else if ("5".equals(adPosition)) {
            Analytics.onEvent(getContext(), "婚纱商家列表", "SheYingList_AD", "广告");
        } else if ("6".equals(adPosition)) {
            Analytics.onEvent(getContext(), "婚纱底板页", "SheYingDetail_AD", "广告");
        } else if ("7".equals(adPosition)) {
            // 不统计
        } else if ("8".equals(adPosition)) {
            Analytics.onEvent(getContext(), "新人说首页", "XinRenShuo_AD", "广告");
        } else if ("9".equals(adPosition)) {
            Analytics.onEvent(getContext(), "婚庆商家列表页", "HunQingList_AD", "广告");
        } else if ("10".equals(adPosition)) {
            Analytics.onEvent(getContext(), "婚庆商家底板页", "HunQingDetailSJ_AD", "广告");
        } else if ("11".equals(adPosition)) {
            Analytics.onEvent(getContext(), "结婚故事首页", "StoryHome_AD", "广告");
        }
    }

    /**
     * Returns the host when it is a Context, the hosting activity when it is a support Fragment,
     * and null otherwise or before any bind call.
     */
    private Context getContext() {
        Context context = null;
        if (host instanceof Context) {
            context = (Context) host;
        } else if (host instanceof Fragment) {
            context = ((Fragment) host).getActivity();
        }
        return context;
    }
}
