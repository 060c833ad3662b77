/*
 * Shows one wedding-celebration package as a horizontal strip of price tabs plus grouped intro
 * sections for the team, venue layout, flowers, stage and extras. initView binds the views and
 * reads the launch extras, which start two WeddingPlanApi requests. Their handlers ignore the
 * callback argument and read the parsed result from the shared CelebrationCaseState held in
 * dataManager. renderPriceTabs builds one LinearLayout per price, holding a price TextView and
 * then a unit TextView, and highlightPriceTab depends on that layout. Tapping a tab requests that
 * price's detail and re-highlights the strip, and onDestroy resets the shared state with this
 * page's tag.
 */
package com.torvara.android.view.weddingCelebration;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingCelebration.SeriesPriceModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesInfoModel;
import com.torvara.android.widget.DxlItemIntroBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.List;

import unnamed.CelebrationCaseState;
import unnamed.DensityUtil;
import unnamed.ModelRegistry;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.WeddingPlanApi;

public class WeddingCelebrationSeriesInfoActivity extends BaseActivity {

    //series price
    private HorizontalScrollView priceScrollView;
    /**
     * Holds one tab per price and is rebuilt by renderPriceTabs; highlightPriceTab casts each
     * child to a LinearLayout whose first two children are TextViews.
     */
    private LinearLayout priceTitleLayout;
    /**
     * Edge shadows of the price strip: both are hidden when all tabs fit the screen, and the touch
     * listener toggles them at the scroll ends.
     */
    private View leftShadowView;
    private View rightShadowView;

    //weddingGroup
    private RelativeLayout weddingGroupLayout;
    private DxlItemIntroBar emceeBar;
    private DxlItemIntroBar makeupBar;
    private DxlItemIntroBar shootingBar;
    private DxlItemIntroBar cameraShootingBar;
    private DxlItemIntroBar otherBar;

    //weddingArrangeGroup

    private RelativeLayout arrangeGroupLayout;
    private DxlItemIntroBar welcomeBar;
    private DxlItemIntroBar ceremonyBar;
    private DxlItemIntroBar weddingAreaBar;

    //floricultureGroup
    private RelativeLayout floricultureGroupLayout;
    private DxlItemIntroBar floricultureBar;

    //stageGroup
    private RelativeLayout stageGroupLayout;
    private DxlItemIntroBar stageBar;

    //additionalProject
    private RelativeLayout additionalGroupLayout;
    private DxlItemIntroBar additionalBar;

    private DxlLoadingLayout loadingLayout;

    /**
     * Tab click listeners index into this list by position, so it must keep the order in which the
     * tabs were built.
     */
    private List<SeriesPriceModel> priceList;


    /**
     * Overwritten by each load call, so it refers only to the loader of the most recently started
     * request.
     */
    private WeddingPlanApi seriesInfoLoader;

    /**
     * The loaders' results are read from this shared object rather than from the handler's data
     * argument.
     */
    private CelebrationCaseState dataManager;

    private String bizUrl = "";
    /**
     * Never null after readIntentExtras, which lets renderPriceTabs call equals on it directly.
     */
    private String targetPrice = "";
    private String seriesId = "";

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_HunQing_TaoXi_Deatil);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.wedding_celebration_series_info);
        // The registry entry must be a CelebrationCaseState or this cast throws
        // ClassCastException.
        dataManager = (CelebrationCaseState) ModelRegistry.getByKey("87");

        // Views are bound first because the requests started by readIntentExtras pass
        // loadingLayout to their loaders, and their handlers write to the bound views.
        bindViews();
        readIntentExtras();
    }

    private void readIntentExtras() {
        bizUrl = getIntent().getStringExtra("bizUrl");
        // A missing extra becomes an empty string, which normally matches no price, so the first
        // tab ends up selected.
        targetPrice = getIntent().getStringExtra("targetPrice") == null ? "" : getIntent().getStringExtra("targetPrice");
        seriesId = getIntent().getStringExtra("series_id");

        // Both requests start together and may finish in either order; each handler renders only
        // its own part of the page.
        loadPriceList(bizUrl);
        loadSeriesDetail(seriesId);
    }

    private void bindViews() {
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.wedding_celebration_series_info_loadingLayout);

        priceScrollView = (HorizontalScrollView) findViewById(R.id.wedding_celebration_series_info_price_sv);
        priceTitleLayout = (LinearLayout) findViewById(R.id.wedding_celebration_series_info_price_title);
        leftShadowView = findViewById(R.id.wedding_celebration_series_info_shape_pv_left);
        rightShadowView = findViewById(R.id.wedding_celebration_series_info_shape_pv_right);

        weddingGroupLayout = (RelativeLayout) findViewById(R.id.wedding_celebration_series_info_weddingGroupLayout);
        emceeBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_emcee);
        makeupBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_makeup);
        shootingBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_shooting);
        cameraShootingBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_cameraShooting);
        otherBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_other);

        arrangeGroupLayout = (RelativeLayout) findViewById(R.id.wedding_celebration_series_info_weddingArrangeGroup);
        welcomeBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_welcomeArea);
        ceremonyBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_ceremonyArea);
        weddingAreaBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_weddingArea);

        floricultureGroupLayout = (RelativeLayout) findViewById(R.id.wedding_celebration_series_info_floricultureGroup);
        floricultureBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_floriculture);

        stageGroupLayout = (RelativeLayout) findViewById(R.id.wedding_celebration_series_info_stageGroup);
        stageBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_stage);

        additionalGroupLayout = (RelativeLayout) findViewById(R.id.wedding_celebration_series_info_additionalGroup);
        additionalBar = (DxlItemIntroBar) findViewById(R.id.wedding_celebration_series_info_additional);
    }

    private void loadPriceList(String families_url) {
        // Progress and errors for this request are shown in loadingLayout, and caching is enabled.
        seriesInfoLoader = new WeddingPlanApi((new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build()));
        BusinessHandler seriesInfoHandler = new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {
                renderPriceTabs();
            }

            @Override
            public void onErrorReceived(ResultCode error) {
            }
        };
        seriesInfoLoader.getPlanPrices(seriesInfoHandler, families_url);
    }

    private void loadSeriesDetail(String series_id) {
        seriesInfoLoader = new WeddingPlanApi((new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).enableCache().build()));
        BusinessHandler seriesInfoHandler = new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {
                bindSeriesInfo(dataManager.getSeriesInfo());
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                loadingLayout.showErrorLoadFail();
            }
        };
        // bizUrl is sent with every detail request, including those started by tab clicks, which
        // pass a price id in place of the launch series id.
        seriesInfoLoader.getPlanTaoxiDetailByUrl(seriesInfoHandler, series_id, bizUrl);
    }

    protected void renderPriceTabs() {
        priceList = dataManager.getSeriesPrices();
        // With no list the strip is left unchanged. An empty list clears the strip, adds nothing
        // and skips the highlight.
        if (priceList == null) {
            return;
        }

        priceTitleLayout.removeAllViews();
        // If several prices equal targetPrice, the last one wins; with no match the first tab
        // stays selected.
        int currentItem = 0;
        for (int i = 0; i < priceList.size(); i++) {
            if (targetPrice.equals(priceList.get(i).getPrice())) {
                currentItem = i;
            }
            LinearLayout linearLayout = new LinearLayout(WeddingCelebrationSeriesInfoActivity.this);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setGravity(Gravity.CENTER);

            TextView priceTxt = new TextView(WeddingCelebrationSeriesInfoActivity.this);
            TextView unitTxt = new TextView(WeddingCelebrationSeriesInfoActivity.this);
            // unitTxt keeps empty text, but highlightPriceTab still styles it as the tab's second
            // child.
            priceTxt.setText("￥" + priceList.get(i).getPrice());
            priceTxt.setGravity(Gravity.CENTER_VERTICAL);

            linearLayout.addView(priceTxt);
            linearLayout.addView(unitTxt);
            // Fewer than four prices share the screen width less 16dp. For example, on a 1080px
            // screen at density 3 with three prices, each tab is (1080 - 48) / 3 = 344px wide, and
            // no shadow is shown.
            if (priceList.size() < 4) {
                int priceItemWidth = (DensityUtil.getScreenWidth() - DensityUtil.dipToPx(getResources().getDisplayMetrics(), 16)) / priceList.size();
                linearLayout.setLayoutParams(new LinearLayout.LayoutParams(priceItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                leftShadowView.setVisibility(View.INVISIBLE);
                rightShadowView.setVisibility(View.INVISIBLE);
            } else {
                // Four or more prices get a fixed width of screen width / 3.7, e.g. 1080 / 3.7 ≈
                // 291px, so about 3.7 tabs fit and the rest are reached by scrolling.
                linearLayout.setLayoutParams(new ViewGroup.LayoutParams((int) (DensityUtil.getScreenWidth() / 3.7), ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            priceTitleLayout.addView(linearLayout, i);
            // Copied to a final local so the anonymous listener can capture this loop's index.
            final int priceItem = i;
            linearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SeriesPriceModel priceModel = priceList.get(priceItem);
                    // The tab is highlighted at once, before the detail request for this price's
                    // id returns.
                    loadSeriesDetail(priceModel.getId());
                    highlightPriceTab(priceItem);
                }
            });
        }

        //tab item对齐方式设置
        int childCount = priceTitleLayout.getChildCount();
        if (childCount > 0) {
            // A selection past the fourth tab scrolls by a third of the screen for each tab past
            // index 3; on a 1080px screen, index 5 scrolls to 360 * 2 = 720px.
            if (currentItem > 3) {
                final int offset = DensityUtil.getScreenWidth() / 3 * (currentItem - 3);
                // Posted so the scroll runs after the new tabs are laid out; before layout,
                // HorizontalScrollView clamps the offset to the old content width.
                priceScrollView.post(new Runnable() {
                    public void run() {
                        priceScrollView.scrollTo(offset, 0);
                    }
                });
            }
            highlightPriceTab(currentItem);
        }
        // MATCH_PARENT and WRAP_CONTENT are negative constants, so a width given by either also
        // passes this test and is replaced by the screen width in pixels.
        if (priceTitleLayout.getLayoutParams().width < DensityUtil.getScreenWidth()) {
            ViewGroup.LayoutParams params = priceTitleLayout.getLayoutParams();
            params.width = DensityUtil.getScreenWidth();
            priceTitleLayout.setLayoutParams(params);
        }
        priceScrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // dipToPx of 0 is 0, so this tests for the left end of the scroll range.
                if (priceScrollView.getScrollX() == DensityUtil.dipToPx(getResources().getDisplayMetrics(), 0)) {
                    leftShadowView.setVisibility(View.INVISIBLE);

                } else if (priceScrollView.getScrollX() == (priceScrollView.getChildAt(0).getWidth() - priceScrollView.getWidth() + DensityUtil.dipToPx(getResources().getDisplayMetrics(), 0))) {
                    // The branch above compares against the maximum scroll offset, which is the
                    // content width minus the viewport width.
                    rightShadowView.setVisibility(View.INVISIBLE);

                } else {
                    // Away from both ends, both shadows are shown; the checks skip setting a
                    // visibility that is already in place.
                    if (leftShadowView.getVisibility() != View.VISIBLE) {
                        leftShadowView.setVisibility(View.VISIBLE);
                    }
                    if (rightShadowView.getVisibility() != View.VISIBLE) {
                        rightShadowView.setVisibility(View.VISIBLE);
                    }
                }
                // Returning true for ACTION_UP keeps that event from the scroll view's own
                // onTouchEvent; every other event returns false and scrolls normally.
                return event.getAction() == MotionEvent.ACTION_UP;
            }
        });
    }

    /**
     * The index must lie within the strip's children, which renderPriceTabs built, or getChildAt
     * returns null and the casts fail.
     */
    protected void highlightPriceTab(int index) {
        int childCount = priceTitleLayout.getChildCount();
        // Every tab is reset to black with 16sp price and 12sp unit text first, so only the chosen
        // tab stays highlighted.
        for (int i = 0; i < childCount; i++) {
            ((TextView) ((LinearLayout) priceTitleLayout.getChildAt(i)).getChildAt(0)).setTextColor(Color.BLACK);
            ((TextView) ((LinearLayout) priceTitleLayout.getChildAt(i)).getChildAt(1)).setTextColor(Color.BLACK);

            ((TextView) ((LinearLayout) priceTitleLayout.getChildAt(i)).getChildAt(0)).setTextSize(16);
            ((TextView) ((LinearLayout) priceTitleLayout.getChildAt(i)).getChildAt(1)).setTextSize(12);
        }
        ((TextView) ((LinearLayout) priceTitleLayout.getChildAt(index)).getChildAt(0)).setTextColor(getResources().getColor(R.color.common_button));
        ((TextView) ((LinearLayout) priceTitleLayout.getChildAt(index)).getChildAt(1)).setTextColor(getResources().getColor(R.color.common_button));
        ((TextView) ((LinearLayout) priceTitleLayout.getChildAt(index)).getChildAt(0)).setTextSize(20);
    }

    /**
     * A null model shows the no-data view. Otherwise every getter must return a non-null string,
     * because isEmpty and trim are called on each one.
     */
    private void bindSeriesInfo(WeddingCelebrationSeriesInfoModel info) {
        if (info != null) {
            //组
            if (info.getEmcee().isEmpty()
                    && info.getMakeup().isEmpty()
                    && info.getShooting().isEmpty()
                    && info.getCameraShooting().isEmpty()
                    && info.getTeamOther().isEmpty()) {
                // The group is hidden only when all five fields are empty strings. This test does
                // not trim, but bindIntro does, so a field of only spaces keeps the group visible
                // while hiding its own bar.
                weddingGroupLayout.setVisibility(View.GONE);
            } else {
                weddingGroupLayout.setVisibility(View.VISIBLE);
                bindIntro(emceeBar, info.getEmcee());
                bindIntro(makeupBar, info.getMakeup());
                bindIntro(shootingBar, info.getShooting());
                bindIntro(cameraShootingBar, info.getCameraShooting());
                bindIntro(otherBar, info.getTeamOther());
            }

            if (info.getWeddingArea().isEmpty()
                    && info.getCeremonyArea().isEmpty()
                    && info.getWelcomeArea().isEmpty()) {
                arrangeGroupLayout.setVisibility(View.GONE);
            } else {
                arrangeGroupLayout.setVisibility(View.VISIBLE);
                bindIntro(welcomeBar, info.getWelcomeArea());
                bindIntro(ceremonyBar, info.getCeremonyArea());
                bindIntro(weddingAreaBar, info.getWeddingArea());
            }
            // These three sections have a single bar each, so empty text hides the whole group
            // rather than just the bar.
            bindIntroWithGroup(floricultureBar, floricultureGroupLayout, info.getFloriculture());
            bindIntroWithGroup(stageBar, stageGroupLayout, info.getStage());
            bindIntroWithGroup(additionalBar, additionalGroupLayout, info.getAdditionProject());
        } else {
            loadingLayout.showNoDataView5("暂无内容");
        }
    }

    /**
     * Whitespace-only text counts as empty. Visibility is set in both directions because the same
     * bars are rebound after each tab click.
     */
    private void bindIntro(DxlItemIntroBar introBar, String introMsg) {
        if (introMsg.trim().isEmpty()) {
            introBar.setVisibility(View.GONE);
        } else {
            introBar.setVisibility(View.VISIBLE);
            introBar.setIntroDescribed(introMsg);
        }
    }

    /**
     * Sets only the group's visibility and leaves the bar's own visibility as it was.
     */
    private void bindIntroWithGroup(DxlItemIntroBar introBar, RelativeLayout relativeLayout, String introMsg) {
        if (introMsg.trim().isEmpty()) {
            relativeLayout.setVisibility(View.GONE);
        } else {
            relativeLayout.setVisibility(View.VISIBLE);
            introBar.setIntroDescribed(introMsg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dataManager.reset("series_info_page_tag");
    }

}
