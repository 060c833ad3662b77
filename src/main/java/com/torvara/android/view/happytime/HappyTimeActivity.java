/*
 * Shows the user's first photo album, or a create prompt when there is none, and lets the user
 * edit, preview, share it or open an example. initView fills the view fields, binds the click
 * listeners and starts loadAlbums. Each successful load and every onResume run refreshAlbumView,
 * which reads only the shared AlbumList from ModelRegistry. Editing requests the same index again
 * before opening the edit screen. Sharing builds a link from the user id and the first album's
 * H_id and hands it, with a cover image, to ShareHelper.
 */
package com.torvara.android.view.happytime;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.happytime.AlbumModel;
import com.torvara.android.model.happytime.PhotoModel;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.library.controller.BusinessHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.AlbumList;
import unnamed.ApiClient;
import unnamed.DatabaseUpgrader;
import unnamed.DebouncedClickListener;
import unnamed.HappyTimeRequest;
import unnamed.LoginManager;
import unnamed.ModelRegistry;
import unnamed.ResultCode;
import unnamed.ShareHelper;

public class HappyTimeActivity extends BaseActivity {


    private DxlLoadingLayout loadingLayout;
    /**
     * Shared album model from ModelRegistry; every render and share reads only its first album.
     */
    private         AlbumList       albumRepository;
    private RelativeLayout backgroundLayout;
    private TextView albumNoneTv;
    private ImageView planeIv;
    private ImageView editAlbumIv;
    private ImageView albumIv;
    private ImageView shareAlbumIv;
    private RelativeLayout hasAlbumLayout;
    private RelativeLayout noAlbumLayout;

    /**
     * ImageLoader singleton used for the cover image; the share callbacks call getInstance again
     * instead of using this field.
     */
    private ImageLoader imageLoader;
    /**
     * Set only inside the share item handler, always to the first album, just before its title is
     * used in the share text.
     */
    private AlbumModel currentAlbum;

    private TextView createAlbumTv;
    private TextView albumNameTv;
    private TextView descriptionTv;

    @Override
    public Object initAnalyticsScreenName() {
        return "HappyTimeActivity";
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_happy_time);
        // Order matters: the listeners in bindClickListeners and the callbacks of loadAlbums use
        // the fields that initViews assigns.
        initViews();
        bindClickListeners();
        loadAlbums();
    }

    private void initViews() {
        albumRepository = (AlbumList) ModelRegistry.getByKey("h1");
        backgroundLayout = (RelativeLayout) findViewById(R.id.rl_background);
        albumNoneTv = (TextView) findViewById(R.id.tv_album_none);
        planeIv = (ImageView) findViewById(R.id.iv_plane);
        editAlbumIv = (ImageView) findViewById(R.id.edit_album_iv);
        albumIv = (ImageView) findViewById(R.id.album_iv);
        shareAlbumIv = (ImageView) findViewById(R.id.share_album_iv);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        noAlbumLayout = (RelativeLayout) findViewById(R.id.rl_no_album);
        hasAlbumLayout = (RelativeLayout) findViewById(R.id.rl_has_album);
        createAlbumTv = (TextView) findViewById(R.id.create_album_tv);
        albumNameTv = (TextView) findViewById(R.id.tv_album_name);
        descriptionTv = (TextView) findViewById(R.id.des_tv);
        imageLoader = ImageLoader.getInstance();

        descriptionTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        descriptionTv.getPaint().setAntiAlias(true);//抗锯齿
    }

    private void bindClickListeners() {
        // Every listener logs an Analytics event under 幸福时光 before acting. Edit and create both
        // lead to editAlbum, preview opens HappyTimeWebActivity, and the underlined description
        // opens HappyTimeExampleActivity.
        editAlbumIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                Analytics.onEvent(HappyTimeActivity.this, "幸福时光", "LoveAlbum_Edit", "编辑");
                editAlbum();
            }
        });
        shareAlbumIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                Analytics.onEvent(HappyTimeActivity.this, "幸福时光", "LoveAlbum_Share", "分享");
                shareAlbum();
            }
        });
        createAlbumTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                Analytics.onEvent(HappyTimeActivity.this, "幸福时光", "LoveAlbum_Create", "新建");
                editAlbum();
            }
        });
        albumIv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                Analytics.onEvent(HappyTimeActivity.this, "幸福时光", "LoveAlbum_Preview", "预览");
                jumpActivity(HappyTimeWebActivity.class);
            }
        });
        descriptionTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onViewClick(View v) {
                Analytics.onEvent(HappyTimeActivity.this, "幸福时光", "LoveAlbum_Help", "案例");
                jumpActivity(HappyTimeExampleActivity.class);
            }
        });
    }


    private void loadAlbums() {

        // Passes loadingLayout so the request has the loading view. On success the data argument
        // is ignored and the view is drawn from albumRepository; on error the loading layout shows
        // its failure state.
        new HappyTimeRequest(new ApiClient.RequestOptions()//
                .enableCache()//
                .withLoadingLayouts(loadingLayout)//
                .build()).loadIndex(new BusinessHandler(HappyTimeActivity.this) {
            @Override
            public void onDataReceived(Object data) {
                refreshAlbumView();
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                loadingLayout.loadFail();
            }
        });
    }


    /**
     * Only the first album is used. A null or empty list leaves both layouts untouched. The album
     * layout, once shown, hides the no-album one (an album just created replaces 创建相册).
     */
    private void refreshAlbumView() {
        if (albumRepository.getAlbums() != null && albumRepository.getAlbums().size() > 0) {
            // A first album whose H_id equals "" gets the no-album layout with its create button.
            // A null H_id does not match and falls into the album branch.
            if ("".equals(albumRepository.getAlbums().get(0).getH_id())) {
                noAlbumLayout.setVisibility(View.VISIBLE);
                hasAlbumLayout.setVisibility(View.GONE);
            } else {
                noAlbumLayout.setVisibility(View.GONE);
                hasAlbumLayout.setVisibility(View.VISIBLE);
                // The title is wrapped in 【】; a null title would show as 【null】.
                albumNameTv.setText("【" + albumRepository.getAlbums().get(0).getTitle() + "】");
                ArrayList<PhotoModel> photos = albumRepository.getAlbums().get(0).getData();
                // Only the first photo is used as the cover. With no photos, the plane icon and
                // the none text appear over the album_back_none background, and the cover image is
                // hidden.
                if (photos != null && photos.size() > 0) {
                    albumNoneTv.setVisibility(View.GONE);
                    planeIv.setVisibility(View.GONE);
                    backgroundLayout.setBackgroundResource(R.drawable.album_back_has);
                    albumIv.setVisibility(View.VISIBLE);

                    // RGB_565 stores two bytes per pixel, half of ARGB_8888, at the cost of alpha.
                    // Disk caching lets later visits reuse the cover.
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                            .cacheOnDisk(true)
                            .bitmapConfig(Bitmap.Config.RGB_565)
                            .build();
                    imageLoader.displayImage(photos.get(0).getPath(), albumIv, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            // Portrait covers are cropped to fill the view, while landscape and
                            // square ones are fitted whole. For example, 600x800 gives
                            // CENTER_CROP, and 800x800 or 800x600 gives FIT_CENTER.
                            if (loadedImage.getHeight() > loadedImage.getWidth()) {
                                albumIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else {
                                albumIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            }
                        }
                    });
                } else {
                    albumNoneTv.setVisibility(View.VISIBLE);
                    planeIv.setVisibility(View.VISIBLE);
                    backgroundLayout.setBackgroundResource(R.drawable.album_back_none);
                    albumIv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Redraws from the repository on every resume without a new request, so after the edit
        // screen closes the view reflects whatever albumRepository then holds.
        refreshAlbumView();
        super.onResume();
    }

    public void editAlbum() {
        // Editing starts only when DatabaseUpgrader.isNetworkAvailable() is true. Otherwise
        // the no-connection text is shown.
        if (DatabaseUpgrader.isNetworkAvailable()) {
            startEditAlbum();
        } else {
            showToast(getString(R.string.network_no_connect_text));
        }
    }

    private void startEditAlbum() {
        // Uses a progress dialog rather than the loading layout. The editor opens only after this
        // index request succeeds; on failure a retry toast is shown and nothing opens.
        showProgress("");
        new HappyTimeRequest(new ApiClient.RequestOptions()//
                .enableCache()//
                .build()).loadIndex(new BusinessHandler(HappyTimeActivity.this) {
            @Override
            public void onDataReceived(Object data) {
                dismissProgress();
                Intent intent = new Intent(HappyTimeActivity.this,HapyTimeEditAlbumActivity.class);
                startActivity(intent);
                // The edit screen slides in from the bottom.
                overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                dismissProgress();
                showToast("网络不稳定，请重试");
            }
        });


    }

    public void shareAlbum() {
        // The item handler does nothing when the album list is null or empty. Otherwise it builds
        // the share URL from the user id and the first album's H_id, appending isapp and utm
        // parameters.
        ShareHelper.getInstance().showShareDialogWithSms(this, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (albumRepository.getAlbums() != null && albumRepository.getAlbums().size() > 0) {
                    currentAlbum = albumRepository.getAlbums().get(0);
                    final String albumUrl = "http://event.example/M-HunLiXiu/LoveAlbum?user_id="
                            + LoginManager.getUserId() + "&album_id="
                            + albumRepository.getAlbums().get(0).getH_id()
                            + "&isapp=1" + "" +
                            "&utm_source=SNS&utm_medium=share";
                    // The cover path stays null when the album has no photos; each image load
                    // below then starts from that null path.
                    String pic = null;
                    if (currentAlbum.getData() != null && currentAlbum.getData().size() > 0) {
                        pic = currentAlbum.getData().get(0).getPath();
                    }
                    // String.valueOf turns a null tag into "null", which reaches default and
                    // shares nothing.
                    switch (String.valueOf(view.getTag())) {
                        case "weibo": // 微博分享
                            if (DatabaseUpgrader.isNetworkAvailable()) {
                                final String text = "#幸福时光#" + currentAlbum.getTitle()
                                        + "，快来看看我们分享的相册吧" + albumUrl + " ，通过@示例婚庆 APP就可以制作哦❤";
                                // Weibo gets a topic-tagged text with the link. If the cover fails
                                // to load, or completes with a null bitmap, the launcher icon is
                                // shared instead; a cancelled load shares nothing.
                                ImageLoader.getInstance().loadImage(pic, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        ShareHelper.getInstance().shareBitmapToWeiboDirect(HappyTimeActivity.this, bitmap, text);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        Bitmap bitmap = loadedImage != null ? loadedImage : BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        ShareHelper.getInstance().shareBitmapToWeiboDirect(HappyTimeActivity.this, bitmap, text);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            } else {
                                showToast(getString(R.string.network_no_connect_text));
                            }
                            break;
                        case "weixin_timeline":
                            if (DatabaseUpgrader.isNetworkAvailable()) {
                                // The timeline share puts the album title into the title and
                                // passes null as the description. The final argument is true here
                                // and false in the weixin_friend case.
                                final String title = "我们的幸福时光与您分享!" + currentAlbum.getTitle();
                                ImageLoader.getInstance().loadImage(pic, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        ShareHelper.getInstance().shareToWeChatWithImage(HappyTimeActivity.this, bitmap, title, null, albumUrl, true);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ShareHelper.getInstance().shareToWeChatWithImage(HappyTimeActivity.this, loadedImage, title, null, albumUrl, true);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            } else {
                                showToast(R.string.network_no_connect_text);
                            }
                            break;
                        case "weixin_friend":
                            if (DatabaseUpgrader.isNetworkAvailable()) {
                                // The friend share uses the album title as the title and adds a
                                // fixed description. As with the timeline share, a failed load
                                // falls back to the launcher icon.
                                ImageLoader.getInstance().loadImage(pic, options, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                                        ShareHelper.getInstance().shareToWeChatWithImage(HappyTimeActivity.this, bitmap, currentAlbum.getTitle(), "与您分享我们的幸福时光相册", albumUrl, false);
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                        ShareHelper.getInstance().shareToWeChatWithImage(HappyTimeActivity.this, loadedImage, currentAlbum.getTitle(), "与您分享我们的幸福时光相册", albumUrl, false);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            } else {
                                showToast(getString(R.string.network_no_connect_text));
                            }
                            break;
                        case "qq_client": // 分享到QQ空间
                            // Built from the cover path; the Qzone call below takes pic directly,
                            // and no image is preloaded for this target.
                            List<String> pictureList = new ArrayList<String>();
                            pictureList.add(pic);
                            if (DatabaseUpgrader.isNetworkAvailable()) {
                                ShareHelper.getInstance().shareToQzone(HappyTimeActivity.this, currentAlbum.getTitle(),
                                        "与你分享我们的幸福时光相册",
                                        albumUrl, pic);
                            } else {
                                showToast(getString(R.string.network_no_connect_text));
                            }
                            break;
                        case "message":
                            // The SMS share skips the isNetworkAvailable check that the
                            // other targets use.
                            String sendText = "我们的幸福时光与你分享!" + currentAlbum.getTitle()
                                    + "点击就可以看到啦~" + albumUrl;
                            // The message text carries the album title and link.
                            ShareHelper.getInstance().sendSms(HappyTimeActivity.this, "", sendText);
                            break;

                        default:
                            break;

                    }
                }
            }
        });
    }

}
