/*
 * Shows one wedding-celebration case. It reads a case id and a business id from the launching
 * intent, fetches the case detail, and fills a list: the header holds style tags, address, subject
 * and price, the rows are the album images, and the footer holds series info and two share
 * buttons. The fetched model is copied into fields (business name, case name, phone, share URL,
 * first image) that the click handlers read later. Clicks go through one onClick switch into
 * consulting, booking, sharing and favorite flows that start with LoginManager.login, plus phone
 * calls and jumps to the series and shop pages. Favorite state is a "0"/"1" string kept in
 * favState and mirrored in the favor icon.
 */
package com.torvara.android.view.weddingCelebration;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.OrderModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationCaseDetailModel;
import com.torvara.android.model.weddingCelebration.WeddingCelebrationSeriesDetailModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.view.order.BaseSubmitSuccessFragment;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.roundedimageview.RoundedImageView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.Analytics;
import unnamed.BizJsonBuilder;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.HomeApi;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.NumberParser;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.WeddingPageData;
import unnamed.WeddingPlanApi;

/**
 * The class is its own OnClickListener, so every button in the layout, header and footer shares
 * the single onClick dispatch below.
 */
public class WeddingCelebrationSimpleWorksDetailActivity extends BaseActivity implements
        View.OnClickListener {

    private DxlLoadingLayout loadingLayout;
    private DxlLoadMoreListView listView;
    private ImageView backButton;
    private ImageView shareButton;
    private ImageView favorButton;
    protected TextView albumName;
    private TextView bizNameView;
    private RoundedImageView bizLogo;
    private TextView bizEntrance;
    private ImageView bizTag;
    /**
     * Set by the detail request and null until the first matching response arrives; fillCaseDetail
     * and the series button both read it.
     */
    private WeddingCelebrationCaseDetailModel caseDetail;
    private AlbumAdapter albumAdapter;

    // top
    private View styleLayout;
    private View addressLayout;
    private View subjectLayout;
    private View priceLayout;
    private TextView style1View;
    private TextView style2View;
    private TextView style3View;
    private ImageView styleLine1;
    private ImageView styleLine2;
    private TextView addressView;
    private TextView subjectView;
    private TextView priceView;

    // footer
    private TextView weddingPriceView;
    private TextView marketPriceView;
    private TextView saleNumView;// saleCount
    private TextView seriesButton;
    private TextView seriesNameView;
    private ImageView shareWechatButton;
    private ImageView shareFriendsButton;

    /**
     * Album URLs backing AlbumAdapter. It is created as an ArrayList, so the adapter's cast when
     * passing it to the image viewer holds. fillCaseDetail appends to it rather than replacing it.
     */
    private List<String> imageUrls = new ArrayList<String>();
    /**
     * caseId and bizId start as empty strings. initView replaces them with intent extras, which
     * are null if the extra is absent. fillCaseDetail may later replace bizId with the model's own
     * id.
     */
    protected String caseId = "";
    protected String bizId = "";
    protected String phoneNumber = "";
    protected String bizName = "";
    protected String caseName = "";
    /**
     * First album image; its URL is loaded for the share bitmap and passed directly for the
     * qq_client share.
     */
    protected String firstImageUrl = "";
    /**
     * Case web URL with share-tracking query parameters appended. It stays null until the detail
     * loads, and shareToPlatform shares nothing while it is empty.
     */
    protected String shareUrl;
    /**
     * "1" means favorited and "0" means not; requestFavoriteChange flips it only after the server
     * answers with code "1".
     */
    protected String favState = "0";
    /**
     * Bitmap from the last completed load of firstImageUrl, passed to the image-based share calls.
     */
    private Bitmap shareBitmap = null;
    protected String wapUrl = "";

    /**
     * Screen statistics carry the page id plus whatever bizId and caseId hold at the moment this
     * is called.
     */
    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_HunQing_DetailZP, bizId, caseId);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.wedding_simple_works_detail_album_layout);

        listView = (DxlLoadMoreListView) findViewById(R.id.listView_layout);
        backButton = (ImageView) findViewById(R.id.back);
        albumName = (TextView) findViewById(R.id.tv_album_name);
        favorButton = (ImageView) findViewById(R.id.favor);
        shareButton = (ImageView) findViewById(R.id.share_thread);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        bizLogo = (RoundedImageView) findViewById(R.id.biz_logo);
        bizNameView = (TextView) findViewById(R.id.biz_name);
        bizEntrance = (TextView) findViewById(R.id.biz_entrance);
        bizTag = (ImageView) findViewById(R.id.biz_tag);
        bizEntrance.setOnClickListener(this);

        // The header and footer must be inflated here, before loadCaseDetail, because creating
        // them assigns the style, address, price and series fields that fillCaseDetail writes to.
        listView.addHeaderView(createHeaderView());
        listView.addFooterView(createFooterView());

        // Fixes the list height to the screen height in pixels minus 48, 64 and 50 dp, each
        // converted to pixels, so the list takes only the space left after those three fixed
        // heights.
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = DensityUtil.getScreenHeight()
                - DensityUtil.dip2px(this, 48.0F)
                - DensityUtil.dip2px(this, 64.0F)
                - DensityUtil.dip2px(this, 50.0F);
        listView.setLayoutParams(layoutParams);

        // Both ids have to be read before loadCaseDetail, which sends caseId with the request.
        caseId = getIntent().getStringExtra("cases_id");
        bizId = getIntent().getStringExtra("biz_id");

        backButton.setOnClickListener(this);
        favorButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        TextView orderButton = (TextView) findViewById(R.id.order_yuyue);
        orderButton.setText(R.string.weddingcelebration_case_detail_yuyue);
        findViewById(R.id.order_consultant).setOnClickListener(this);
        orderButton.setOnClickListener(this);
        findViewById(R.id.hotel_phonenumber).setOnClickListener(this);

        loadCaseDetail();
    }

    /**
     * Requests the detail for caseId, showing the loading layout during the request, with caching
     * enabled. Only a WeddingCelebrationCaseDetailModel result is applied. The error callback is
     * empty, so on failure the page keeps its inflated state.
     */
    private void loadCaseDetail() {
        new WeddingPlanApi(
                new RequestOptions.Builder()
                        .withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout })
                        .enableCache()
                        .build()).getPlanAnliDetail(new BusinessHandler(this) {

            @Override
            public void onDataReceived(Object obj) {
                if (obj instanceof WeddingCelebrationCaseDetailModel) {
                    caseDetail = (WeddingCelebrationCaseDetailModel) obj;
                    fillCaseDetail();
                }
            }

            @Override
            public void onErrorReceived(ResultCode errorInfo) {
            }
        }, caseId);
    }

    /**
     * Copies the case detail into the header, album, footer and business bar, and into the fields
     * that later click handlers use. It does nothing while caseDetail is null.
     */
    private void fillCaseDetail() {

        if (caseDetail != null) {
            // fill design style
            List<String> tags = caseDetail.getStyleTags();
            // Only the first three tags are shown, and each later tag also reveals the separator
            // before it. For tags [A, B], style1 shows A, separator 1 and style2 show B, and
            // separator 2 and style3 keep their layout visibility. Tags past the third are
            // skipped.
            if (tags.size() > 0) {
                styleLayout.setVisibility(View.VISIBLE);

                for (int i = 0; i < tags.size(); i++) {
                    if (i == 0) {
                        style1View.setText(tags.get(i));
                        style1View.setVisibility(View.VISIBLE);
                    } else if (i == 1) {
                        styleLine1.setVisibility(View.VISIBLE);
                        style2View.setVisibility(View.VISIBLE);
                        style2View.setText(tags.get(i));
                    } else if (i == 2) {
                        styleLine2.setVisibility(View.VISIBLE);
                        style3View.setVisibility(View.VISIBLE);
                        style3View.setText(tags.get(i));
                    }
                }
            } else {
                styleLayout.setVisibility(View.GONE);
            }

            // Address, subject and minimum price each follow the same pattern: the text is set
            // first, then the whole row is hidden when the value is empty, so an empty value
            // leaves no blank row.
            addressView.setText(caseDetail.getAddress());
            if (TextUtils.isEmpty(caseDetail.getAddress())) {
                addressLayout.setVisibility(View.GONE);
            } else {
                addressLayout.setVisibility(View.VISIBLE);
            }

            subjectView.setText(caseDetail.getSubject());
            if (TextUtils.isEmpty(caseDetail.getSubject())) {
                subjectLayout.setVisibility(View.GONE);
            } else {
                subjectLayout.setVisibility(View.VISIBLE);
            }

            priceView.setText(caseDetail.getPriceMin());
            if (TextUtils.isEmpty(caseDetail.getPriceMin())) {
                priceLayout.setVisibility(View.GONE);
            } else {
                priceLayout.setVisibility(View.VISIBLE);
            }

            // fill album
            imageUrls.addAll(caseDetail.getImages());
            // The images were just appended to imageUrls. The first one becomes the share image,
            // and the adapter is created once and reused if this runs again.
            if (imageUrls != null && imageUrls.size() > 0) {
                firstImageUrl = imageUrls.get(0);
                if (albumAdapter == null) {
                    albumAdapter = new AlbumAdapter();
                }
                listView.setAdapter(albumAdapter);
            }

            // fill series info
            seriesNameView.setText(caseDetail.getSeriesName());
            // Series price is shown with a yen-sign prefix; the sales count text goes straight
            // into its view.
            weddingPriceView.setText("¥" + caseDetail.getSeriesPriceDxl());
            saleNumView.setText(caseDetail.getSeriesSalesNum());

            // These copies feed the booking payload, the call menu and the share texts later.
            bizName = caseDetail.getBizName();
            caseName = caseDetail.getName();
            phoneNumber = caseDetail.getThirdCall();

            // Logo options: the launcher icon is shown while loading, for an empty URI and on
            // failure. Images are subsampled by an integer factor, cached on disk, and decoded as
            // RGB_565, which uses 2 bytes per pixel instead of the 4 of ARGB_8888.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.ic_launcher) // resource or
                                                                // drawable
                    .showImageForEmptyUri(R.drawable.ic_launcher) // resource or
                                                                  // drawable
                    .showImageOnFail(R.drawable.ic_launcher) // resource or
                                                             // drawable
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();

            ImageLoader.getInstance().displayImage(caseDetail.getBizLogo(), bizLogo, options);

            // A layer value of "1" shows the business tag badge; any other value hides it.
            if (caseDetail.getLayer().equals("1")) {
                bizTag.setVisibility(View.VISIBLE);
            } else {
                bizTag.setVisibility(View.GONE);
            }
            // Only a non-empty model business id replaces bizId, so the intent's value survives
            // when the model has none.
            if (null != caseDetail.getBizId() && !caseDetail.getBizId().isEmpty()) {
                bizId = caseDetail.getBizId();
            }
            albumName.setText(caseName);
            bizNameView.setText(bizName);
            // 添加分享来源统计
            shareUrl = caseDetail.getWapUrl() + "?utm_source=SNS&utm_medium=share";
            wapUrl = caseDetail.getWapUrl();
        }
    }

    /**
     * Shows one row per URL in imageUrls. A view holder kept in the row's tag lets recycled rows
     * skip both inflation and the findViewById lookup.
     */
    class AlbumAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUrls.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder = null;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = LayoutInflater.from(WeddingCelebrationSimpleWorksDetailActivity.this)
                        .inflate(R.layout.wedding_works_detail_album_sub_item_layout, null);
                viewholder.imageLayout = (DxlImageLayout) convertView.findViewById(R.id.coverImage);
                convertView.setTag(viewholder);
            } else {
                viewholder = (ViewHolder) convertView.getTag();
            }

            // A null URL leaves the row's image and click listener untouched, so a recycled row
            // keeps what it showed before.
            if (imageUrls.get(position) != null) {
                viewholder.imageLayout.displayImage(imageUrls.get(position));
                // Tapping opens the full-screen viewer at this row's index with the whole URL
                // list, so the viewer can page through every album image; position is final so the
                // listener can capture it.
                viewholder.imageLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.onEvent(WeddingCelebrationSimpleWorksDetailActivity.this, "婚庆作品底板页", "B_HunQing_DetailZP_PhotoClick", "点击大图");
                        Intent intent = new Intent(WeddingCelebrationSimpleWorksDetailActivity.this, SimpleImageActivity.class);
                        intent.putExtra("startIndex", position);
                        intent.putStringArrayListExtra("urls", (ArrayList<String>) imageUrls);
                        jumpActivity(intent);
                    }
                });
            }

            return convertView;
        }

        class ViewHolder {
            DxlImageLayout imageLayout;
        }
    }

    /**
     * Inflated with a null parent because the list attaches header views itself; binding right
     * away fills the header fields.
     */
    private View createHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(
                R.layout.celebration_works_detail_album_sub_header_layout, null);

        bindHeaderViews(headerView);

        return headerView;
    }

    /**
     * Stores the header's style, address, subject and price views in fields for fillCaseDetail.
     */
    private void bindHeaderViews(View headerView) {
        styleLayout = headerView.findViewById(R.id.style_layout);

        style1View = (TextView) headerView.findViewById(R.id.style_1);
        style2View = (TextView) headerView.findViewById(R.id.style_2);
        style3View = (TextView) headerView.findViewById(R.id.style_3);

        styleLine1 = (ImageView) headerView.findViewById(R.id.style_line_1);
        styleLine2 = (ImageView) headerView.findViewById(R.id.style_line_2);

        addressLayout = headerView.findViewById(R.id.addr_layout);
        addressView = (TextView) headerView.findViewById(R.id.addr_view);

        subjectLayout = headerView.findViewById(R.id.subject_layout);
        subjectView = (TextView) headerView.findViewById(R.id.subject_view);

        priceLayout = headerView.findViewById(R.id.price_layout);
        priceView = (TextView) headerView.findViewById(R.id.price_view);
    }

    /**
     * The two footer share buttons route through onClick to shareByType.
     */
    private View createFooterView() {
        View footerView =
                LayoutInflater.from(this).inflate(
                        R.layout.celebration_works_detail_album_sub_footer_layout, null);

        shareWechatButton = (ImageView) footerView.findViewById(R.id.share_wechat);
        shareFriendsButton = (ImageView) footerView.findViewById(R.id.share_friends);
        shareFriendsButton.setOnClickListener(this);
        shareWechatButton.setOnClickListener(this);

        bindFooterViews(footerView);

        return footerView;
    }

    /**
     * The series button gets its listener here because the footer is the only place it exists.
     */
    private void bindFooterViews(View footerView) {
        seriesNameView = (TextView) footerView.findViewById(R.id.series_name);
        weddingPriceView = (TextView) footerView.findViewById(R.id.wedding_price);
        marketPriceView = (TextView) footerView.findViewById(R.id.market_price);
        saleNumView = (TextView) footerView.findViewById(R.id.sale_num);
        seriesButton = (TextView) footerView.findViewById(R.id.btn_series);
        seriesButton.setOnClickListener(this);
    }

    /**
     * Builds a statistics map with itemId set to the current bizId on every click, then dispatches
     * by view id. share_friends maps to mode 0 ("weixin_friend") and share_wechat maps to mode 1
     * ("weixin_timeline").
     */
    @Override
    public void onClick(View v) {
        Map<String, String> statParams = new HashMap<String, String>();
        statParams.put("itemId", bizId);
        switch (v.getId()) {
            case R.id.share_friends:
                shareByType(0);
                break;
            case R.id.share_wechat:
                shareByType(1);
                break;

            // Consulting opens an in-app web page once the login callback reports a result. The
            // page opens whether or not isSuccess is true, and the onFailure callback does
            // nothing.
            case R.id.order_consultant:
                Analytics.onEventWithParams(WeddingCelebrationSimpleWorksDetailActivity.this, "婚庆作品底板页", "B_HunQing_DetailZP_ZiXunBottom", "婚庆作品底板页_在线咨询", statParams);
                LoginManager.login(WeddingCelebrationSimpleWorksDetailActivity.this, new LoginStatusListener() {

                    @Override
                    public void onResult(boolean isSuccess) {
                        Intent reziIntent = new Intent(WeddingCelebrationSimpleWorksDetailActivity.this, BaseWebViewActivity.class);
                        reziIntent.putExtra("url", "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
                        reziIntent.putExtra("title", "");
                        reziIntent.putExtra("statModel", new StatModel(PageId.P_Consult_Single));
                        reziIntent.putExtra("titleRightIconShow", false);
                        jumpActivity(reziIntent);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.order_yuyue:
                submitAppointment(statParams);
                break;
            // A contact event is recorded here, and another one in the menu callback if the item
            // is picked.
            case R.id.hotel_phonenumber:
                Analytics.onEventWithParams(WeddingCelebrationSimpleWorksDetailActivity.this, "婚庆作品底板页", "B_HunQing_DetailZP_PhoneBottom", "联系商家", statParams);
                callBusiness(statParams);
                break;
            case R.id.back:
                finishActivity();
                break;
            case R.id.share_thread:
                share(v);
                break;
            // Opens the series page with the series id and business id from the loaded case
            // detail, under the same extra keys this activity reads.
            case R.id.btn_series:
                Analytics.onEventWithParams(WeddingCelebrationSimpleWorksDetailActivity.this, "婚庆作品底板页", "B_HunQing_DetailZP_XiangGuanTaoXi", "婚庆作品底板页_相关套系", statParams);
                Intent intent = new Intent(this, WeddingCelebrationSeriesDetailActivity.class);
                intent.putExtra("cases_id", caseDetail.getSeriesId());
                intent.putExtra("biz_id", caseDetail.getBizId());
                jumpActivity(intent);
                break;
            case R.id.favor:
                toggleFavorite(statParams);
                break;
            // Opens the shop page with bizId, which by now may be the model's id rather than the
            // intent's.
            case R.id.biz_entrance:
                Analytics.onEvent(WeddingCelebrationSimpleWorksDetailActivity.this, "婚庆作品底板页", "B_HunQing_DetailZP_QuDianPu", "去店铺");
                Intent shopIntent =
                        new Intent(WeddingCelebrationSimpleWorksDetailActivity.this,
                                WeddingCelebrationDetailActivity.class);
                shopIntent.putExtra("biz_id", bizId);
                jumpActivity(shopIntent);
                break;

            default:
                break;
        }

    }

    /**
     * Records the booking event, then, once login reports a result, submits a booking whose
     * payload is JSON with biz_id, biz_name and a fixed remark; isSuccess is not checked. A
     * loading dialog is attached as the start listener, and only an OrderModel response leads on.
     */
    private void submitAppointment(final Map<String, String> statParams) {
        Analytics.onEventWithParams(WeddingCelebrationSimpleWorksDetailActivity.this, "婚庆作品底板页", "B_HunQing_DetailZP_LingQuFangAnBottom", "婚庆作品底板页_免费领取设计方案", statParams);
        LoginManager.login(WeddingCelebrationSimpleWorksDetailActivity.this, new LoginStatusListener() {

            @Override
            public void onResult(boolean isSuccess) {
                Map<String, String> param = new HashMap<>();
                param.put("biz_id", bizId);
                param.put("biz_name", bizName);
                param.put("remark", "App婚庆作品预约下单");
                String paramStr = BizJsonBuilder.mapToJson(param);
                HomeApi api = new HomeApi(new RequestOptions.Builder()
                        .withStartListener(new LoadingDialogController(WeddingCelebrationSimpleWorksDetailActivity.this))
                        .build());
                api.submitBooking(new BusinessHandler(WeddingCelebrationSimpleWorksDetailActivity.this) {
                    @Override
                    public void onDataReceived(Object obj) {
                        if (obj instanceof OrderModel) {
                            // The success page is handed over through the static
                            // FragmentContainerActivity.contentFragment, so it must be assigned
                            // before that activity is launched.
                            BaseSubmitSuccessFragment submitSuccessFragment = null;
                            submitSuccessFragment = new WeddingCelebrationFavoriteFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("resourceId", R.drawable.ic_submit_success_3);
                            bundle.putString("successTitle", "提交成功，正在为您安排");
                            bundle.putBoolean("is_show_fav_btn", false);
                            bundle.putString("biz_id", bizId);
                            bundle.putString("is_fav", favState);
                            String cpPhoneNumber = phoneNumber;
                            // The description shows the business phone when it is present,
                            // otherwise the number from NumberParser.getServiceNumber().
                            bundle.putString("successDes", "商家会在24小时内与您取得联系\n请留意来电："+ (TextUtils.isEmpty(cpPhoneNumber) ? NumberParser.getServiceNumber() : cpPhoneNumber));
                            submitSuccessFragment.setArguments(bundle);
                            FragmentContainerActivity.contentFragment = submitSuccessFragment;
                            jumpActivity(FragmentContainerActivity.class);
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode errorInfo) {
                    }
                }, 28, "7", paramStr);
            }

            @Override
            public void onFailure() {
            }
        });
    }



    /**
     * Once login reports a result, records the share event and shows the share dialog without an
     * SMS option. The tapped item's tag, read as a string, becomes the platform flag. A login
     * failure shows a toast instead.
     */
    public void share(View view) {
        LoginManager.login(this, new LoginStatusListener() {

            @Override
            public void onResult(boolean isSuccess) {
                Analytics.onEvent(WeddingCelebrationSimpleWorksDetailActivity.this, "婚庆作品底板页",
                        "B_HunQing_DetailZP_FenXiang", "分享");
                if (favState.equals("1")) {
                }

                ShareHelper.getInstance().showShareDialogNoSms(WeddingCelebrationSimpleWorksDetailActivity.this, new ShareHelper.ItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        String flag = String.valueOf(view.getTag());
                        shareToPlatform(flag);
                    }
                });
            }

            @Override
            public void onFailure() {
                showToast("登陆失败");
            }
        }, true);
    }

    /**
     * Loads the first album image and builds the share inside the completion callback, so nothing
     * is shared until that image has loaded. Sharing happens only when shareUrl is non-empty, and
     * only for the flags weixin_friend, weixin_timeline, qq_client and weibo; any other flag does
     * nothing.
     */
    protected void shareToPlatform(final String flag) {
        ImageLoader.getInstance().loadImage(firstImageUrl, options,
                new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Stored so the bitmap-based share calls below can pass it.
                        shareBitmap = loadedImage;
                        WeddingPageData pageData = (WeddingPageData) ModelRegistry.getByKey("61");
                        String shareTitle = String.format(getString(R.string.share_common_title),bizName);
                        if (!pageData.getTipContent("Share_HunSha_ZuoPin").isEmpty()) {
                        }
                        if (!TextUtils.isEmpty(shareUrl)) {
                            // The friend and timeline branches call the same method but differ in
                            // their title text and the final boolean passed.
                            if (flag.equals("weixin_friend")) {
                                ShareHelper.getInstance().shareToWeChatWithImage(
                                        WeddingCelebrationSimpleWorksDetailActivity.this,
                                        shareBitmap, bizName, "婚庆案例欣赏:" + caseName,
                                        shareUrl, false);
                            } else if (flag.equals("weixin_timeline")) {
                                ShareHelper.getInstance().shareToWeChatWithImage(
                                        WeddingCelebrationSimpleWorksDetailActivity.this,
                                        shareBitmap, bizName + " 婚庆案例欣赏: " + caseName,
                                        bizName + " 婚庆案例欣赏: " + caseName,
                                        shareUrl, true);
                            } else if (flag.equals("qq_client")) {
                                // The qq_client branch passes the image URL instead of the loaded
                                // bitmap.
                                ShareHelper.getInstance().shareToQzone(
                                        WeddingCelebrationSimpleWorksDetailActivity.this,
                                        bizName, "婚庆案例欣赏:" + caseName,
                                        shareUrl, firstImageUrl);
                            } else if (flag.equals("weibo")) {
                                // The weibo branch puts the whole message into one text, with
                                // shareUrl appended at the end.
                                ShareHelper.getInstance().shareBitmapToWeiboDirect(
                                        WeddingCelebrationSimpleWorksDetailActivity.this,
                                        shareBitmap, bizName + " 婚庆案例欣赏: " +caseName+" 每一个婚礼细节都用心策划，通过@示例婚庆 预定，一对一定制婚礼方案，为您打造一场匠心婚礼。" + shareUrl);
                            }
                        }
                    }
                });
    }


    /**
     * Records the favorite event, then branches on the login result. A successful login toggles
     * the favorite on the server. Otherwise the series detail for caseId and bizId is fetched only
     * to read its isFav value and refresh the icon.
     */
    public void toggleFavorite(final Map<String, String> statParams) {
        Analytics.onEventWithParams(WeddingCelebrationSimpleWorksDetailActivity.this, "婚庆作品底板页", "B_HunQing_DetailZP_ShouCang", "婚庆作品底板页_收藏", statParams);
        // 收藏工作流程
        LoginManager.login(WeddingCelebrationSimpleWorksDetailActivity.this, new LoginStatusListener() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess) {// 已经登录
                    requestFavoriteChange();
                } else {// 游客身份
                    WeddingPlanApi api = new WeddingPlanApi();
                    api.getPlanTaoxiDetail(new BusinessHandler(WeddingCelebrationSimpleWorksDetailActivity.this) {
                        @Override
                        public void onDataReceived(Object obj) {
                            // containerLayout is made visible on any response, before the model
                            // type is checked.
                            findViewById(R.id.containerLayout).setVisibility(View.VISIBLE);
                            if (obj instanceof WeddingCelebrationSeriesDetailModel) {
                                // The isFinishing check stops the icon update once the activity is
                                // closing.
                                if (!isFinishing()) {
                                    WeddingCelebrationSeriesDetailModel detailModel = (WeddingCelebrationSeriesDetailModel) obj;
                                    favState = detailModel.getIsFav();
                                    updateFavoriteIcon();
                                }
                            }
                        }

                        @Override
                        public void onErrorReceived(ResultCode errorInfo) {
                        }
                    }, caseId, bizId);
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }
    /**
     * Shows a one-item menu whose label and dial target both come from phoneNumber, and an empty
     * phoneNumber falls back to a fixed number for both. A number containing '#' gets generic
     * contact text as its label, and each '#' is encoded to survive in a tel: URI. For "12#34",
     * the label is the contact text and the target is "12%2334".
     */
    private void callBusiness(final Map<String, String> statParams) {
        String callNameLabel = TextUtils.isEmpty(phoneNumber) ? "4000000000" : (phoneNumber.contains("#") ? "联系商家" : phoneNumber);
        final String numberTarget = TextUtils.isEmpty(phoneNumber) ? "4000000000" : phoneNumber.replaceAll("#", Uri.encode("#"));
        DialogUtils.showMenuDialogWithStyles(this, "", new String[] {
            callNameLabel
    }, "", new DialogUtils.OnMenuItemClickListener() {

        @Override
        public void onSelected(int position) {
            switch (position) {
                case 0:
                    // The event label uses the service number, not the number actually dialled.
                    Analytics.onEventWithParams(WeddingCelebrationSimpleWorksDetailActivity.this, "婚庆作品底板页", "B_HunQing_DetailZP_PhoneBottom", "点击"
                            + NumberParser.getServiceNumber(), statParams);
                    
                    // The call intent is launched only when DensityUtil.isIntentAvailable reports
                    // a handler for the DIAL action; otherwise picking the item records the event
                    // and nothing more.
                    if (DensityUtil.isIntentAvailable(WeddingCelebrationSimpleWorksDetailActivity.this, "android.intent.action.DIAL")) {
                        Intent callIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + numberTarget));
                        jumpActivity(callIntent);
                    }
                    break;
                default:
                    break;
            }
        }
    }, new int[] { R.style.text_18_ff6e6e, R.style.text_18_666666,
    R.style.text_18_666666, R.style.text_18_666666});
    }

    /**
     * Shows the collected icon only when the user is logged in and favState is "1", and "0" shows
     * the plain icon. A logged-out user with "1", or any other value, leaves the icon unchanged.
     */
    private void updateFavoriteIcon() {
        if (LoginManager.isLoggedIn() && "1".equals(favState)) {
            favorButton
                    .setBackgroundResource(R.drawable.hs_detail_icon_havecollect);
        } else if ("0".equals(favState)) {
            favorButton.setBackgroundResource(R.drawable.hs_detail_icon_collect);
        }
    }

    /**
     * Removes the favorite when favState is "1" and adds it otherwise, both for bizId, with a
     * loading dialog and cache override. Only response code "1" flips favState, updates the icon
     * and notifies "celebration_favorite_status" observers with biz_id and fav_state. The server
     * message is shown as a toast for any code.
     */
    private void requestFavoriteChange() {
        // One map serves whichever branch runs; it is filled only on success, just before
        // observers are notified.
        final Map<String, String> statParams = new HashMap<String, String>();
        WeddingPlanApi api = new WeddingPlanApi(
                new RequestOptions.Builder()
                        .withCacheOverride(true)
                        .withStartListener(
                                new LoadingDialogController(WeddingCelebrationSimpleWorksDetailActivity.this))
                        .build());
        if ("1".equals(favState)) {
            api.removePlanFavorite(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object obj) {
                    if (obj instanceof CodeMsgModel) {
                        CodeMsgModel giftModel = (CodeMsgModel) obj;
                        if ("1".equals(giftModel.getCode())) {
                            favState = "0";
                            updateFavoriteIcon();
                            statParams.put("biz_id", bizId);
                            statParams.put("fav_state", "0");
                            ObserverHub.getInstance("celebration_favorite_status")
                                    .notifyObservers(statParams);
                        }
                        showToast(giftModel.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode errorInfo) {

                }
            }, bizId);
        } else {
            api.addPlanFavorite(new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object obj) {
                    if (obj instanceof CodeMsgModel) {
                        CodeMsgModel giftModel = (CodeMsgModel) obj;
                        if ("1".equals(giftModel.getCode())) {
                            favState = "1";
                            updateFavoriteIcon();
                            statParams.put("biz_id", bizId);
                            statParams.put("fav_state", "1");
                            ObserverHub.getInstance("celebration_favorite_status")
                                    .notifyObservers(statParams);
                        }
                        showToast(giftModel.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode errorInfo) {

                }
            }, bizId);
        }
    }

    /**
     * Maps the footer share modes to platform flags: 0 to weixin_friend and 1 to weixin_timeline;
     * any other mode does nothing.
     */
    private void shareByType(int mode) {

        switch (mode) {
            case 0:
                shareToPlatform("weixin_friend");
                break;
            case 1:
                shareToPlatform("weixin_timeline");
                break;
            default:
                break;
        }
    }

}
