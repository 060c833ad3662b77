/*
 * Shows one album's photos as a vertical list, along with the business name and score, and offers
 * sharing and links to the business and its series. initView finds the views, then
 * readIntentExtras fills the ids from the intent, and only then does loadAlbum request the album
 * detail with those ids. The success handler ignores its data argument and reads the result from
 * the AlbumState fetched from ModelRegistry. showAlbum then builds AlbumAdapter over the image
 * paths, and each row resizes itself to its picture's aspect ratio once the bitmap arrives.
 */
package com.torvara.android.view.travel;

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
import com.torvara.android.model.wedding.WeddingBizDetailAlbumModel;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.view.wedding.WeddingBizDetailActivity;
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

import unnamed.AlbumState;
import unnamed.ApiClient;
import unnamed.DensityUtil;
import unnamed.ModelRegistry;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;

public class TravelDetailAlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shared album state taken from ModelRegistry in initView; showAlbum and the share handler
     * both read the loaded album from here rather than from the request callback.
     */
    private AlbumState model;

    private DxlTitleView titleView;
    private DxlLoadMoreListView listView;
    private AlbumAdapter adapter;
    private DxlLoadingLayout loadingLayout;

    private String albumName;
    private String albumId;
    private String bizId;
    private String bizName;
    private String pageType;
    /**
     * Image URLs shown by AlbumAdapter. It starts empty, is replaced by the album's list in
     * showAlbum, and the same list is handed to the full-screen viewer.
     */
    private List<String> imgPaths = new ArrayList<String>();
    /**
     * Screen width in pixels, read in readIntentExtras and used as every row's width when its
     * height is computed.
     */
    private int imageWidth;
    private TextView goBizView;
    private TextView seriesView;
    private TextView bizNameView;
    private RatingBar ratingBar;
    private TextView commentLabel;

    /**
     * The ids default to empty strings, so without an intent loadAlbum and the business links send
     * empty strings rather than null. When an intent is present it overwrites them, with null for
     * any missing extra.
     */
    public TravelDetailAlbumActivity() {
        this.albumId = "";
        this.bizId = "";
        this.bizName = "";
        this.pageType = "";
    }

    @Override
    public Object initAnalyticsScreenName() {
        return this.getScreenName();
    }

    public String getScreenName() {
        return "TravelDetailAlbumActivity";
    }

    @Override
    public void initView(final Bundle bundle) {
        this.setContentView(R.layout.travel_detail_album_layout);
        // The same default drawable covers loading, an empty URI and failure. Images are
        // subsampled and cached on disk, and RGB_565 uses two bytes per pixel.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load_default)
                .showImageForEmptyUri(R.drawable.image_load_default)
                .showImageOnFail(R.drawable.image_load_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Must be assigned before loadAlbum runs, because the success callback dereferences it in
        // showAlbum.
        this.model = (AlbumState) ModelRegistry.getByKey("85");
        this.loadingLayout = (DxlLoadingLayout) this
                .findViewById(R.id.loadingLayout);
        this.listView = (DxlLoadMoreListView) this
                .findViewById(R.id.image_listView);
        this.titleView = (DxlTitleView) this.findViewById(R.id.titleView);
        this.goBizView = (TextView) this.findViewById(R.id.go_biz);
        this.seriesView = (TextView) this.findViewById(R.id.series);
        this.bizNameView = (TextView) this.findViewById(R.id.biz_name);
        this.ratingBar = (RatingBar) this.findViewById(R.id.rating_bar);
        this.commentLabel = (TextView) this.findViewById(R.id.comment_label);
        // Order matters: readIntentExtras writes into bizNameView and titleView, so those views
        // must be found first, and loadAlbum needs the ids that readIntentExtras reads.
        this.bindListeners();
        this.readIntentExtras();
        this.loadAlbum();
    }

    // ---- 页面事件绑定 ----

    private void bindListeners() {
        this.goBizView.setOnClickListener(this);
        this.seriesView.setOnClickListener(this);
        this.titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                final TravelDetailAlbumActivity this$0 = TravelDetailAlbumActivity.this;
                this$0.showShareDialog();
            }

            @Override
            public void onRightClick2() {
            }
        });
    }

    private void readIntentExtras() {
        this.imageWidth = DensityUtil.getScreenWidth();
        if (this.getIntent() != null) {
            this.albumName = this.getIntent().getStringExtra("album_name");
            this.albumId = this.getIntent().getStringExtra("album_id");
            this.bizId = this.getIntent().getStringExtra("biz_id");
            this.bizName = this.getIntent().getStringExtra("biz_name");
            this.pageType = this.getIntent().getStringExtra("page_type");
            // The intent's business name shows at once; showAlbum later replaces it with the name
            // from the loaded album.
            this.bizNameView.setText(this.bizName);
        }
        this.titleView.setTitle(this.albumName);
    }

    private void loadAlbum() {
        // The loading layout is attached to the request options, and caching is enabled for this
        // request.
        final WeddingPhotoApi weddingApi = new WeddingPhotoApi(
                new ApiClient.RequestOptions()
                        .withLoadingLayouts(new DxlBaseLoadingLayout[]{this.loadingLayout})
                        .enableCache().build());
        weddingApi.getAlbumDetail(new BusinessHandler(this) {
            @Override
            public void onDataReceived(final Object data) {
                TravelDetailAlbumActivity.this.showAlbum();
            }

            @Override
            public void onErrorReceived(final ResultCode resultCode) {
            }
        }, this.albumId, this.bizId, this.pageType);
    }

    private void showAlbum() {
        // Reads the album from the shared state, not from the callback's data argument.
        final WeddingBizDetailAlbumModel model = this.model.getAlbum();
        this.imgPaths = model.getImg_paths();
        // With no paths the adapter is never set and the loading layout shows its no-photo
        // message, so AlbumAdapter only ever works on a non-empty list.
        if (this.imgPaths != null && this.imgPaths.size() > 0) {
            this.adapter = new AlbumAdapter();
            this.listView.setAdapter(this.adapter);
        } else {
            this.loadingLayout.showNoPhotoData("暂无照片");
        }
        final String total_main_score = model.getTotal_main_score();
        // An empty score leaves the rating bar untouched. Any non-empty score sets the stars, but
        // only a score above zero also puts the number in the label and restyles it. So "0" gives
        // zero stars and an unchanged label, while "4.5" gives 4.5 stars and the label "4.5".
        if (!TextUtils.isEmpty(total_main_score)) {
            this.ratingBar.setRating(Float.parseFloat(model.getTotal_main_score()));
            if (Float.parseFloat(total_main_score) > 0.0f) {
                this.commentLabel.setText(total_main_score);
                this.commentLabel.setTextAppearance(this, R.style.text_14_ff608e);
            }
        }
        this.bizNameView.setText(model.getBiz());
    }

    private void showShareDialog() {
        // The listener runs only when an item is tapped and reads the album at that moment, so the
        // share text and URL reflect whatever album has been loaded by then.
        ShareHelper.getInstance().showShareDialog(this,
                new ShareHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        final WeddingPageData pageData = (WeddingPageData) ModelRegistry.getByKey("61");
                        // Share text comes from a page tip held in ModelRegistry; it falls back to
                        // a fixed message when the tip content is empty.
                        String shareText = pageData.getTip(TipKey.ShareSheYingDetail)
                                .getContent();
                        // Appends fixed utm_source and utm_medium query parameters to the album's
                        // WAP URL.
                        final String shareUrl = TravelDetailAlbumActivity.this.model
                                .getAlbum().getWap_url()
                                + "?utm_source=SNS&utm_medium=share";
                        if (TextUtils.isEmpty(shareText)) {
                            shareText = "通过示例婚庆预订还能参加满1000返100活动，你也来看看吧！！";
                        }

                        // Positions 0 and 1 both share to WeChat and differ only in the final
                        // flag. Position 2 posts the text and URL, joined by a space, to Weibo.
                        // Any other position does nothing.
                        switch (position) {
                            case 0:
                                ShareHelper.getInstance().shareToWeChat(
                                        TravelDetailAlbumActivity.this, null,
                                        shareText, shareUrl, false);
                                break;
                            case 1:
                                ShareHelper.getInstance().shareToWeChat(
                                        TravelDetailAlbumActivity.this, null,
                                        shareText, shareUrl, true);
                                break;
                            case 2:
                                ShareHelper.getInstance().shareToWeibo(
                                        TravelDetailAlbumActivity.this,
                                        shareText + " " + shareUrl);
                                break;
                        }
                    }
                });
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.go_biz:
                final Intent intent = new Intent(this,
                        WeddingBizDetailActivity.class);
                intent.putExtra("biz_id", this.bizId);
                this.jumpActivity(intent);
                break;
            case R.id.series:
                // The fragment is handed over through a static field on FragmentContainerActivity,
                // so it must be assigned before the container activity starts.
                final TravelSeriesListFragment contentFragment = new TravelSeriesListFragment();
                contentFragment.setBizId(this.bizId);
                FragmentContainerActivity.contentFragment = contentFragment;
                this.jumpActivity(FragmentContainerActivity.class);
                break;
        }
    }

    /**
     * Shows one image per row from imgPaths and is created only when that list is non-empty.
     */
    class AlbumAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return TravelDetailAlbumActivity.this.imgPaths.size();
        }

        @Override
        public Object getItem(final int n) {
            return TravelDetailAlbumActivity.this.imgPaths.get(n);
        }

        @Override
        public long getItemId(final int n) {
            return n;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup viewGroup) {
            // Rows are recycled: a new row and its holder are inflated only when there is none to
            // reuse, and every later step works on whichever row is returned.
            if (convertView == null) {
                final ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater
                        .from(TravelDetailAlbumActivity.this)
                        .inflate(R.layout.wedding_biz_detail_album_item_layout,
                                null);
                holder.image = (DxlImageLayout) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }
            final DxlImageLayout image = ((ViewHolder) convertView.getTag()).image;
            // The listener is set again on every bind, so a recycled row opens the viewer at its
            // current position, not the one it first showed.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final Intent intent = new Intent(
                            TravelDetailAlbumActivity.this,
                            SimpleImageActivity.class);
                    // The viewer receives the whole path list and the tapped index, for example
                    // startIndex 2 for the third row.
                    intent.putExtra("startIndex", position);
                    intent.putStringArrayListExtra("urls",
                            (ArrayList) TravelDetailAlbumActivity.this.imgPaths);
                    TravelDetailAlbumActivity.this
                            .jumpActivity(intent);
                }
            });
            image.displayImage(TravelDetailAlbumActivity.this.imgPaths.get(position),
                    new DxlImageLayout.ImageLoadingCallbackAdapter() {
                        @Override
                        public void onLoadingComplete(final String url,
                                                      final DxlImageLayout dxlImageLayout, final Bitmap bitmap) {
                            // Scales each row to the bitmap's aspect ratio at full screen width.
                            // For example, with imageWidth 1080 and an 800x600 bitmap the row is
                            // 1080 * 600 / 800 = 810 px tall. Multiplying before dividing keeps
                            // integer precision.
                            image.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT, TravelDetailAlbumActivity.this.imageWidth
                                    * bitmap.getHeight() / bitmap.getWidth()));
                        }
                    });
            return convertView;
        }

        /**
         * Holds a row's image view so recycled rows skip findViewById.
         */
        class ViewHolder {
            DxlImageLayout image;
        }
    }
}
