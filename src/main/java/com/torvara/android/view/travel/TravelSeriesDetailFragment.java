/*
 * Shows one travel photo package on a detail page hosted by TravelDetailActivity.
 * createContentView binds the views and reads biz_id and series_id from the host intent;
 * loadDetail then fetches a TravelDetailModel, and bindData fills in prices, properties, rating,
 * shop block, coupons and the cover image. The cover is scaled through an image matrix, which is
 * recomputed when the drag scroll view reports a new layout size or when the image finishes
 * loading. Scrolling switches the host's top controller between its two resource sets, and the
 * controller's right buttons drive favoriting and sharing. Favorite state lives in travelDetail's
 * isBizFav flag. It is broadcast on the "wedding_favorite_status" hub after a successful toggle
 * and read back from that hub by favStateListener until onDestroy unregisters it.
 */
package com.torvara.android.view.travel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.travel.TravelDetailModel;
import com.torvara.android.model.travel.TravelSeriesPropertysModel;
import com.torvara.android.model.wedding.WeddingBizDetailModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.card.GiftHandler;
import com.torvara.android.view.profile.order.PayOrderHelper;
import com.torvara.android.view.wedding.WeddingSeriesIntroActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlTopControllerViewNew;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.android.widget.draglayout.DxlDragScrollView;
import com.torvara.android.widget.gift.CouponNewLayout;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.android.widget.roundedimageview.RoundedImageView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

import unnamed.Analytics;
import unnamed.DataCache;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.BizJsonBuilder;
import unnamed.PageId;
import unnamed.WeddingPageData;
import unnamed.ShareHelper;
import unnamed.ResultCode;
import unnamed.RequestOptions;
import unnamed.TipKey;
import unnamed.WeddingApi;
import unnamed.WeddingPhotoApi;
import unnamed.DensityUtils;

/**
 * Serves as its own click listener. onClick dispatches by view id to analytics plus navigation,
 * booking or payment.
 */
public class TravelSeriesDetailFragment extends BaseFragment implements
        View.OnClickListener {

    /**
     * Both ids are read from the host intent in initDragView. They are then sent with the detail
     * request, the favorite calls and the analytics params. Either is null if its extra is absent.
     */
    protected String bizId;
    protected String seriesId;
    protected TextView seriesNameView;
    protected TextView weddingPriceView;
    protected TextView marketPriceView;
    protected TextView payMoneyView;
    protected TextView saleNumView;

    protected TextView destView;
    protected TextView planeView;
    protected TextView hotelView;
    protected TextView brideNumView;
    protected TextView groomNumView;
    protected TextView baseNumView;
    protected TextView designNumView;
    protected TextView diskNumView;

    private RoundedImageView bizLogoView;
    protected TextView bizNameView;
    protected TextView bizAddrView;
    private ImageView bizTagView;
    private RatingBar ratingBar;

    protected TextView appointmentOrderView;

    protected DxlDragScrollView dragScrollView;

    /**
     * Shown when the view is created. Its isShown() state is part of the scroll check that picks
     * the top controller's resource set.
     */
    public View dragHintView;
    private TextView footerTitleView;
    /**
     * Starts as an empty model in createContentView, so refreshFavIcon and the scroll listener can
     * read it before the request returns. loadDetail replaces it with the response.
     */
    public TravelDetailModel travelDetail;
    private DxlImageLayout coverImage;
    private View coverImageLayout;
    /**
     * Both cover fields stay null until the cover image loads. updateCoverLayout skips the matrix
     * step while coverDrawable is null, and the share calls receive coverBitmap as it stands, null
     * included.
     */
    private Drawable coverDrawable;
    private Bitmap coverBitmap = null;
    private CouponNewLayout couponLayout;
    /**
     * Used by the top-controller calls, the loading layout, login, sharing and favoriting
     * throughout the fragment.
     */
    private TravelDetailActivity detailActivity;
    private View bizEntranceView;

    @Override
    public Object getAnalyticsScreenName() {
        return "TravelSeriesDetailFragment";
    }

    /**
     * Binds every view, configures the host's top controller, wires the drag and scroll listeners,
     * then starts loading. travelDetail is created before the first refreshFavIcon call, and the
     * ids are read before loadDetail, so these steps must keep their order.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.travel_detail_top_layout, null);
        travelDetail = new TravelDetailModel();
        seriesNameView = (TextView) view.findViewById(R.id.series_name);
        coverImage = (DxlImageLayout) view.findViewById(R.id.coverImage);
        bizLogoView = (RoundedImageView) view.findViewById(R.id.biz_logo);
        coverImageLayout = view.findViewById(R.id.coverImageLayout);
        weddingPriceView = (TextView) view.findViewById(R.id.wedding_price);
        marketPriceView = (TextView) view.findViewById(R.id.market_price);
        saleNumView = (TextView) view.findViewById(R.id.sale_num);
        payMoneyView = (TextView) view.findViewById(R.id.pay_money);

        destView = (TextView) view.findViewById(R.id.text_dest);
        planeView = (TextView) view.findViewById(R.id.text_plane);
        hotelView = (TextView) view.findViewById(R.id.text_hotel);
        couponLayout = (CouponNewLayout) view.findViewById(R.id.coupon_list_layout);

        brideNumView = (TextView) view.findViewById(R.id.text_bride_num);
        groomNumView = (TextView) view.findViewById(R.id.text_groom_num);
        baseNumView = (TextView) view.findViewById(R.id.text_base_num);
        designNumView = (TextView) view.findViewById(R.id.text_design_num);
        diskNumView = (TextView) view.findViewById(R.id.text_disk_num);

        bizEntranceView = view.findViewById(R.id.biz_entrance_layout);
        bizNameView = (TextView) view.findViewById(R.id.biz_name);
        bizAddrView = (TextView) view.findViewById(R.id.biz_addr);
        bizTagView = (ImageView) view.findViewById(R.id.biz_tag);
        ratingBar = (RatingBar) view.findViewById(R.id.rb_wedding_grade);

        appointmentOrderView = (TextView) view.findViewById(R.id.appointment_order);
        // Only appointment_order, biz_entrance_layout and pay_money are wired to onClick here;
        // pay_money is wired once bindData finds its flag set.
        appointmentOrderView.setOnClickListener(this);

        dragHintView = view.findViewById(R.id.drag_hint_layout);
        dragHintView.setVisibility(View.VISIBLE);
        footerTitleView = (TextView) view.findViewById(R.id.footer_title);
        footerTitleView.setText("继续拖动，查看图文详情");

        // OR-ing the flag keeps the paint's existing flags, so the market price is drawn struck
        // through without losing other text settings.
        marketPriceView.getPaint().setFlags(
                marketPriceView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // detailActivity is assigned only for a TravelDetailActivity host, yet the calls below and most
        // handlers use it without a null check. This fragment therefore needs that host.
        if (getActivity() instanceof TravelDetailActivity) {
            detailActivity = (TravelDetailActivity) getActivity();
        }
        bizEntranceView.setOnClickListener(this);

        // The right-icon resource ids are set to -1 before any favorite state is known.
        // refreshFavIcon replaces them once isBizFav is "1" or "0".
        detailActivity.topController.setNormalRight01ViewResId(-1);
        detailActivity.topController.setTransRight01ViewResId(-1);
        detailActivity.topController.notifyViewBackground();
        detailActivity.topController.setOnTitleControllerListener(titleControllerListener);

        // Must run before loadDetail, because it assigns bizId and seriesId, which the request
        // uses.
        initDragView(view);

        dragScrollView = (DxlDragScrollView) view
                .findViewById(R.id.dampview);
        dragScrollView.setDampView(view
                .findViewById(R.id.maskView));
        // Each time the drag view reports a new size, the cover is rescaled to that width and
        // height.
        dragScrollView
                .setOnLayoutChangedListener(new DxlDragScrollView.OnLayoutChangedListener() {

                    @Override
                    public void onLayoutChanged(int width, int height) {
                        updateCoverLayout(width, height);
                    }
                });
        // While scrollY is below the 172dp threshold and the drag hint is on screen, the
        // controller uses setNormalRes(false). Scrolling past the threshold, or the hint leaving
        // the screen, switches to setNormalRes(true). The favorite icon is reapplied on every
        // scroll event.
        dragScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (dragScrollView.getScrollY() < DensityUtils.dip2px(activity, 172.0F) && dragHintView.isShown()) {
                    detailActivity.topController.setNormalRes(false);
                    detailActivity.topController.notifyViewBackground();
                } else {
                    detailActivity.topController.setNormalRes(true);
                    detailActivity.topController.notifyViewBackground();
                }
                refreshFavIcon();
            }
        });
        refreshFavIcon();
        loadDetail();
        return view;
    }

    /**
     * Requests the package with caching enabled and the host's loading layout. Only a
     * TravelDetailModel response is bound. Errors are ignored, which leaves the empty model and
     * the inflated placeholder views in place.
     */
    private void loadDetail() {
        new WeddingApi(new RequestOptions.Builder()
                .enableCache()
                .withLoadingLayouts(new DxlBaseLoadingLayout[]{detailActivity.loadingLayout})
                .build())
                .getCommodity(new BusinessHandler(this) {
                    @Override
                    public void onDataReceived(Object data) {
                        if (data instanceof TravelDetailModel) {
                            travelDetail = (TravelDetailModel) data;
                            bindData();
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode error) {
                    }
                }, bizId, seriesId);
    }

    /**
     * Fills every view from travelDetail. The property model must be non-null, since several steps
     * dereference it directly. Registering favStateListener and posting the loaded notification
     * come last, so both observers see a fully bound model.
     */
    private void bindData() {
        seriesNameView.setText(travelDetail.getName());
        weddingPriceView.setText("¥" + travelDetail.getPrice());
        marketPriceView.setText("¥" + travelDetail.getMarketPrice());
        saleNumView.setText("已售:" + travelDetail.getSalesNum());
        bindTicketAndHotelFlags();
        // The pay button is shown and wired only when fuFlag is exactly "1". A null, empty or
        // other value hides it.
        if (!TextUtils.isEmpty(travelDetail.getFuFlag()) && travelDetail.getFuFlag().equals("1")) {
            payMoneyView.setVisibility(View.VISIBLE);
            payMoneyView.setOnClickListener(this);
        } else {
            payMoneyView.setVisibility(View.GONE);
        }
        coverImage.displayImage(travelDetail.getImage(),
                new DxlImageLayout.ImageLoadingCallbackAdapter() {
                    @Override
                    public void onLoadingComplete(String imageUri, DxlImageLayout view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                        // Height follows the bitmap's aspect ratio at the view's current width and
                        // is capped by the default header height dimension.
                        if (loadedImage != null) {
                            coverDrawable = new BitmapDrawable(loadedImage);
                            coverBitmap = loadedImage;
                            float w = (float) (loadedImage.getWidth());
                            float hProportion = 0;
                            int max = activity.getResources()
                                    .getDimensionPixelSize(
                                            R.dimen.header_cover_image_height_default);
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage
                                    .getLayoutParams();

                            float h = (float) (loadedImage.getHeight());
                            // w is a float, so the division is not truncated. Example: view width
                            // 1080 and bitmap 800x600 give 1080/800*600 = 810. If the dimension
                            // were 700, params.height becomes 700.
                            hProportion = coverImage.getWidth() / w * h;
                            int minHeight = Math.min((int) hProportion, max);

                            params.height = minHeight;
                            params.width = coverImage.getWidth();

                            // The new size is passed straight to updateCoverLayout. The matrix can
                            // now be built because coverDrawable was set just above.
                            updateCoverLayout(params.width, params.height);
                        }
                    }
                });
        bindCardsAndLeads();

        // Each count is shown with its unit appended: 套 for the two dress counts and 张 for the
        // three photo counts.
        TravelSeriesPropertysModel travelPropertys
                = travelDetail.getPropertysModel();
        brideNumView.setText(travelPropertys.getBride_dress_num() + "套");
        groomNumView.setText(travelPropertys.getGroom_dress_num() + "套");
        baseNumView.setText(travelPropertys.getPhoto_base_num() + "张");
        designNumView.setText(travelPropertys.getPhoto_design_num() + "张");
        diskNumView.setText(travelPropertys.getPhoto_disk_num() + "张");

        // An empty review value shows zero stars. A non-empty value must parse as a float, or
        // Float.parseFloat throws.
        if (TextUtils.isEmpty(travelDetail.getReviewMain())) {
            ratingBar.setRating(0);
        } else {
            ratingBar.setRating(Float.parseFloat(travelDetail.getReviewMain()));
        }

        // The launcher icon stands in while the logo loads, for an empty uri and on failure. The
        // logo is disk-cached and decoded as RGB_565 with IN_SAMPLE_INT scaling to reduce memory.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher)
                .showImageForEmptyUri(R.drawable.ic_launcher)
                .showImageOnFail(R.drawable.ic_launcher)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(travelDetail.getBizLogo(), bizLogoView, options);
        bizNameView.setText(travelDetail.getBizName());
        bizAddrView.setText(travelDetail.getAddress());

        // An empty layer leaves the tag's visibility as inflated. "1" and "2" show their own badge
        // drawables, and any other value hides the tag.
        if (!TextUtils.isEmpty(travelDetail.getLayer())) {
            bizTagView.setVisibility(View.VISIBLE);
            if (travelDetail.getLayer().equals("1")) {
                bizTagView.setVisibility(View.VISIBLE);
                bizTagView.setBackgroundResource(R.drawable.hs_shoplist_icon_jinpai);
            } else if (travelDetail.getLayer().equals("2")) {
                bizTagView.setVisibility(View.VISIBLE);
                bizTagView.setBackgroundResource(R.drawable.hs_shoplist_icon_youxuan);
            } else {
                bizTagView.setVisibility(View.GONE);
            }
        }

        // Registered only once data is bound, so the listener always has a loaded travelDetail to
        // update. onDestroy removes it.
        ObserverHub.getInstance("wedding_favorite_status")
                .addObserver(favStateListener);

        notifyDetailLoaded();

    }

    /**
     * Posts the loaded model to observers of the "travel_detail_loaded_nofity_fragment" hub.
     */
    private void notifyDetailLoaded() {
        ObserverHub.getInstance("travel_detail_loaded_nofity_fragment")
                .notifyObservers(travelDetail);
    }

    /**
     * Both flags are compared with equals, so they must be non-null. "1" selects the yes string;
     * any other value selects the no string.
     */
    private void bindTicketAndHotelFlags() {
        String ticketFlag = travelDetail.getPropertysModel().getTravelTicketFlag();
        String hotelFlag = travelDetail.getPropertysModel().getTravelHotelFlag();
        destView.setText(travelDetail.getPropertysModel().getTravelDestAll());
        if (ticketFlag.equals("1")) {
            planeView.setText(R.string.travel_detail_ticket_yes);
        } else {
            planeView.setText(R.string.travel_detail_ticket_no);
        }
        if (hotelFlag.equals("1")) {
            hotelView.setText(R.string.travel_detail_hotel_yes);
        } else {
            hotelView.setText(R.string.travel_detail_hotel_no);
        }
    }

    /**
     * Fits the cover drawable to the padded view area by filling it and centering horizontally,
     * then resizes the inner image view and the cover layout to width by height. The resize runs
     * even while the drawable is null.
     */
    private void updateCoverLayout(int width, int height) {
        if (coverDrawable != null) {
            float scale;
            float dx = 0, dy = 0;

            int dwidth = coverDrawable.getIntrinsicWidth();
            int dheight = coverDrawable.getIntrinsicHeight();

            int vwidth = coverImage.getWidth() - coverImage.getPaddingLeft() - coverImage.getPaddingRight();
            int vheight = coverImage.getHeight() - coverImage.getPaddingTop() - coverImage.getPaddingBottom();
            // Comparing cross products compares aspect ratios without division. Example: drawable
            // 800x600 in a 400x400 area gives 320000 > 240000, so the image is wider than the
            // area; scale = 400/600 ≈ 0.667 and dx = (400 - 533.3) * 0.5 ≈ -66.7.
            if (dwidth * vheight > vwidth * dheight) {
                scale = (float) vheight / (float) dheight;
                dx = (vwidth - dwidth * scale) * 0.5f;
            } else {
                scale = (float) vwidth / (float) dwidth;
                dy = (vheight - dheight * scale) * 0.5f;
            }

            coverImage.getImageView().setScaleType(ImageView.ScaleType.MATRIX);
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale, 0, 0);
            // Only dx is translated, so the image stays anchored to the top. The int cast
            // truncates toward zero, turning -66.7 into -66.
            matrix.postTranslate((int) (dx + 0.0f), 0);
            coverImage.getImageView().setImageMatrix(matrix);
            coverImage.getImageView().setImageDrawable(coverDrawable);
        }

        // The image view's FrameLayout params take the full requested size.
        FrameLayout.LayoutParams imageViewParams = (FrameLayout.LayoutParams) coverImage
                .getImageView().getLayoutParams();
        imageViewParams.height = height;
        imageViewParams.width = width;
        coverImage.getImageView().setLayoutParams(imageViewParams);
        // The params object is read from coverImage, resized, and set on coverImageLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage
                .getLayoutParams();
        params.height = height;
        params.width = width;
        coverImageLayout.setLayoutParams(params);
    }

    /**
     * Reads the request ids from the host intent, attaches coverImage and maskView as damp views,
     * and registers a layout listener. That listener repeats updateCoverLayout's matrix step but
     * does not resize the inner image view.
     */
    private void initDragView(View view) {
        DxlDragScrollView dragScrollView = (DxlDragScrollView) view
                .findViewById(R.id.dampview);
        dragScrollView.setDampView(coverImage);
        dragScrollView.setDampView(view
                .findViewById(R.id.maskView));

        // getStringExtra returns null for a missing extra, and that null is passed on to every
        // request.
        bizId = activity.getIntent().getStringExtra("biz_id");
        seriesId = activity.getIntent().getStringExtra("series_id");
        dragScrollView
                .setOnLayoutChangedListener(new DxlDragScrollView.OnLayoutChangedListener() {

                    @Override
                    public void onLayoutChanged(int width, int height) {
                        if (coverDrawable != null) {
                            // ImageView applies setImageMatrix only in ScaleType.MATRIX.
                            // updateCoverLayout sets the same scale type before applying its
                            // matrix.
                            coverImage.getImageView().setScaleType(ImageView.ScaleType.MATRIX);
                            float scale;
                            float dx = 0, dy = 0;
                            int dwidth = coverDrawable.getIntrinsicWidth();
                            int dheight = coverDrawable.getIntrinsicHeight();
                            int vwidth = coverImage.getWidth() - coverImage.getPaddingLeft() - coverImage.getPaddingRight();
                            int vheight = coverImage.getHeight() - coverImage.getPaddingTop() - coverImage.getPaddingBottom();
                            if (dwidth * vheight > vwidth * dheight) {
                                scale = (float) vheight / (float) dheight;
                                dx = (vwidth - dwidth * scale) * 0.5f;
                            } else {
                                scale = (float) vwidth / (float) dwidth;
                                dy = (vheight - dheight * scale) * 0.5f;
                            }

                            Matrix matrix = new Matrix();
                            matrix.setScale(scale, scale, 0, 0);
                            matrix.postTranslate((int) (dx + 0.0f), 0);
                            coverImage.getImageView().setImageMatrix(matrix);
                            coverImage.getImageView().setImageDrawable(coverDrawable);
                        }
                        // Only coverImageLayout is given the new size here; the inner image view
                        // keeps its earlier params.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage
                                .getLayoutParams();
                        params.height = height;
                        params.width = width;
                        coverImageLayout.setLayoutParams(params);
                    }
                });
    }

    /**
     * Feeds coupons, gifts and the shop call setting into the coupon layout, along with the
     * analytics category, event id and label for its discount and claim actions. Two separate
     * leads models are then attached: one for gift claims and one for coupon claims. They differ
     * only in detail text and order_from.
     */
    private void bindCardsAndLeads() {
        CommCardModel commCardModel = new CommCardModel();
        commCardModel.setCategoryHui("旅拍套系底板页");
        commCardModel.setEventIdHui("B_LvPai_DetailTX_YouHui");
        commCardModel.setLableHui("优惠");
        commCardModel.setCategoryQuan("旅拍套系底板页");
        commCardModel.setEventIdQuan("B_LvPai_DetailTX_LinQuan");
        commCardModel.setLableQuan("领券");
        commCardModel.setCouponText(travelDetail.getGetCouponText());
        commCardModel.setServiceType(DiscountLayout.ProductType.WEDDING.getValue());
        commCardModel.setBizCall(travelDetail.getThird_call());
        commCardModel.setBizId(travelDetail.getBizId());
        commCardModel.setCoupons(travelDetail.getCouponList());
        commCardModel.setGifts(travelDetail.getActivityses());
        commCardModel.setOrderType(GiftHandler.GiftCategory.LVPAI);
        couponLayout.loadCoupon(activity, commCardModel);

        LeadsModel leadsModel = new LeadsModel();
        leadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(travelDetail.getBizId(),
                travelDetail.getBizName(), "App旅拍套系领取礼包"));
        leadsModel.setOrder_from(43);
        leadsModel.setService_type("5");
        couponLayout.setGiftLeadsModel(leadsModel);

        LeadsModel couponLeadsModel = new LeadsModel();
        couponLeadsModel.setDetail(BizJsonBuilder.buildBizJsonWithId(travelDetail.getBizId(),
                travelDetail.getBizName(), "App旅拍套系领取优惠券"));
        couponLeadsModel.setOrder_from(50);
        couponLeadsModel.setService_type("5");
        couponLayout.setCouponLeadsModel(couponLeadsModel);
    }

    @Override
    public void onClick(View view) {
        // Every branch that logs with parameters sends the same itemId map, built from bizId.
        Map<String, String> params = new HashMap<>();
        params.put("itemId", bizId);
        switch (view.getId()) {
            case R.id.order_consultant:
                Analytics.onEventWithParams(activity, "旅拍套系底板页",
                        "B_LvPai_DetailTX_ZiXunBottom", "在线咨询", params);
                // The chat page opens only after LoginManager reports a result. It gets an empty
                // title and a hidden right title icon. A failed login does nothing.
                LoginManager.login(activity, new LoginStatusListener() {

                    @Override
                    public void onResult(boolean isFromPub) {
                        Intent intent = new Intent(
                                activity,
                                BaseWebViewActivity.class);
                        intent.putExtra("url",
                                "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
                        intent.putExtra("title", "");
                        intent.putExtra("statModel", new StatModel(PageId.P_Consult_Single));
                        intent.putExtra("titleRightIconShow", false);
                        activity.jumpActivity(intent);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.look_detail:
                Analytics.onEventWithParams(activity, "旅拍套系底板页",
                        "B_LvPai_DetailTX_GenDuo", "旅拍套系底板页_更多详情", params);
                // Opens the intro screen with the package's property model as the "propertys"
                // extra.
                Intent intent = new Intent(activity, WeddingSeriesIntroActivity.class);
                intent.putExtra("propertys", travelDetail.getPropertysModel());
                activity.jumpActivity(intent);
                break;
            case R.id.biz_entrance_layout:
                Analytics.onEvent(activity, "旅拍套系底板页",
                        "B_LvPai_DetailTX_DianPu", "去店铺");
                // The shop id comes from the loaded model, not from the intent's bizId.
                Intent shopIntent = new Intent(activity, TravelBizDetailActivity.class);
                shopIntent.putExtra("biz_id", travelDetail.getBizId());
                jumpActivity(shopIntent);
                break;
            case R.id.appointment_order:
                Analytics.onEventWithParams(activity, "旅拍套系底板页",
                        "B_LvPai_DetailTX_GenDuo", "旅拍套系底板页_更多详情", params);
                // Forces the controller into its setNormalRes(true) set before the host shows its
                // booking panel.
                detailActivity.topController.setNormalRes(true);
                detailActivity.topController.notifyViewBackground();
                detailActivity.showBookingPanel();
                break;
            case R.id.pay_money:
                Analytics.onEventWithParams(activity, "旅拍套系底板页",
                        "B_LvPai_DetailTX_ZhiFu", "旅拍套系底板页_支付", params);
                // The progress dialog is dismissed only through the callback's onFailure or
                // onComplete. Toasts and navigation requested by the helper are routed to the host
                // activity.
                activity.showProgress("");
                PayOrderHelper.getInstance().setCallback(new PayOrderHelper.PayCallback() {
                    @Override
                    public void onFailure() {
                        activity.dismissProgress();
                    }

                    @Override
                    public void onComplete() {
                        activity.dismissProgress();
                    }

                    @Override
                    public void showToast(String message) {
                        activity.showToast(message);
                    }

                    @Override
                    public void jumpTo(Class cls) {
                        activity.jumpActivity(cls);
                    }
                });
                // Describes the order for the status check: business id and name, the package
                // price, and entity type "lvpai".
                AppointmentModel appointmentModel = new AppointmentModel();
                appointmentModel.setBizID(travelDetail.getBizId());
                appointmentModel.setBizName(travelDetail.getBizName());
                appointmentModel.setAppointmentPrice(travelDetail.getPrice());
                appointmentModel.setEntityType("lvpai");
                PayOrderHelper.getInstance().checkOrderStatus(activity, appointmentModel, "", "lvpai");
                break;
            default:
                break;
        }
    }

    /**
     * Handles the host top controller's buttons: back finishes the activity, right 01 is favorite,
     * right 02 is share.
     */
    private DxlTopControllerViewNew.TitleListener titleControllerListener = new DxlTopControllerViewNew.TitleListener() {

        @Override
        public void onBackClick() {
            finishActivity();
        }

        // Logs the tap, then requires login before acting on the favorite.
        @Override
        public void onRight01Click() {
            Map<String, String> eventParams = new HashMap<>();
            eventParams.put("itemId", bizId);
            Analytics.onEventWithParams(detailActivity, "旅拍套系底板页", "B_Lvpai_DetailTX_ShouCang", "旅拍套系底板页_右上角收藏", eventParams);
            LoginManager.login(detailActivity, new LoginStatusListener() {
                @Override
                public void onResult(boolean isFromPub) {
                    // A true result toggles the favorite directly. Otherwise the business detail
                    // is fetched again, and its is_favorite value replaces isBizFav before the
                    // icon is refreshed.
                    if (isFromPub) {
                        toggleFavorite();
                    } else {
                        WeddingPhotoApi weddingPhotoApi = new WeddingPhotoApi(
                                new RequestOptions.Builder()
                                        .enableCache()
                                        .withLoadingLayouts(new DxlBaseLoadingLayout[]{detailActivity.loadingLayout})
                                        .build());
                        weddingPhotoApi.getHunshaDetail(new BusinessHandler(detailActivity) {
                            @Override
                            public void onDataReceived(Object data) {
                                if (data instanceof WeddingBizDetailModel) {
                                    travelDetail.setIsBizFav(((WeddingBizDetailModel) data).getIs_favorite());
                                    refreshFavIcon();
                                }
                            }

                            @Override
                            public void onErrorReceived(ResultCode error) {
                            }
                        }, bizId);
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }

        @Override
        public void onRight02Click() {
            Analytics.onEvent(detailActivity, "旅拍套系底板页",
                    "B_LvPai_DetailZP_FenXiang", "分享");
            showShareSheet();
        }
    };

    /**
     * Passes the tapped item's tag to shareTo. String.valueOf turns a null tag into "null", which
     * matches no share target.
     */
    private void showShareSheet() {
        ShareHelper.getInstance().showShareDialogNoSms(
                detailActivity, new ShareHelper.ItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View itemView,
                                            int pos, long id) {
                        String tag = String.valueOf(itemView.getTag());
                        shareTo(tag);
                    }
                });
    }

    /**
     * Builds a title from business name and destination, then shares to the target named by the
     * tag. Example: bizName "A" and destination "B" give "A B 旅拍". Tags other than the four
     * handled ones share nothing.
     */
    protected void shareTo(String type) {
        // The cached entry under "61" must exist and be a WeddingPageData holding this tip. Otherwise
        // the cast or the getTip chain throws before anything is shared.
        String shareComment = ((WeddingPageData) DataCache.getByKey("61"))
                .getTip(TipKey.ShareSheYingDetail)
                .getContent();
        String shareUrl = travelDetail
                .getWap_url();
        String trackedShareUrl = ShareHelper.getInstance().appendShareTrackingParams(
                shareUrl);
        String.format(
                getString(R.string.share_common_title), travelDetail.getBizName());
        // An empty cached comment is replaced by a fixed sentence, so the emptiness check below
        // depends in practice on shareUrl.
        if (shareComment.isEmpty()) {
            shareComment = "这种婚纱摄影风格我比较喜欢，要不你看看帮我参考一下";
        }
        // Nothing is shared when the model's wap url is null or empty.
        if (!TextUtils.isEmpty(shareComment)
                && !TextUtils.isEmpty(shareUrl)) {
            String title = travelDetail.getBizName() + " "
                    + travelDetail.getPropertysModel().getTravelDestAll() + " 旅拍";
            // The friend and timeline targets use the same helper call; the final boolean selects
            // between them. The timeline share repeats the title as its description.
            if (type.equals("weixin_friend")) {
                ShareHelper.getInstance().shareToWeChatWithImage(
                        detailActivity, coverBitmap, title,
                        "这么美的年华我们为您留存，世界各地的美景您都可以选！", trackedShareUrl, false);

            } else if (type.equals("weixin_timeline")) {
                ShareHelper.getInstance().shareToWeChatWithImage(
                        detailActivity, coverBitmap, title,
                        title, trackedShareUrl, true);
            } else if (type.equals("qq_client")) {
                ShareHelper.getInstance().shareToQzone(detailActivity,
                        title,
                        "这么美的年华我们为您留存，世界各地的美景您都可以选！",
                        trackedShareUrl, travelDetail.getImage());
            } else if (type.equals("weibo")) {
                ShareHelper.getInstance().shareBitmapToWeiboDirect(detailActivity,
                        coverBitmap, title
                                + ",这么美的年华我们为您留存，@示例品牌 人气精选全球旅拍，"
                                + "世界各地的美景您都可以选！ " + trackedShareUrl);
            }
        }
    }

    /**
     * Adds or removes the business favorite according to the current isBizFav. The cache override
     * bypasses cached responses, and a loading dialog is shown while the request runs.
     */
    private void toggleFavorite() {

        // Final so both handlers can fill it. It is filled only after a successful response, with
        // biz_id and the new fav_state, which is the shape favStateListener accepts.
        final Map<String, String> favParams = new HashMap<>();

        WeddingPhotoApi weddingPhotoApi = new WeddingPhotoApi(
                new RequestOptions.Builder()
                        .withCacheOverride(true)
                        .withStartListener(new LoadingDialogController(detailActivity))
                        .build());

        BusinessHandler handler = null;
        // "1" means currently favorited, so it is removed. Any other value, null included, adds
        // the favorite.
        if ("1".equals(travelDetail.getIsBizFav())) {
            handler = new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    if (data instanceof CodeMsgModel) {
                        CodeMsgModel codeMsgModel = (CodeMsgModel) data;
                        // Only code "1" counts as success. The flag flips, the icon refreshes, and
                        // the new state is broadcast on "wedding_favorite_status".
                        if ("1".equals(codeMsgModel.getCode())) {
                            travelDetail.setIsBizFav("0");
                            refreshFavIcon();
                            favParams.put("biz_id", bizId);
                            favParams.put("fav_state", "0");
                            ObserverHub.getInstance(
                                    "wedding_favorite_status")
                                    .notifyObservers(favParams);
                        }
                        // The server message is shown whether or not the code signalled success.
                        TravelSeriesDetailFragment.this.showToast(codeMsgModel.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                }
            };
            weddingPhotoApi.removeFavorite(handler, bizId);
        } else {
            handler = new BusinessHandler(this) {
                @Override
                public void onDataReceived(Object data) {
                    if (data instanceof CodeMsgModel) {
                        CodeMsgModel codeMsgModel = (CodeMsgModel) data;
                        // Mirrors the removal handler, with the flag and the broadcast state set
                        // to "1".
                        if ("1".equals(codeMsgModel.getCode())) {
                            travelDetail.setIsBizFav("1");
                            refreshFavIcon();
                            favParams.put("biz_id", bizId);
                            favParams.put("fav_state", "1");
                            ObserverHub.getInstance(
                                    "wedding_favorite_status")
                                    .notifyObservers(favParams);
                        }
                        TravelSeriesDetailFragment.this.showToast(codeMsgModel.getMsg());
                    }
                }

                @Override
                public void onErrorReceived(ResultCode error) {
                }
            };
            weddingPhotoApi.addFavorite(handler, bizId);
        }
    }

    /**
     * Cases: logged in with "1" shows the collected icon. "0" shows the collect icon whether or
     * not the user is logged in. Any other value, such as null before loading, or "1" while logged
     * out, leaves the icons as they were.
     */
    private void refreshFavIcon() {
        if (LoginManager.isLoggedIn() && "1".equals(travelDetail.getIsBizFav())) {
            detailActivity.topController.setNormalRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
            detailActivity.topController.setTransRight01ViewResId(R.drawable.hs_detail_icon_havecollect);
        } else if ("0".equals(travelDetail.getIsBizFav())) {
            detailActivity.topController.setNormalRight01ViewResId(R.drawable.hs_detail_icon_collect);
            detailActivity.topController.setTransRight01ViewResId(R.drawable.hs_detail_icon_collect);
        }
        detailActivity.topController.notifyViewBackground();
    }

    /**
     * Accepts any HashMap. fav_state is applied only when biz_id is absent or matches this page's
     * business. Any other map only redraws the icon.
     */
    DataObserver favStateListener = new DataObserver() {

        @SuppressWarnings("unchecked")
        @Override
        public void onDataChanged(Object obj) {
            // The instanceof test already rejects null. The cast to String keys and values is
            // unchecked, so a map holding other types would fail at the get calls.
            if (obj != null && obj instanceof HashMap<?, ?>) {
                HashMap<String, String> favMap = (HashMap<String, String>) obj;
                // Example: {"biz_id":"other","fav_state":"1"} on a page whose bizId is not "other"
                // leaves the flag unchanged and only redraws the icon.
                if (favMap.containsKey("fav_state") && (!favMap.containsKey("biz_id")
                        || TextUtils.equals(bizId, favMap.get("biz_id")))) {
                    String favState = favMap.get("fav_state");
                    travelDetail.setIsBizFav(favState);
                }
                refreshFavIcon();
            }
        }
    };

    /**
     * Unregisters the listener that bindData added, so the hub no longer calls back into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        ObserverHub.getInstance("wedding_favorite_status")
                .removeObserver(favStateListener);
        super.onDestroy();
    }
}
