/*
 * Shows one album of a wedding business as a vertical list of full-width photos, along with the
 * business name, its score and links to the business and to its series. initView finds the views,
 * wires the clicks, reads the album, business and page ids from the launching Intent, then
 * requests the album. When the request reports data, showAlbum reads the AlbumState held in
 * DataCache and fills the list and the rating. The share dialog and the series link read the album
 * from that same cached object.
 */
package com.torvara.android.view.wedding;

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
import com.torvara.android.view.FragmentContainerActivity;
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

import unnamed.AlbumState;
import unnamed.ApiClient;
import unnamed.DataCache;
import unnamed.DensityUtil;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.TipKey;
import unnamed.WeddingPhotoApi;
import unnamed.WeddingPageData;

/**
 * Keeps the ids read from the Intent and the views that are filled after the album request;
 * bizDetailData is fetched once in initView and reused by showAlbum, the share dialog and the
 * series click.
 */
public class WeddingBizDetailAlbumActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Screen width in pixels, read in readIntentExtras; it becomes the row width when each photo's
     * height is scaled.
     */
    private int screenWidth;
    private AlbumAdapter albumAdapter;
    private DxlLoadMoreListView imageListView;
    /**
     * Starts empty and is replaced by the album's path list in showAlbum; the adapter and the
     * photo viewer read this field on every use rather than holding their own copy.
     */
    private List<String> imagePaths = new ArrayList<String>();
    private String albumName;
    /**
     * These empty-string defaults survive only when there is no Intent, because a missing extra
     * overwrites them with null.
     */
    private String albumId = "";
    private String bizId = "";
    private String bizName = "";
    private String pageType = "";
    private TextView goBizView;
    private TextView seriesView;
    private DxlTitleView titleView;
    private TextView bizNameView;
    private RatingBar ratingBar;
    private TextView commentLabel;
    private AlbumState bizDetailData;
    private DxlLoadingLayout loadingLayout;

    @Override
    public Object initAnalyticsScreenName() {
        return getScreenName();
    }

    public String getScreenName() {
        return "WeddingBizDetailAlbumActivity";
    }

    @Override
    public void initView(Bundle bundle) {
        setContentView(R.layout.wedding_biz_detail_album_layout);
        // Assigns the inherited options field: the default drawable is shown while loading and for
        // empty or failed URIs, files are cached on disk, and RGB_565 stores two bytes per pixel
        // instead of four.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_load_default)
                .showImageForEmptyUri(R.drawable.image_load_default)
                .showImageOnFail(R.drawable.image_load_default)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Fetched from the cache before the request is sent; showAlbum later reads the album from
        // this same object, not from the data passed to onDataReceived.
        bizDetailData = (AlbumState) DataCache.getByKey("85");
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        imageListView = (DxlLoadMoreListView) findViewById(R.id.image_listView);
        titleView = (DxlTitleView) findViewById(R.id.titleView);
        goBizView = (TextView) findViewById(R.id.go_biz);
        seriesView = (TextView) findViewById(R.id.series);
        bizNameView = (TextView) findViewById(R.id.biz_name);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        commentLabel = (TextView) findViewById(R.id.comment_label);

        // The order matters: the views must already be found before listeners are bound, and
        // loadAlbum sends the ids that readIntentExtras has just stored.
        bindListeners();
        readIntentExtras();
        loadAlbum();
    }

    private void bindListeners() {
        goBizView.setOnClickListener(this);
        seriesView.setOnClickListener(this);
        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                showShareDialog();
            }

            @Override
            public void onRightClick2() {
            }
        });
    }

    private void readIntentExtras() {
        screenWidth = DensityUtil.getScreenWidth();
        if (getIntent() != null) {
            albumName = getIntent().getStringExtra("album_name");
            albumId = getIntent().getStringExtra("album_id");
            bizId = getIntent().getStringExtra("biz_id");
            bizName = getIntent().getStringExtra("biz_name");
            pageType = getIntent().getStringExtra("page_type");
            // Setting the name here means it appears before the album request returns.
            bizNameView.setText(bizName);
        }
        // This runs even without an Intent, in which case albumName is still null.
        titleView.setTitle(albumName);
    }

    private void loadAlbum() {
        // Passes loadingLayout to the request options and enables caching; the album, business and
        // page-type ids from the Intent are the request arguments.
        new WeddingPhotoApi(new ApiClient.RequestOptions()
                .withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout})
                .enableCache()
                .build())
                .getAlbumDetail(new BusinessHandler(this) {
                    @Override
                    public void onErrorReceived(ResultCode resultCode) {
                    }

                    @Override
                    public void onDataReceived(Object data) {
                        // The data argument is not used; showAlbum reads bizDetailData instead.
                        showAlbum();
                    }
                }, albumId, bizId, pageType);
    }

    private void showAlbum() {
        imagePaths = bizDetailData.getAlbum().getImg_paths();
        // A null or empty list leaves the list view without an adapter and switches the loading
        // layout to its no-photo message.
        if (imagePaths != null && imagePaths.size() > 0) {
            albumAdapter = new AlbumAdapter();
            imageListView.setAdapter(albumAdapter);
        } else {
            loadingLayout.showNoPhotoData("暂无照片");
        }
        String total_main_score = bizDetailData.getAlbum().getTotal_main_score();
        // The score string must parse as a float. For example, "4.5" sets the rating to 4.5 and
        // shows "4.5" in the label with the highlight style, while "0" sets the rating to 0 and
        // leaves the label unchanged.
        if (!TextUtils.isEmpty(total_main_score)) {
            ratingBar.setRating(Float.parseFloat(bizDetailData.getAlbum().getTotal_main_score()));
            if (Float.parseFloat(total_main_score) > 0) {
                commentLabel.setText(total_main_score);
                commentLabel.setTextAppearance(this, R.style.text_14_ff608e);
            }
        }
    }

    private void showShareDialog() {
        ShareHelper.getInstance().showShareDialog(this, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The share text is a tip from the page data cached under key "61", falling back
                // to the fixed text when it is empty; the link is the album's wap URL passed
                // through appendShareTrackingParams.
                String content = ((WeddingPageData) DataCache.getByKey("61")).getTip(TipKey.ShareSheYingDetail).getContent();
                String wap_url = bizDetailData.getAlbum().getWap_url();
                if (TextUtils.isEmpty(content))
                    content = "通过示例平台预订还能参加满1000返100活动，你也来看看吧！！";
                String shareUrl = ShareHelper.getInstance().appendShareTrackingParams(wap_url);

                // Position 0 calls shareToWeChat with false and position 1 with true, both passing
                // text and link separately; position 2 sends Weibo one string made of the text, a
                // space and the link; any other position does nothing.
                switch (position) {
                    case 0:
                        ShareHelper.getInstance().shareToWeChat(WeddingBizDetailAlbumActivity.this, null, content, shareUrl, false);
                        break;
                    case 1:
                        ShareHelper.getInstance().shareToWeChat(WeddingBizDetailAlbumActivity.this, null, content, shareUrl, true);
                        break;
                    case 2:
                        ShareHelper.getInstance().shareToWeibo(WeddingBizDetailAlbumActivity.this, content + " " + shareUrl);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_biz:
                // Opens the business detail screen, passing only the business id.
                Intent intent = new Intent(this, WeddingBizDetailActivity.class);
                intent.putExtra("biz_id", bizId);
                jumpActivity(intent);
                break;
            case R.id.series:
                BizSeriesFragment seriesFragment = new BizSeriesFragment();
                seriesFragment.setBizId(bizId);
                seriesFragment.setCooperatingFlag(bizDetailData.getAlbum().getCooperating_flag());
                // The fragment is handed over through a static field, so it must be set before
                // FragmentContainerActivity starts.
                FragmentContainerActivity.contentFragment = seriesFragment;
                jumpActivity(FragmentContainerActivity.class);
                break;
            default:
                break;
        }

    }

    /**
     * Rows map one to one onto imagePaths, and each item id is simply its position.
     */
    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imagePaths.size();
        }

        @Override
        public Object getItem(int position) {
            return imagePaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A holder is made only for a freshly inflated row; a recycled row already carries its
            // holder in its tag.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(WeddingBizDetailAlbumActivity.this).inflate(R.layout.wedding_biz_detail_album_item_layout, null);
                holder.imageLayout = (DxlImageLayout) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }
            final ViewHolder h = (ViewHolder) convertView.getTag();
            final DxlImageLayout imageLayout = h.imageLayout;
            // The click listener is set again on every bind, so a recycled row opens the viewer at
            // its current position rather than at the one it was first created for.
            imageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WeddingBizDetailAlbumActivity.this, SimpleImageActivity.class);
                    intent.putExtra("startIndex", position);
                    // The viewer receives the whole path list plus the tapped index, so it can
                    // start at that photo.
                    intent.putStringArrayListExtra("urls", (ArrayList<String>) imagePaths);
                    jumpActivity(intent);
                }
            });
            imageLayout.displayImage(imagePaths.get(position), new DxlImageLayout.ImageLoadingCallbackAdapter() {
                @Override
                public void onLoadingComplete(String imageUri, DxlImageLayout layout, Bitmap loadedImage) {
                    // The row keeps the photo's aspect ratio at full screen width. For example,
                    // with a width of 1080 and an 800×600 bitmap, the height is 1080*600/800 =
                    // 810; multiplying before dividing keeps the integer result precise.
                    imageLayout.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, screenWidth * loadedImage.getHeight() / loadedImage.getWidth()));
                }
            });
            return convertView;
        }

        class ViewHolder {
            DxlImageLayout imageLayout;
        }
    }
}
