/*
 * A full-screen gallery shows a hotel's images, an optional video and each hall's images in one
 * pager. Beneath it sits a sliding panel that shows details for the hall or hotel currently on
 * screen. loadImages builds a flat list of URLs and a map from each position to a hall index. Each
 * page change reads that map, fades the info area out and back in with the right hall's fields,
 * and starts a delayed background task that blurs the current image into the backdrop. The
 * favorite star, the schedule button and the appointment button pass through a login call first.
 * The favorite requests report their results through shared models taken from ModelRegistry.
 * initView must run before anything else, because it binds every view and model that the other
 * methods dereference.
 */
package com.torvara.android.view.hotel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.hotel.Hall;
import com.torvara.android.model.hotel.HotelService;
import com.torvara.android.model.hotel.RollParamModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.order.BaseOrderActivity;
import com.torvara.android.widget.DxlImageVideoRollView;
import com.torvara.android.widget.photoview.PhotoView;
import com.torvara.android.widget.slidingLayout.DxlSlidingLayout;
import com.torvara.android.widget.slidingLayout.FrameLayoutIgnoreSlidingUp;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.videoplay.BaseVideoPlayer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import unnamed.GalleryUtils;
import unnamed.HotelRequest;
import unnamed.HotelDetail;
import unnamed.HotelSearchResult;
import unnamed.HotelMapCache;
import unnamed.HotelServiceCache;
import unnamed.UserSessionState;
import unnamed.ModelRegistry;
import unnamed.AppConfig;
import unnamed.PageId;
import unnamed.FavoriteResult;
import unnamed.LoginStatusListener;
import unnamed.LoginManager;
import unnamed.BitmapUtils;
import unnamed.Analytics;
import unnamed.PreferenceStore;
import unnamed.ResultCode;
import unnamed.NetworkUtils;
import unnamed.Logger;
import unnamed.NumberParser;

/**
 * The activity listens for clicks on both star views itself. The pager position, the hall index
 * and the blur task are kept in fields shared by the listeners below.
 */
public class HotelDetailImageActivity extends BaseOrderActivity implements View.OnClickListener {

    DxlImageVideoRollView imageRollView;
    DxlSlidingLayout slidingLayout;
    FrameLayoutIgnoreSlidingUp masterLayout;
    RelativeLayout titleBar;
    LinearLayout infoArea;
    HotelMapCache hallListModel;
    HotelServiceCache imageListModel;
    HotelSearchResult favoriteModel;
    HotelDetail hotelModel;
    ImageView blurImage, blurImage2;
    RelativeLayout allInfo;
    TextView titleView, heightView, areaView, shapeView, columnView, minPayView, minDeskView, maxDeskView,
            recommendDeskView;
    LinearLayout slaveHallInfo;
    TextView slaveTitle, slaveHeight, slaveArea, slaveShape, slaveColumn, slaveMinPay,
            slaveMinDesk, slaveMaxDesk, slaveRecommendDesk, slaveHallComment;

    LinearLayout slaveHotelInfo;
    TextView slaveHotelRemark;

    private RelativeLayout rlDressingRoom, rlMarriageRoom, rlChurch, rlEntryFee, rlParking;
    private RelativeLayout rlServiceFee, rlTurf, rlOpenFee;
    private TextView tvDressingRoom, tvMarriageRoom, tvChurch, tvEntryFee, tvParking;
    private TextView tvServiceFee, tvTurf, tvOpenFee;

    LinearLayout slaveServiceInfo;


    TextView hotelRemarkView;
    ImageView checkboxMark;
    ImageView slaveCheckboxMark;
    LinearLayout buttonArea;
    TextView hintView;
    TextView imageNumView;

    /**
     * Read from the "click_position" extra; defaults to 0 when absent. Only the value 2 changes
     * the layout of the list, by putting the video entry before the hotel images instead of after
     * them.
     */
    private int clickPosition;
    /**
     * Counts the blur results applied so far. Its parity chooses which of the two blur views
     * receives the next bitmap. It is reset to 0 when a task yields no bitmap.
     */
    private int toggleCount;
    /**
     * The single live blur task. updateBlurBackground cancels it before starting a replacement, so
     * only the newest page's snapshot can reach the screen.
     */
    private BlurSnapshotTask blurTask;
    private int imageCount;
    /**
     * Mirrors the "isHintShowed" preference. It becomes true the first time the slave panel starts
     * opening and is saved then.
     */
    private boolean hintShown;
    /**
     * Set only in onConfigurationChanged. While true, the sliding layout stays locked in both
     * dispatchTouchEvent and onConfigurationChanged.
     */
    private boolean landscape;
    private final String positionKey = "position";

    private ArrayList<Hall> halls = new ArrayList<>();
    /**
     * Hall index of the page on screen: -1 for hotel images and the video, -2 for a position with
     * no mapping, otherwise an index into the sorted halls list. onPageSelected compares against
     * it, so the info area re-animates only when the hall actually changes.
     */
    private int currentHallIndex;
    private boolean noHallSelected = true;
    private String hallId;
    private String imageUrl;
    private boolean ready = true;
    // image position -> hall index (-1 for hotel images)
    private SparseArray<Integer> imageHallIndex = new SparseArray<>();
    /**
     * True from a down event that lands inside buttonArea's visible rect until the next up event.
     */
    private boolean buttonAreaTouched;
    /**
     * Time of the last rotation, in milliseconds. onKeyDown swallows every key for 1000 ms after
     * it.
     */
    private long lastConfigChangeTime;
    /**
     * Roll view parameters keyed by URL string: one entry for the video cover and one for the
     * first image of each hall. A later put with the same URL replaces the earlier entry.
     */
    private HashMap<String, RollParamModel> paramModels = new HashMap<>();
    /**
     * "1" makes initAnalyticsScreenName return a StatModel instead of the plain class-name string.
     */
    private String fromSource = "";
    private HotelService hotelService;
    /**
     * The list the roll view shows. After loadImages its indexes are the same as the keys of
     * imageHallIndex, and the pager callbacks rely on that match.
     */
    private ArrayList<String> imageUrls;
    /**
     * URL of the image to open on. It is set to "" when the extra is missing or empty, so the
     * equals call in loadImages always has a non-null receiver.
     */
    private String clickImage = "";
    /**
     * Position the pager jumps to after loading. It stays 0 when no entry equals clickImage.
     */
    private int selectedIndex = 0;
    /**
     * Hotel description from the intent, rendered with Html.fromHtml in both the master view and
     * the slave view.
     */
    private String hotelRemarkText = "";
    private String hotelId;
    /**
     * Whether the hotel counts as favorited. It is always derived from hotelModel's region being
     * "1": at start, after a reload and after each favorite request.
     */
    private boolean collected = false;
    private NetworkChangeReceiver networkReceiver;

    /**
     * Binds every view, reads the shared models and intent extras, wires the sliding, pager and
     * star listeners, and finally loads the images. All three of these steps must come before any
     * page callback fires.
     */
    @Override
    public void initView(Bundle paramBundle) {
        // The theme is applied before setContentView so that the layout inflates with it.
        setTheme(R.style.CustomerTheme);
        setContentView(R.layout.hotel_detail_image_layout);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerNetworkReceiver();
        slidingLayout = (DxlSlidingLayout) findViewById(R.id.slidingLayout);
        masterLayout = (FrameLayoutIgnoreSlidingUp) slidingLayout.findViewById(R.id.master);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        infoArea = (LinearLayout) findViewById(R.id.info_area);
        imageRollView = (DxlImageVideoRollView) findViewById(R.id.image_roll_view);
        blurImage = (ImageView) findViewById(R.id.blur_image);
        blurImage2 = (ImageView) findViewById(R.id.blur_image2);

        allInfo = (RelativeLayout) findViewById(R.id.all_info);

        checkboxMark = (ImageView) findViewById(R.id.checkbox_mark);
        slaveCheckboxMark = (ImageView) findViewById(R.id.slave_checkbox_mark);

        buttonArea = (LinearLayout) findViewById(R.id.button_area);

        hintView = (TextView) findViewById(R.id.hint);
        imageNumView = (TextView) findViewById(R.id.image_num);
        hotelRemarkView = (TextView) findViewById(R.id.hotel_remark);
        titleView = (TextView) findViewById(R.id.title);
        heightView = (TextView) findViewById(R.id.height);
        areaView = (TextView) findViewById(R.id.area);
        shapeView = (TextView) findViewById(R.id.shape);
        columnView = (TextView) findViewById(R.id.column);
        minPayView = (TextView) findViewById(R.id.min_pay);
        minDeskView = (TextView) findViewById(R.id.min_desk);
        maxDeskView = (TextView) findViewById(R.id.max_desk);
        recommendDeskView = (TextView) findViewById(R.id.recommend_desk);

        slaveHallInfo = (LinearLayout) findViewById(R.id.slave_hall_info);

        slaveTitle = (TextView) findViewById(R.id.slave_title);
        slaveHeight = (TextView) findViewById(R.id.slave_height);
        slaveArea = (TextView) findViewById(R.id.slave_area);
        slaveShape = (TextView) findViewById(R.id.slave_shape);
        slaveColumn = (TextView) findViewById(R.id.slave_column);
        slaveMinPay = (TextView) findViewById(R.id.slave_min_pay);
        slaveMinDesk = (TextView) findViewById(R.id.slave_min_desk);
        slaveMaxDesk = (TextView) findViewById(R.id.slave_max_desk);
        slaveRecommendDesk = (TextView) findViewById(R.id.slave_recommend_desk);
        slaveHallComment = (TextView) findViewById(R.id.slave_hall_comment);


        slaveHotelInfo = (LinearLayout) findViewById(R.id.slave_hotel_info);
        slaveHotelRemark = (TextView) findViewById(R.id.slave_hotel_remark);

        slaveServiceInfo = (LinearLayout) findViewById(R.id.slave_service_info);

        rlDressingRoom = (RelativeLayout) findViewById(R.id.rl_dressing_room);
        rlMarriageRoom = (RelativeLayout) findViewById(R.id.rl_marriage_room);
        rlChurch = (RelativeLayout) findViewById(R.id.rl_church);
        rlEntryFee = (RelativeLayout) findViewById(R.id.rl_entry_fee);
        rlParking = (RelativeLayout) findViewById(R.id.rl_parking);
        rlServiceFee = (RelativeLayout) findViewById(R.id.rl_service_fee);
        rlTurf = (RelativeLayout) findViewById(R.id.rl_turf);
        rlOpenFee = (RelativeLayout) findViewById(R.id.rl_open_fee);

        tvDressingRoom = (TextView) findViewById(R.id.tv_dressing_room);
        tvMarriageRoom = (TextView) findViewById(R.id.tv_marriage_room);
        tvChurch = (TextView) findViewById(R.id.tv_church);
        tvEntryFee = (TextView) findViewById(R.id.tv_entry_fee);
        tvParking = (TextView) findViewById(R.id.tv_parking);
        tvServiceFee = (TextView) findViewById(R.id.tv_service_fee);
        tvTurf = (TextView) findViewById(R.id.tv_turf);
        tvOpenFee = (TextView) findViewById(R.id.tv_open_fee);


        // These four are shared instances looked up by key. addCollect and removeCollect later
        // read favoriteModel's status and write hotelModel's region through these same references.
        hallListModel = (HotelMapCache) ModelRegistry.get("24");
        imageListModel = (HotelServiceCache) ModelRegistry.get("25");
        favoriteModel = (HotelSearchResult) ModelRegistry.get("23");
        hotelModel = (HotelDetail) ModelRegistry.get("22");

        // The same "1" region rule is reapplied after every favorite request and after a reload.
        collected = "1".equals(hotelModel.getRegion());
        imageCount = hotelModel.getImages().size();
        hintShown = PreferenceStore.get(
                "app_state").getBoolean("isHintShowed",
                false);
        slidingLayout.setInterrupt(true);
        titleBar.setVisibility(View.VISIBLE);
        hintView.setVisibility(View.GONE);
        imageUrls = new ArrayList<String>();
        for (int i = 0; i < 1; i++) {
            imageUrls.add("");
        }
        setSwipeBackEnable(false);

        // Every listener and setting inside this block is applied only when the intent carries
        // extras. bindRollClick and loadImages run either way.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            Hall hall = (Hall) extras.getSerializable("hall");
            imageUrl = extras.getString("imageurl");
            hotelId = extras.getString("hotel_id");
            fromSource = extras.getString("fromIn");
            hotelRemarkText = extras
                    .getString("hotel_remark");
            // getInt returns 0 when the key is absent, which selects the "video after hotel
            // images" order.
            clickPosition = extras.getInt("click_position");
            clickImage = extras
                    .getString("click_image");
            if (TextUtils.isEmpty(clickImage)) {
                clickImage = "";
            }
            // A passed hall replaces the hallId and imageUrl read above, and clears
            // noHallSelected.
            if (hall != null) {
                hallId = hall.getHallId();
                imageUrl = hall.getImageUrl();
                noHallSelected = false;
            }

            if (hintShown) {
                hintView.setVisibility(View.GONE);
            }

            // Returning false lets the touch still reach the buttons. Both the down and the up
            // events only set the interrupt flag on the sliding layout.
            buttonArea.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            slidingLayout.setInterrupt(true);
                            break;
                        case MotionEvent.ACTION_UP:
                            slidingLayout.setInterrupt(true);
                            break;
                    }

                    return false;
                }
            });

            // The star changes only when already collected; otherwise it keeps the drawable the
            // layout gave it.
            if (LoginManager.isLoggedIn() && collected) {
                updateCollectIcon(collected);
            }
            // Opening the slave panel fully pins the screen to portrait and locks the master
            // layout. The first moment of closing hands orientation back to the sensor and unlocks
            // it.
            slidingLayout.setOnSlaveOpenStateChangedListener(new DxlSlidingLayout.OpenStateListener() {

                @Override
                public void onFullyOpened() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    masterLayout.setLayoutLocked(true);
                }

                @Override
                public void onCloseStart() {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    masterLayout.setLayoutLocked(false);
                }

                @Override
                public void onOpenStart() {
                    // The hint flag is saved the first time the panel begins to open, so later
                    // launches start with the hint hidden.
                    if (!hintShown) {
                        hintShown = true;
                        PreferenceStore.get("app_state")
                                .putBoolean("isHintShowed", true);
                        hintView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSlide(float f) {
                    // Below API 11 the views have no alpha, so any nonzero offset simply hides
                    // them. Otherwise the title fades to half at f = 1, and the info area fades
                    // three times faster, reaching 0 at f = 1/3; at f = 0.2 the alphas are 0.9 and
                    // 0.4.
                    if (Build.VERSION.SDK_INT < 11) {
                        if (f != 0.0F) {
                            titleBar.setVisibility(View.GONE);
                            allInfo.setVisibility(View.GONE);
                        } else {
                            titleBar.setVisibility(View.VISIBLE);
                            allInfo.setVisibility(View.VISIBLE);
                        }
                    } else {
                        titleBar.setAlpha((float) (1 - 0.5 * f));
                        allInfo.setAlpha(1 - 3 * f);
                    }
                }
            });

            checkboxMark.setOnClickListener(this);
            slaveCheckboxMark.setOnClickListener(this);

            imageRollView.showIndicator(false);
            imageRollView.setResizable(true);
            imageRollView.setInfinite(false);
            imageRollView.initImageRollView(imageUrls, false, ImageView.ScaleType.FIT_CENTER);
            imageRollView.getPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int index) {
                    // Folds the pager position into the range of imageUrls. The counter bolds the
                    // number before the slash: position 2 of 10 reads "3/10", with "3" at 1.25x
                    // size.
                    index = index % imageUrls.size();
                    SpannableString text = new SpannableString((index + 1) + "/" + imageUrls.size());
                    text.setSpan(new RelativeSizeSpan(1.25f), 0, text.toString().indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    imageNumView.setText(text);

                    // Position-to-hall lookup. A position beyond the map yields -2, which locks
                    // sliding.
                    int hallIndex = hallIndexAt(index);
                    if (currentHallIndex != hallIndex) {
                        currentHallIndex = hallIndex;
                        showHallInfo(hallIndex);
                    }
                    updateBlurBackground();
                    // If the video cover sits in the list and the newly selected page is any other
                    // position, a running video is paused.
                    int bookingPositon = imageUrls.indexOf(hotelModel.getVideoCover());
                    if (bookingPositon != -1 && bookingPositon != index) {
                        if (imageRollView.getVideoPlayerView() != null) {
                            imageRollView.getVideoPlayerView().pausePlay();
                        }

                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // While the pager drags or settles, the master layout is forced to dispatch
                    // touches; it stops when the pager goes idle.
                    switch (state) {
                        case ViewPager.SCROLL_STATE_DRAGGING:
                        case ViewPager.SCROLL_STATE_SETTLING:
                            slidingLayout.setInterrupt(true);
                            masterLayout.setForceDispatch(true);
                            break;
                        case ViewPager.SCROLL_STATE_IDLE:
                            slidingLayout.setInterrupt(true);
                            masterLayout.setForceDispatch(false);
                            break;
                    }
                }
            });
        }
        // Both calls need imageRollView from above. loadImages also needs clickPosition and
        // clickImage from the extras.
        bindRollClick();
        loadImages();

    }

    /**
     * Listens for connectivity broadcasts, which NetworkChangeReceiver turns into a hint on the
     * video player.
     */
    private void registerNetworkReceiver() {
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

    }

    /**
     * On a tap, the tapped URL is looked up in paramModels. Only an entry whose hasVR is "true"
     * logs an analytics event and opens VRContentActivity with that entry's VR URL.
     */
    private void bindRollClick() {
        imageRollView.setOnImageRollViewClickListener(new DxlImageVideoRollView.OnImageRollViewClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                if (imageUrls.get(position) != null) {
                    if (paramModels.get(imageUrls.get(position)) != null) {
                        RollParamModel rollParamModel = paramModels.get(imageUrls.get(position));
                        if (rollParamModel.getHasVR().equals("true")) {
                            Analytics.onEvent(HotelDetailImageActivity.this, "酒店底板页", "B_HotelDetail_VR", "VR播放");
                            Intent intent = new Intent(HotelDetailImageActivity.this, VRContentActivity.class);
                            intent.putExtra("url", rollParamModel.getVrUrl());
                            jumpActivity(intent);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the flat list in a fixed order: hotel images with the video entry first or last
     * depending on clickPosition, then each hall's images in the sorted hall order. For example,
     * with 3 hotel images, a video, clickPosition 0, a VR hall A with 2 images and a plain hall B
     * with 1 image, the list is [h1,h2,h3,cover,a1,a2,b1]. The map becomes 0-3 to -1, 4-5 to 0,
     * and 6 to 1.
     */
    private void loadImages() {
        // Hotel image URLs and hall objects both come from intent extras, not from the shared
        // models.
        final ArrayList<String> list = (ArrayList<String>) getIntent().getSerializableExtra("key_images");
        halls = (ArrayList<Hall>) getIntent().getSerializableExtra("key_halls");
        // Clears the list and refreshes the roll view before new entries are added.
        imageUrls.clear();
        imageRollView.notifyDataSetChanged();
        if (clickPosition == 2) {
            if ("true".equals(hotelModel.getHasVideo())) {
                imageUrls.add(hotelModel.getVideoCover());
                // The video entry uses the video cover value as its URL, and putVideoParam
                // stores its parameters under the same string so the roll view can find them. With
                // clickPosition 2 the video comes first; otherwise it follows the hotel images.
                imageHallIndex.put(imageHallIndex.size(), -1);
                putVideoParam();
            }
            for (String image : list) {
                imageUrls.add(image);
                imageHallIndex.put(imageHallIndex.size(), -1);
            }
        } else {
            for (String image : list) {
                imageUrls.add(image);
                imageHallIndex.put(imageHallIndex.size(), -1);
            }
            if ("true".equals(hotelModel.getHasVideo())) {
                imageUrls.add(hotelModel.getVideoCover());
                imageHallIndex.put(imageHallIndex.size(), -1);
                putVideoParam();
            }
        }
        // The sorted list is stored back into halls. The indexes written into imageHallIndex below
        // point into this sorted order, and showHallInfo reads halls in the same order.
        halls = sortVrHallsFirst(halls);
        for (int index = 0; index < halls.size(); index++) {
            Hall h = halls.get(index);
            final List<String> images = h.getImages();
            if (images != null) {
                for (int i = 0; i < images.size(); i++) {
                    imageUrls.add(images.get(i));
                    // Only each hall's first image gets a parameter entry, so VR handling applies
                    // to that image alone.
                    if (i == 0) {
                        putRollParam(images.get(i), h);
                    }

                    // The key is the map's current size, so keys stay consecutive and match
                    // imageUrls positions. imageHallIndex is not cleared here, so this alignment
                    // holds only for one call on an empty map.
                    imageHallIndex.put(imageHallIndex.size(), index);
                }
            }
        }
        // Selects the first entry exactly equal to clickImage; when none matches, the gallery
        // opens on position 0.
        for (int i = 0; i < imageUrls.size(); i++) {
            if (clickImage.equals(imageUrls.get(i))) {
                selectedIndex = i;
                break;
            }
        }
        imageRollView.notifyDataSetChanged();
        final SpannableString text = new SpannableString("1/" + imageUrls.size());
        text.setSpan(new RelativeSizeSpan(1.25f), 0, text.toString().indexOf("/"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        imageNumView.setText(text);
        imageNumView.setText("1/" + imageUrls.size());
        // Hall info for the opening page comes from the selected entry's mapping, so opening on a
        // hall image shows that hall at once.
        currentHallIndex = imageHallIndex.get(selectedIndex);
        showHallInfo(currentHallIndex);
        updateBlurBackground();
        // The parameter map is handed to the roll view before it jumps to selectedIndex.
        imageRollView.setParamModelHashMap(paramModels);
        imageRollView.playImageByItem(selectedIndex);
    }

    /**
     * A stable split: halls whose hasVR is exactly "true" keep their relative order and come
     * first, followed by all the rest, including those with a null flag. For example, [A(no),
     * B(VR), C(VR)] becomes [B, C, A].
     */
    private ArrayList<Hall> sortVrHallsFirst(List<Hall> hallList) {
        ArrayList<Hall> vrHalls = new ArrayList<Hall>();
        ArrayList<Hall> others = new ArrayList<Hall>();
        for (Hall hall : hallList) {
            String hasVR = hall.getHasVR();
            if ("true".equals(hasVR)) {
                vrHalls.add(hall);
            } else {
                others.add(hall);

            }
        }
        vrHalls.addAll(others);
        return vrHalls;
    }

    /**
     * Every hall's first image gets an entry. A non-VR hall's entry is left at the model's
     * defaults; a VR hall's entry is marked VR (not video) and carries its VR URL and icon.
     */
    private void putRollParam(String url, Hall h) {
        RollParamModel rollParamModel = new RollParamModel();
        String hasVR = h.getHasVR();
        if (hasVR.equals("true")) {//有VR
            rollParamModel.setHasVideo("false");
            rollParamModel.setHasVR("true");
            rollParamModel.setVrUrl(h.getHallVR());
            rollParamModel.setDrawableResId(R.drawable.icon_hotel_vr_detail);
        }
        paramModels.put(url, rollParamModel);
    }

    /**
     * The video's parameters are stored under the video cover value, the same string added to
     * imageUrls as the video's cover.
     */
    private void putVideoParam() {
        // Marked as video and carrying the video URL, with the face image set to the cover string
        // and the same icon drawable as VR halls.
        RollParamModel rollParamModel = new RollParamModel();
        rollParamModel.setHasVideo("true");
        rollParamModel.setVideoUrl(hotelModel.getVideoUrl());
        rollParamModel.setVideoFaceImg(hotelModel.getVideoCover());
        rollParamModel.setDrawableResId(R.drawable.icon_hotel_vr_detail);
        this.paramModels.put(hotelModel.getVideoCover(), rollParamModel);
    }

    /**
     * Snapshots the current page in the background, shrinks and blurs it, then cross-fades it into
     * the backdrop on the main thread.
     */
    private class BlurSnapshotTask extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Page captured when the task starts. onPostExecute applies the result only if the pager
         * is still on that page.
         */
        private int pageIndex;

        @Override
        protected Bitmap doInBackground(Void... params) {
            pageIndex = imageRollView.getCurrentItem();
            try {
                // The 1.5 s wait makes rapid page flips cheap: each flip cancels the previous task
                // with interruption, and the interrupted sleep falls through to isCancelled, which
                // returns null without touching a bitmap.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isCancelled()) {
                Bitmap bitmap = imageRollView.getCurreBitmap();
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Compressing to JPEG and decoding back with a 160x120 sampled size gives the
                    // blur a small bitmap to work on.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 0, baos);
                    Bitmap bE = BitmapUtils.decodeSampledBitmap(baos.toByteArray(), 160, 120);
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Bitmap result = BitmapUtils.blur(
                            HotelDetailImageActivity.this, bE, 2);

                    // The intermediate bitmap is recycled once it is blurred; only the blur result
                    // is returned.
                    if ((bE != null) && (!bE.isRecycled())) {
                        bE.recycle();
                    }
                    System.gc();
                    return result;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap bm) {
            super.onPostExecute(bm);
            if (!isCancelled()) {
                // A null result clears both backdrops and restarts the toggle, so the next bitmap
                // fades in on blurImage2.
                if (bm == null) {
                    toggleCount = 0;
                    blurImage.setImageBitmap(null);
                    blurImage2.setImageBitmap(null);
                } else {
                    if (pageIndex == imageRollView.getCurrentItem()) {
                        // Even count: the new bitmap goes on blurImage2, which fades in over the
                        // old backdrop. Odd count: it goes on blurImage underneath, and blurImage2
                        // fades out to reveal it. Each fade lasts 300 ms, and the count advances
                        // only when the page has not changed.
                        if (toggleCount % 2 == 0) {
                            blurImage2.setImageBitmap(bm);

                            ObjectAnimator fadeIn = GalleryUtils.ofFloat(blurImage2, "alpha", new float[]{
                                    0.0F, 1.0F});
                            fadeIn.setDuration(300L);
                            fadeIn.start();
                        } else {
                            blurImage.setImageBitmap(bm);
                            ObjectAnimator fadeOut = GalleryUtils.ofFloat(blurImage2, "alpha", new float[]{
                                    1.0F, 0.0F});
                            fadeOut.setDuration(300L);
                            fadeOut.start();
                        }
                        toggleCount += 1;
                    }
                }
            }
        }

    }

    /**
     * Cancels the old task before starting a new one. THREAD_POOL_EXECUTOR keeps the task from
     * queuing behind other AsyncTasks on the default serial executor.
     */
    public void updateBlurBackground() {
        if (blurTask != null) {
            blurTask.cancel(true);
        }
        blurTask = new BlurSnapshotTask();
        blurTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void) null);
    }

    /**
     * The master star and the slave star both toggle the favorite.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.checkbox_mark:
            case R.id.slave_checkbox_mark:
                toggleCollect();
                break;
        }
    }

    /**
     * Logs the tap with the hotel id, then calls LoginManager.login. A true result removes or adds
     * the favorite depending on the current collected flag.
     */
    public void toggleCollect() {

        Map<String, String> valuesMap = new HashMap<String, String>();
        valuesMap.put("itemId", hotelId);
        Analytics.onEventWithParams(HotelDetailImageActivity.this, "酒店详情", "HotelDetail_Image_Favorite", "详情页_大图_收藏", valuesMap);


        LoginManager.login(HotelDetailImageActivity.this, new LoginStatusListener() {
            @Override
            public void onResult(boolean result) {
                if (result) {
                    if (collected) {
                        Analytics.onEvent(HotelDetailImageActivity.this, "酒店详情", "HotelDetail_CanCollect", "取消收藏");
                        removeCollect();
                    } else {
                        Analytics.onEvent(HotelDetailImageActivity.this, "酒店详情", "HotelDetail_Collect", "收藏");
                        addCollect();
                    }
                } else {
                    // On a false result the hotel detail is fetched again for the current city.
                    // The star is then set to checked only if region reads "1"; this path never
                    // sets it unchecked.
                    HotelRequest hotelRequest = new HotelRequest();
                    hotelRequest.loadHotelDetail(new BusinessHandler(HotelDetailImageActivity.this) {

                        @Override
                        public void onErrorReceived(ResultCode errorCode) {

                        }

                        @Override
                        public void onDataReceived(Object data) {
                            collected = "1".equals(hotelModel.getRegion());
                            if (collected) {
                                checkboxMark.setImageResource(R.drawable.item_checkbox_star_checked);
                                slaveCheckboxMark.setImageResource(R.drawable.item_checkbox_star_checked);
                            }
                        }
                    }, hotelId, AppConfig.getCurrentCity().getId());

                }
            }

            @Override
            public void onFailure() {

            }
        });

    }

    /**
     * Fades infoArea out over 300 ms, swaps its content in onAnimationEnd and fades it back in. -1
     * shows the hotel description, -2 locks sliding and hides the text, and any other value shows
     * that hall's fields.
     */
    public void showHallInfo(final int hallIndex) {
        ObjectAnimator anim = GalleryUtils.ofFloat(infoArea, "alpha", new float[]{1, 0});
        anim.setDuration(300L);
        anim.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationEnd(Animator animator) {
                // The slave panel switches to the hotel block. The service block is shown only
                // when hotelService is set.
                if (hallIndex == -1) // hotel
                {
                    hotelRemarkView.setText(Html.fromHtml(hotelRemarkText));
                    hotelRemarkView.setVisibility(View.VISIBLE);
                    infoArea.setVisibility(View.GONE);

                    slaveHallInfo.setVisibility(View.GONE);
                    slaveHotelInfo.setVisibility(View.VISIBLE);
                    slaveHotelRemark.setText(Html.fromHtml(hotelRemarkText));
                    slaveTitle.setText("酒店描述");

                    if (hotelService != null) {
                        slaveServiceInfo.setVisibility(View.VISIBLE);
                    }
                } else if (hallIndex == -2) {
                    // dispatchTouchEvent and onConfigurationChanged both keep the sliding layout
                    // locked for as long as currentHallIndex stays -2.
                    slidingLayout.setLocked(true);
                    hotelRemarkView.setVisibility(View.GONE);
                    infoArea.setVisibility(View.GONE);
                    titleView.setVisibility(View.GONE);

                } else {
                    hotelRemarkView.setVisibility(View.GONE);
                    infoArea.setVisibility(View.VISIBLE);

                    slaveHallInfo.setVisibility(View.VISIBLE);
                    slaveHotelInfo.setVisibility(View.GONE);
                    slaveServiceInfo.setVisibility(View.GONE);

                    // An index beyond the list returns before the fade-in below, so infoArea stays
                    // at alpha 0.
                    if (hallIndex >= halls.size()) {
                        return;
                    }

                    Hall hall = halls.get(hallIndex);

                    titleView.setText(hall.getName());
                    titleView.setVisibility(View.VISIBLE);

                    slaveTitle.setText(hall.getName());

                    // The master view joins the column, minimum-pay and desk-count fields into one
                    // line, separated by four spaces. The slave panel gives each field its own
                    // view. With only column "2" and min desks "10" set, args holds the column
                    // label ": 2", four spaces, then the min-desk label ": 10" and its unit.
                    String args = "";

                    // Each field shows only when it is non-null and non-empty; otherwise its
                    // master and slave views are hidden.
                    if ((hall.getHeight() != null) && (!hall.getHeight().equals(""))) {
                        heightView.setText("层高 : " + hall.getHeight() + "m");
                        heightView.setVisibility(View.VISIBLE);
                        slaveHeight.setText("层高 : " + hall.getHeight() + "m");
                        slaveHeight.setVisibility(View.VISIBLE);
                    } else {
                        heightView.setVisibility(View.GONE);
                        slaveHeight.setVisibility(View.GONE);
                    }

                    if ((hall.getArea() != null) && (!hall.getArea().equals(""))) {
                        areaView.setText("面积 : " + hall.getArea() + "\t㎡");
                        areaView.setVisibility(View.VISIBLE);
                        slaveArea.setText("面积 : " + hall.getArea() + " ㎡");
                        slaveArea.setVisibility(View.VISIBLE);
                    } else {
                        areaView.setVisibility(View.GONE);
                        slaveArea.setVisibility(View.GONE);
                    }

                    if ((hall.getnCloumn() != null) && (!hall.getnCloumn().equals(""))) {
                        args = args + "立柱 : " + hall.getnCloumn();
                        slaveColumn.setText("立柱 : " + hall.getnCloumn());
                        slaveColumn.setVisibility(View.VISIBLE);
                    } else {
                        columnView.setVisibility(View.GONE);
                        slaveColumn.setVisibility(View.GONE);
                    }

                    if ((hall.getMinPay() != null) && (!hall.getMinPay().equals(""))) {
                        args = args + "    " + "最低消费 : " + hall.getMinPay() + "桌";
                        slaveMinPay.setText("最低消费 : " + hall.getMinPay() + "桌");
                        slaveMinPay.setVisibility(View.VISIBLE);
                    } else {
                        minPayView.setVisibility(View.GONE);
                        slaveMinPay.setVisibility(View.GONE);
                    }

                    if ((hall.getMinDeskCount() != null) && (!hall.getMinDeskCount().equals(""))) {
                        args = args + "    " + "最小容纳桌数 : " + hall.getMinDeskCount() + "桌";
                        slaveMinDesk.setText("最小容纳桌数 : " + hall.getMinDeskCount() + "桌");
                        slaveMinDesk.setVisibility(View.VISIBLE);
                    } else {
                        minDeskView.setVisibility(View.GONE);
                        slaveMinDesk.setVisibility(View.GONE);
                    }

                    if ((hall.getMaxDeskCount() != null) && (!hall.getMaxDeskCount().equals(""))) {
                        args = args + "    " + "最大容纳桌数 : " + hall.getMaxDeskCount() + "桌";
                        slaveMaxDesk.setText("最大容纳桌数 : " + hall.getMaxDeskCount() + "桌");
                        slaveMaxDesk.setVisibility(View.VISIBLE);
                    } else {
                        maxDeskView.setVisibility(View.GONE);
                        slaveMaxDesk.setVisibility(View.GONE);
                    }

                    if ((hall.getnRecommendDeskCount() != null) && (!hall.getnRecommendDeskCount().equals(""))) {
                        args = args + "    " + "最佳容纳桌数 : " + hall.getnRecommendDeskCount() + "桌";
                        slaveRecommendDesk.setText("最佳容纳桌数 : " + hall.getnRecommendDeskCount() + "桌");
                        slaveRecommendDesk.setVisibility(View.VISIBLE);
                    } else {
                        recommendDeskView.setVisibility(View.GONE);
                        slaveRecommendDesk.setVisibility(View.GONE);
                    }

                    // columnView carries the joined line and is made visible even when args is
                    // empty.
                    columnView.setText(args);
                    columnView.setVisibility(View.VISIBLE);

                    // The slave comment is the introduction plus a newline, with the remark
                    // appended after it.
                    if (hall.getnIntroduction() != null) {
                        slaveHallComment.setText(hall.getnIntroduction() + "\n");
                    }
                    if (hall.getnRemark() != null) {
                        slaveHallComment.setText(slaveHallComment.getText().toString() + hall.getnRemark());
                    }

                    slaveHallComment.setVisibility(View.VISIBLE);
                }

                // Runs in every branch that reaches it, so content and fade-in stay paired.
                ObjectAnimator fadeIn = GalleryUtils.ofFloat(infoArea, "alpha", new float[]{0, 1});
                fadeIn.setDuration(300L);
                fadeIn.start();
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        anim.start();
    }

    /**
     * Positions missing from the map default to -2. With seven entries at 0-6, position 7 yields
     * -2.
     */
    public int hallIndexAt(int imageIndex) {
        return imageHallIndex != null ? imageHallIndex.get(imageIndex,
                Integer.valueOf(-2)) : -2;
    }

    /**
     * Runs before any child sees the event. It records button-area touches, sets forced dispatch
     * on down when the photo is zoomed past scale 1, and recomputes the sliding lock on every
     * event.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        PhotoView scalableView = imageRollView.getCurrentScalableView();

        Rect rect = new Rect();
        buttonArea.getGlobalVisibleRect(rect);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                buttonAreaTouched = true;
                slidingLayout.setInterrupt(true);
            }
        }

        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                if (scalableView != null) {
                    masterLayout.setForceDispatch(scalableView.getScale() > 1.0D);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (buttonAreaTouched) {
                    slidingLayout.setInterrupt(true);
                }
                buttonAreaTouched = false;
                masterLayout.setForceDispatch(false);
                break;
        }
        // Sliding stays locked while in landscape, while zoomed past scale 1, or on an unmapped
        // position.
        if (scalableView != null) {
            slidingLayout.setLocked(landscape
                    || scalableView.getScale() > 1.0d
                    || (currentHallIndex == -2));
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

    }

    /**
     * Stores the current pager item under positionKey.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(positionKey, imageRollView.getCurrentItem());
    }

    /**
     * Opened with fromSource "1", the screen reports as a StatModel page; otherwise it reports the
     * class name.
     */
    @Override
    public Object initAnalyticsScreenName() {
        if ("1".equals(fromSource)) {
            return new StatModel(PageId.P_Hotel_Pictures);
        } else {
            return "HotelDetailImageActivity";
        }
    }

    /**
     * Keys are swallowed for a second after a rotation. Back goes first to the video player, then
     * closes an open slave panel, and only then reaches the base activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // ignore keys shortly after a rotation
        if (System.currentTimeMillis() - lastConfigChangeTime < 1000) {
            return true;
        }
        if (android.view.KeyEvent.KEYCODE_BACK == keyCode) {
            // A true return means the player consumed the back press.
            boolean bBackPress = BaseVideoPlayer.backPress();
            if (bBackPress) {
                return true;
            } else if (slidingLayout.isOpened) {
                slidingLayout.close();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records the rotation time for onKeyDown. Landscape hides the hint, counter, info and
     * buttons; portrait shows the counter again. The sliding lock follows the same landscape or -2
     * rule as dispatchTouchEvent.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        lastConfigChangeTime = System.currentTimeMillis();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            hintView.setVisibility(View.GONE);
            imageNumView.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            landscape = false;
            imageNumView.setVisibility(View.VISIBLE);
        }

        allInfo.setVisibility(landscape ? View.GONE : View.VISIBLE);
        buttonArea.setVisibility(landscape ? View.GONE : View.VISIBLE);
        slidingLayout.setLocked(landscape || (currentHallIndex == -2));

        slidingLayout.setRemeasure(landscape);
    }

    /**
     * Schedule and appointment buttons, in their master and slave forms, both pass through
     * LoginManager.login before navigating.
     */
    public void onButtonClick(View view) {
        switch (view.getId()) {
            case R.id.check:
            case R.id.slave_check:
                Map<String, String> map = new HashMap<String, String>();
                map.put("itemId", hotelId);
                Analytics.onEventWithParams(HotelDetailImageActivity.this, "酒店图片详情", "HotelDetail_Image_Schedule", "详情页_大图_档期查询", map);

                LoginManager.login(HotelDetailImageActivity.this, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean result) {
                        // HotelDateActivity opens with the hotel id whatever value result carries.
                        Intent intent = new Intent(HotelDetailImageActivity.this, HotelDateActivity.class);
                        intent.putExtra("hotel_id", hotelId);
                        jumpActivity(intent);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            case R.id.appoint:
            case R.id.slave_appoint:
                LoginManager.login(HotelDetailImageActivity.this, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean result) {
                        // Unlike the schedule button, this one logs its analytics event only after
                        // the login call reports back.
                        Map<String, String> map1 = new HashMap<String, String>();
                        map1.put("itemId", hotelId);
                        Analytics.onEventWithParams(HotelDetailImageActivity.this, "酒店图片详情", "HotelDetail_Image_Reserve", "详情页_大图_预约看店", map1);
                        jumpActivity(AppointmentActivity.class);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
                break;
            default:
            {
                break;
            }
        }
    }

    /**
     * Shows progress, sends the favorite request and dismisses progress on either callback. The
     * star is recomputed from region after any received response.
     */
    private void addCollect() {
        try {
            showProgress("正在收藏...");
            HotelRequest hotelRequest = new HotelRequest();
            hotelRequest.favoriteHotel(new BusinessHandler(this) {

                @Override
                public void onErrorReceived(ResultCode errorCode) {
                    dismissProgress();
                    showToast("收藏失败");
                }

                @Override
                public void onDataReceived(Object data) {
                    dismissProgress();
                    // Status is read from the shared favoriteModel, not from the data argument.
                    HotelSearchResult.SearchStatus status = favoriteModel.getStatus();
                    if (status.getCode().equals(FavoriteResult.add_success.getStatus())) {
                        showToast("收藏成功");
                        favoriteModel.setUnfavoritedHotelId("");
                        hotelModel.setRegion("1");
                        UserSessionState userSessionState = (UserSessionState) ModelRegistry.get("51");
                        // The stored favorite count is parsed and incremented, so "5" becomes "6".
                        userSessionState.setFavoriteCount(String.valueOf(NumberParser.toInt(userSessionState.getFavoriteCount()) + 1));

                    } else {
                        Logger.log("----" + status.getMessage());
                        showToast(status.getMessage());
                        // Besides a success, a "-2" status code also sets region to "1", so the
                        // star turns checked for it.
                        if ("-2".equals(status.getCode())) {
                            hotelModel.setRegion("1");
                        }
                    }
                    // collected follows the region flag, which only a success or "-2" sets to "1".
                    collected = "1".equals(hotelModel.getRegion());
                    updateCollectIcon(collected);
                }
            }, hotelId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of addCollect: on delete_success it records the hotel as unfavorited, sets region to
     * "0" and decrements the count, so "6" becomes "5". Any other status only shows its message
     * and leaves region as it was.
     */
    private void removeCollect() {
        try {
            showProgress("正在取消收藏...");
            HotelRequest hotelRequest = new HotelRequest();
            hotelRequest.unfavoriteHotel(new BusinessHandler(this) {

                @Override
                public void onErrorReceived(ResultCode errorCode) {
                    dismissProgress();
                    showToast("取消收藏失败");
                }

                @Override
                public void onDataReceived(Object data) {
                    dismissProgress();
                    HotelSearchResult.SearchStatus status = favoriteModel.getStatus();
                    if (status.getCode().equals(FavoriteResult.delete_success.getStatus())) {
                        showToast("取消收藏成功");
                        favoriteModel.setUnfavoritedHotelId(hotelId);
                        hotelModel.setRegion("0");
                        UserSessionState userSessionState = (UserSessionState) ModelRegistry.get("51");
                        userSessionState.setFavoriteCount(String.valueOf(NumberParser.toInt(userSessionState.getFavoriteCount()) - 1));

                    } else {
                        showToast(status.getMessage());
                    }
                    // collected follows the region flag, which only a success sets to "0".
                    collected = "1".equals(hotelModel.getRegion());

                    updateCollectIcon(collected);

                }
            }, hotelId);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the master star and the slave star showing the same state.
     */
    public void updateCollectIcon(boolean collected) {
        if (collected) {
            checkboxMark.setImageResource(R.drawable.item_checkbox_star_checked);
            slaveCheckboxMark.setImageResource(R.drawable.item_checkbox_star_checked);
        } else {
            checkboxMark.setImageResource(R.drawable.item_checkbox_start_unchecked);
            slaveCheckboxMark.setImageResource(R.drawable.item_checkbox_start_unchecked);
        }
    }

    /**
     * Goes through onKeyDown, so the rotation delay and the player-then-panel back order apply to
     * the on-screen arrow too.
     */
    public void backArrowClick(View view) {
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }


    public void closeSlave(View view) {
        slidingLayout.close();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * On a connectivity broadcast, any network type string other than "WIFI", "NOCONNECTION" or
     * "UNKNOW" makes an existing video player show its network-change hint.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (android.net.ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                String netState = NetworkUtils.getNetworkType(context);
                switch (netState) {
                    case "WIFI":
                    case "NOCONNECTION":
                    case "UNKNOW":
                        break;
                    default:
                        if (imageRollView.getVideoPlayerView() != null)
                            imageRollView.getVideoPlayerView().showNetChangeHintView();
                        break;

                }
            }
        }
    }

    /**
     * Pauses any video player when the activity leaves the foreground.
     */
    @Override
    protected void onPause() {

        super.onPause();
        if (imageRollView != null) {
            if (imageRollView.getVideoPlayerView() != null) {
                imageRollView.getVideoPlayerView().pausePlay();
            }
        }
    }

    /**
     * Releases all videos, clears animations and unregisters the receiver from initView before the
     * base class tears down.
     */
    @Override
    protected void onDestroy() {

        BaseVideoPlayer.releaseAllVideos();
        GalleryUtils.clearAllAnimations();
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }

        super.onDestroy();
    }

}
