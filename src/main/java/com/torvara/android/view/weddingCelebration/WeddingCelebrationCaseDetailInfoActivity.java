/*
 * Shows one wedding-celebration case: a list of its photos, its title, and the business name and
 * score, plus a share action and a link to the business page. initView binds the views, hides the
 * bottom bar, reads the case id from the launching intent and requests the detail. When the
 * request succeeds, showCaseData pulls the detail from the CelebrationCaseState held in DataCache
 * and fills the image adapter, title and score area. The share listener, the business button and
 * the image adapter all read that state and the caseImages list, so they expect showCaseData to
 * have run. onDestroy resets the shared state with a page tag.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseDetailModel;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.CelebrationCaseState;
import unnamed.DataCache;
import unnamed.DensityUtils;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.WeddingPlanApi;

/**
 * bindListeners registers only the go-to-business button with this listener, so onClick serves
 * that one view.
 */
public class WeddingCelebrationCaseDetailInfoActivity extends BaseActivity implements View.OnClickListener {


    private DxlLoadingLayout loadingLayout;
    private DxlLoadMoreListView imageListView;
    private DxlTitleView titleView;
    private View bottomLayout;
    private TextView goBizView, seriesView, bizNameView, commentLabel;
    private RatingBar ratingBar;

    /**
     * Shared case state from DataCache, read by the success path, the share dialog and the
     * business jump, and reset in onDestroy.
     */
    private CelebrationCaseState caseManager;
    private ImageAdapter imageAdapter;

    /**
     * Begins empty and is replaced in showCaseData by the model's list, which may be null; the
     * adapter is attached only when that list has entries.
     */
    private List<String> caseImages = new ArrayList<String>();
    /**
     * Holds "" until initView reads the "case_id_key" extra, and null if the launching intent
     * lacks that extra.
     */
    private String caseId = "";

    /**
     * Only the page id is recorded, so the result does not depend on whether initView has set
     * caseId yet.
     */
    @Override
    public Object initAnalyticsScreenName() {

        return new StatModel(PageId.P_HunQing_AnLi_Deatil);
    }

    /**
     * View lookups come before loadCaseData because the request is given loadingLayout and its
     * success path writes into these views.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        this.setContentView(R.layout.wedding_biz_detail_album_layout);

        // showCaseData later reads the fetched detail from this object, not from the handler's
        // data argument.
        caseManager = (CelebrationCaseState) DataCache.getByKey("87");
        // Sets the inherited options field: default placeholder while loading, for empty URIs and
        // on failure, in-sample scaling, disk caching, and RGB_565 bitmaps at two bytes per pixel.
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_default)
                .showImageForEmptyUri(R.drawable.image_load_default).showImageOnFail(R.drawable.image_load_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        imageListView = (DxlLoadMoreListView) findViewById(R.id.image_listView);
        titleView = (DxlTitleView) findViewById(R.id.titleView);
        bottomLayout = findViewById(R.id.bottom_layout);
        goBizView = (TextView) findViewById(R.id.go_biz);
        seriesView = (TextView) findViewById(R.id.series);
        seriesView.setVisibility(View.GONE);
        bizNameView = (TextView) findViewById(R.id.biz_name);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        commentLabel = (TextView) findViewById(R.id.comment_label);

        caseId = getIntent().getStringExtra("case_id_key");
        // The bottom bar becomes visible only in showCaseData, once a non-null detail exists.
        bottomLayout.setVisibility(View.GONE);

        bindListeners();
        loadCaseData();
    }

    private void bindListeners() {
        goBizView.setOnClickListener(this);
        // Only the first right-side title button acts, opening the share dialog; onLeftClick
        // returns false without acting.
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public void onRightClick1() {
                showShareDialog();
            }

            @Override
            public void onRightClick2() {
            }

            @Override
            public boolean onLeftClick() {
                return false;
            }
        });
    }

    /**
     * Creates a cached request bound to loadingLayout and asks for the detail of caseId; success
     * calls showCaseData.
     */
    private void loadCaseData() {
        WeddingPlanApi api = new WeddingPlanApi(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                .enableCache()
                .build());
        api.getPlanAnliDetail(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object data) {

                // The data argument is unused; the detail is fetched again through caseManager.
                showCaseData();
            }

            @Override
            public void onErrorReceived(ResultCode serverError) {
            }

        }, caseId);

    }

    /**
     * Nothing changes if the state holds no detail. With at least one image a new ImageAdapter is
     * attached; with a null or empty list the loading layout shows its no-photo message, while the
     * title, business name and bottom bar are still filled.
     */
    private void showCaseData() {
        WeddingCelebrationCaseDetailModel wcdModel = caseManager.getCaseDetail();
        if (wcdModel != null) {
            caseImages = wcdModel.getImages();
            if (caseImages != null && caseImages.size() > 0) {
                imageAdapter = new ImageAdapter();
                imageListView.setAdapter(imageAdapter);
            } else {
                loadingLayout.showNoPhotoData("暂无照片");
            }
            titleView.setTitle(wcdModel.getName());
            bizNameView.setText(wcdModel.getBizName());
            bottomLayout.setVisibility(View.VISIBLE);
            String biz_score = wcdModel.getBizScore();
            // Only an empty string or exactly "0" counts as no score; "0.0" passes this check and
            // shows the rating bar.
            if (!TextUtils.isEmpty(biz_score) && !"0".equals(biz_score)) {
                findViewById(R.id.rating_bar_none_score).setVisibility(View.GONE);
                ratingBar.setVisibility(View.VISIBLE);
                // The parsed score is used directly, so "4.3" gives 4.3; it must parse as a float
                // or parseFloat throws NumberFormatException.
                ratingBar.setRating(Float.parseFloat(biz_score));
                // Only a positive score replaces the label text and applies the 14 style; "0.0"
                // sets a rating of 0 and leaves the label's text and style unchanged.
                if (Float.parseFloat(biz_score) > 0) {
                    commentLabel.setText(biz_score);
                    commentLabel.setTextAppearance(this, R.style.text_14_ff608e);
                }
            } else {
                // Without a score the placeholder view shows and the bar turns INVISIBLE rather
                // than GONE, so its layout space stays reserved.
                findViewById(R.id.rating_bar_none_score).setVisibility(View.VISIBLE);
                ratingBar.setVisibility(View.INVISIBLE);
                commentLabel.setTextAppearance(this, R.style.text_12_999999);
            }
        }

    }

    /**
     * 显示分享到
     */
    private void showShareDialog() {
        // The detail is read at tap time, not when the dialog opens; the wap URL gets tracking
        // parameters appended before sharing.
        ShareHelper.getInstance().showShareDialog(WeddingCelebrationCaseDetailInfoActivity.this, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                String wapUrl = caseManager.getCaseDetail().getWapUrl();
                String urlString = ShareHelper.getInstance().appendShareTrackingParams(wapUrl);
                String wechatstr = "我在示例平台找到了理想中的婚庆团队，花最少的钱，办最梦幻的婚礼！现在通过示例平台预定婚礼策划享受多重优惠，再送豪华大礼包，你也来看看吧！";
                // Positions 0 and 1 differ only in the last boolean passed to shareToWeChat;
                // position 2 joins the Weibo text and URL into one string, and other positions do
                // nothing.
                switch (position) {
                    case 0://wechat
                        ShareHelper.getInstance().shareToWeChat(WeddingCelebrationCaseDetailInfoActivity.this, null,
                                wechatstr, urlString, false);
                        break;
                    case 1://wechat circle
                        ShareHelper.getInstance().shareToWeChat(WeddingCelebrationCaseDetailInfoActivity.this, null,
                                wechatstr, urlString, true);
                        break;
                    case 2://weibo
                        String weibostr = "我在@示例平台 找到了理想中的婚庆团队，花最少的钱，办#最梦幻的婚礼#现在通过示例平台预定婚礼策划享受多重优惠，再送豪华大礼包，你也来看看吧! ";
                        ShareHelper.getInstance().shareToWeibo(WeddingCelebrationCaseDetailInfoActivity.this,
                                weibostr + urlString);
                        break;
                    default:
                        break;
                }

            }
        });
    }

    /**
     * Each tap records an analytics event, then opens WeddingCelebrationDetailActivity carrying
     * the detail's business id as "biz_id".
     */
    @Override
    public void onClick(View v) {
        Analytics.onEvent(this, "婚庆案例底板页", "HunQingALDB_JinRuShangJiaTab", "进入商家");
        Intent goBizIntent = new Intent(this, WeddingCelebrationDetailActivity.class);
        goBizIntent.putExtra("biz_id", caseManager.getCaseDetail().getBizId());
        jumpActivity(goBizIntent);
    }


    /**
     * Serves one row per URL in caseImages, with item ids equal to positions.
     */
    class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return caseImages.size();
        }

        @Override
        public Object getItem(int position) {
            return caseImages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // New rows are inflated and tagged with a holder only when convertView is null;
            // recycled rows take the holder from their tag.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(WeddingCelebrationCaseDetailInfoActivity.this).inflate(R.layout.wedding_biz_detail_album_item_layout, parent, false);

                holder.imageLayout = (DxlImageLayout) convertView.findViewById(R.id.image);

                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            final DxlImageLayout imageLayout = holder.imageLayout;
            // The listener is rebound each time so a recycled row opens the viewer at its current
            // position with the full URL list.
            imageLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent i = new Intent(WeddingCelebrationCaseDetailInfoActivity.this, SimpleImageActivity.class);
                    i.putExtra("startIndex", position);
                    // The cast needs the model's list to be an ArrayList at runtime, because
                    // putStringArrayListExtra accepts only ArrayList.
                    i.putStringArrayListExtra("urls", (ArrayList<String>) caseImages);
                    jumpActivity(i);
                }
            });
            // Once loaded, the row height follows the bitmap's aspect ratio at full screen width:
            // a 1080 px screen with a 800x600 bitmap gives 1080*600/800 = 810 px; multiplying
            // first keeps integer precision.
            imageLayout.displayImage(caseImages.get(position), new DxlImageLayout.ImageLoadingCallbackAdapter() {
                @Override
                public void onLoadingComplete(String url, DxlImageLayout layout, Bitmap bitmap) {
                    //刷新高度
                    imageLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            DensityUtils.getScreenWidth() * bitmap.getHeight() / bitmap.getWidth()));

                }
            });
            return convertView;
        }

        class ViewHolder {
            DxlImageLayout imageLayout;
        }
    }


    /**
     * After the base teardown the shared state is reset with "case_detail_page_tag", because
     * DataCache holds it rather than this activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        caseManager.reset("case_detail_page_tag");
    }
}
