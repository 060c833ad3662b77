/*
 * Shows the detail page of one overseas wedding package. createContentView caches the views and
 * calls loadDetail, which requests the detail for the url given to setUrl. Only a returned
 * OverseasWeddingModel is stored; it marks the page loaded and triggers renderDetail, which binds
 * every listener and fills the cover roll, title, phone, prices, flight block, content sections
 * and coupon bar. The package choice is shared state: currentPackage drives the price header and
 * is passed on by the order and pay actions, while selectedPackage holds the dialog's pending pick
 * until its OK button applies it. The action views share one debounced listener that dispatches by
 * view id to other screens, the dialer, the coupon dialog or the package dialog.
 */
package com.torvara.android.view.overseaswedding;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseFragment;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.LeadsModel;
import com.torvara.android.model.card.CommCardModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.model.overseaswedding.OverseasWeddingModel;
import com.torvara.android.model.overseaswedding.WeddingContentModel;
import com.torvara.android.model.overseaswedding.WeddingImageModel;
import com.torvara.android.model.overseaswedding.WeddingPriceModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.card.CouponDialogActivity;
import com.torvara.android.view.common.InformativeImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.DxlInfoBar;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTopControllerView;
import com.torvara.android.widget.pay.DiscountLayout;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.Analytics;
import unnamed.ApiClient;
import unnamed.BizJsonBuilder;
import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.DialogUtils;
import unnamed.FragmentNavigator;
import unnamed.HoneymoonRequest;
import unnamed.ImageSuffixUtil;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.NumberParser;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.ShareHelper;
import unnamed.ViewUtils;

/**
 * 海外婚礼详情页 Fragment
 */
public class OverseasWeddingDetailFragment extends BaseFragment {

    /**
     * Parameter passed to loadTravel as the detail request key. It stays empty unless setUrl runs
     * before createContentView starts the load.
     */
    private String url = "";
    /**
     * Becomes true only once a detail model has been stored. It gates the share button, so sharing
     * never reads a null model.
     */
    private boolean loaded;
    /**
     * Detail returned by the request. Every render step and click handler reads it, and none of
     * the action listeners are wired until it is set.
     */
    private OverseasWeddingModel model;
    private DxlTopControllerView topController;
    private DxlImageRollView imageRollView;
    private TextView titleText;
    private DxlInfoBar selectPackageBar;
    private TextView packageNameText;
    private TextView packagePriceText;
    private View orderButton;
    private View payButton;
    /**
     * Bitmap of the first cover image. It is overwritten each time a share target is chosen and
     * that image finishes loading.
     */
    private Bitmap shareBitmap;
    /**
     * Created on the first flight render and reused afterwards; it is given the current model
     * before each placement.
     */
    private OverseasWeddingFlightFragment flightInfoView;
    private FrameLayout flightLayout;
    private LinearLayout honeymoonInfoLayout;
    private DxlInfoBar phoneNumBar;
    private View onlineConsultantView;
    private View orderLayout;
    private DxlLoadingLayout loadingLayout;
    private DxlInfoBar priceInfoBar;
    private DxlInfoBar visaBar;
    private DxlInfoBar appointmentBar;
    /**
     * Built lazily on the first open and then kept, so its rows reflect priceModels as they were
     * when the dialog was first shown.
     */
    private Dialog packageDialog;
    private Button packageOkButton;
    /**
     * Price packages taken from the model by renderPrices. The dialog builds one row per entry, in
     * list order.
     */
    private List<WeddingPriceModel> priceModels;
    private LinearLayout packageContainer;
    /**
     * Pending choice inside the dialog. It stays null until a row is tapped and is applied to the
     * page only by the OK button.
     */
    private WeddingPriceModel selectedPackage;
    private DxlInfoBar couponBar;
    /**
     * Package shown on the page and sent to the order and pay screens. renderPrices sets it to the
     * first price; after that it changes only through showSelectedPackage.
     */
    private WeddingPriceModel currentPackage;

    /**
     * 费用项Item点击事件
     */
    private DebouncedClickListener packageItemClickListener = new DebouncedClickListener() {

        // Each dialog row carries its price model under a tag keyed by the row's own id, so a view
        // without that tag yields null and the click is ignored. On a hit, every row's checkbox is
        // reset to unselected before the tapped row is marked, so only one row shows as chosen.
        @Override
        public void onViewClick(View v) {
            WeddingPriceModel model = (WeddingPriceModel) v.getTag(v.getId());
            if (model != null) {
                /**
                 * 重置选择样式
                 */
                for (int i = 0; i < packageContainer.getChildCount(); i++) {
                    packageContainer.getChildAt(i).findViewById(R.id.checkbox_img).setBackgroundResource(R.drawable.icon_select);
                }
                /**
                 * 设置选中样式
                 */
                v.findViewById(R.id.checkbox_img).setBackgroundResource(R.drawable.icon_selected);
                // Only records the choice. The header labels and currentPackage change when OK is
                // pressed.
                selectedPackage = model;
            }

        }
    };

    /**
     * Action点击事件
     */
    private DebouncedClickListener actionClickListener = new DebouncedClickListener() {

        // One handler serves every action view wired in bindListeners and dispatches on the view
        // id. An id with no case only logs an analytics event.
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
            case R.id.select_package_bar:
                showPackageDialog();
                break;
            case R.id.phone_num_bar:
                Analytics.onEventWithParams(activity, "海外婚礼套系底页", "B_HaiYaDetail_Call", "海外婚礼套系底页_联系顾问", null);
                callPhone();
                break;
            case R.id.online_consultant:
                Analytics.onEventWithParams(activity, "海外婚礼套系底页", "B_HaiYaDetail_ZiXun", "海外婚礼套系底页_在线咨询", null);
                // The chat page is opened from the login result callback in the in-app web view,
                // with an empty title and the right title icon hidden. The failure callback does
                // nothing.
                LoginManager.login(activity, new LoginStatusListener() {

                    @Override
                    public void onResult(boolean success) {
                        Intent intent = new Intent(activity, BaseWebViewActivity.class);
                        intent.putExtra("url", "http://chat10.live800.com/live800/chatClient/chatbox.jsp?companyID=YOUR_COMPANY_ID&configID=YOUR_CONFIG_ID&jid=YOUR_JID&skillId=YOUR_SKILL_ID");
                        intent.putExtra("title", "");
                        intent.putExtra("statModel", new StatModel(PageId.P_HunChe_CS_Online));
                        intent.putExtra("titleRightIconShow", false);
                        jumpActivity(intent);
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.order_btn:// 跳转到订单成功页面
                Analytics.onEventWithParams(activity, "海外婚礼套系底页", "B_HaiYaDetail_Schedule", "海外婚礼套系底页_查询行程档期", null);
                // A successful login opens the order success screen with the detail model and
                // currentPackage. Otherwise a toast asks the user to log in first.
                LoginManager.login(activity, new LoginStatusListener() {

                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            Intent intent = new Intent(activity, OverseasWeddingOrderSuccessActivity.class);
                            intent.putExtra("model", model);
                            intent.putExtra("model_price", currentPackage);
                            intent.putExtra("mobile", "");
                            intent.putExtra("order_from", 64);
                            jumpActivity(intent);
                        } else {
                            showToast("请先登录");
                        }
                    }

                    @Override
                    public void onFailure() {
                    }
                });
                break;
            case R.id.pay_btn:
            	Analytics.onEventWithParams(activity, "海外婚礼套系底页", "B_HaiYaDetail_ZhiFu", "海外婚礼套系底页_付款", null);
                // Paying goes through the city selection fragment. Its arguments carry the
                // comma-joined cities, the name, the business name, the first image and
                // currentPackage.
                OverseasWeddingSelectCityFragment fragment = new OverseasWeddingSelectCityFragment();
                Bundle bundle = new Bundle();
                bundle.putString("key_city_array", joinCities());
                bundle.putString("key_name", model.getName()); //预订名
                bundle.putString("key_bizname", model.getBizName());  //商家
                if (model.getImageModels() != null && !model.getImageModels().isEmpty()) {
                    // Passes the first image's raw path, without the size suffix that getImageUrls
                    // appends. A null or empty image list sends an empty string instead.
                    bundle.putString("key_image", model.getImageModels().get(0).getPath());//图片
                } else {
                    bundle.putString("key_image", "");
                }
                
				bundle.putSerializable("key_package_model", currentPackage);// 套系

                fragment.setArguments(bundle);
                // The fragment is handed over through a static field of FragmentContainerActivity
                // rather than the intent, so it is assigned before the activity is launched.
                FragmentContainerActivity.contentFragment = fragment;
                jumpActivity(FragmentContainerActivity.class);

                break;
            case R.id.coupon:
                // Wraps the model's coupons, tagged with the honeymoon product type, for the
                // coupon dialog. It also attaches a LeadsModel whose detail JSON is built from the
                // business name; order_from 51 and service type "9" are fixed values passed
                // through as they are.
                CommCardModel commCardModel = new CommCardModel();
                commCardModel.setCoupons(model.getCouponModels());
                commCardModel.setServiceType(DiscountLayout.ProductType.HONEYMOON.getValue());
                Intent mintent = new Intent(activity, CouponDialogActivity.class);
                mintent.putExtra("data", commCardModel);
                LeadsModel leads = new LeadsModel();
                leads.setDetail(BizJsonBuilder.buildBizJson(model.getBizName(), "App蜜月游优惠券领取"));
                leads.setOrder_from(51);
                leads.setService_type("9");

                Bundle bundles = new Bundle();
                bundles.putSerializable("couponLeads", leads);
                mintent.putExtras(bundles);
                jumpActivity(mintent);
                break;
            
            // The visa, fee and booking bars each open the same screen with the whole model. They
            // differ only in the analytics event and the position extra, which is 0, 1 and 2
            // respectively.
            case R.id.ib_visa:
            	Analytics.onEventWithParams(activity, "海外婚礼套系底页", "B_HaiYaDetail_Qianzheng", "签证须知", null);
				Intent signintent = new Intent(activity, OverseasWeddingSignFeeActivity.class);
				signintent.putExtra("model", model);
				signintent.putExtra("position", 0);
				jumpActivity(signintent);
                break;
            case R.id.ib_price:
            	Analytics.onEventWithParams(activity, "海外婚礼套系底页", "B_HaiYaDetail_Feiyong", "费用说明", null);
            	Intent signintent1 = new Intent(activity, OverseasWeddingSignFeeActivity.class);
            	signintent1.putExtra("model", model);
            	signintent1.putExtra("position", 1);
				jumpActivity(signintent1);
                break;    
            case R.id.ib_appointment:
            	Analytics.onEventWithParams(activity, "海外婚礼套系底页", "B_HaiYaDetail_Yuding", "预订须知", null);
            	Intent signintent2 = new Intent(activity, OverseasWeddingSignFeeActivity.class);
            	signintent2.putExtra("model", model);
            	signintent2.putExtra("position", 2);
				jumpActivity(signintent2);
                break;
                
            default:
                Analytics.onEvent(activity, "海外婚礼套系底页", "MiYueDetail_Travels", "蜜月游记");
                break;
            }
        }
    };

    /**
     * 内容点击事件
     */
    private DebouncedClickListener contentImageClickListener = new DebouncedClickListener() {

        // ContentAdapter.getView stores the section's content model on each image view, under a
        // tag keyed by that view's id. Whichever image is tapped, the viewer opens at index 0 with
        // all of the section's images. It uses large-suffix urls and passes the image names as
        // descriptions, with both lists in the same order.
        @Override
        public void onViewClick(View v) {
            WeddingContentModel model = (WeddingContentModel) v.getTag(v.getId());
            Intent intent = new Intent(activity, InformativeImageActivity.class);
            intent.putExtra("urls", getImageUrls(model.getImageModels()));
            intent.putExtra("descriptions", getImageNames(model.getImageModels()));
            intent.putExtra("startIndex", 0);
            jumpActivity(intent);
        }
    };

    /**
     * 标题栏事件
     */
    private DxlTopControllerView.TitleListener topControllerListener = new DxlTopControllerView.TitleListener() {

        // Ignored until the detail has loaded, because sharing reads the model's name, wap url and
        // images.
        @Override
        public void onRight02Click() {
            if (loaded) {
                Analytics.onEvent(activity, "蜜月详情页", "MiYueDetail_Share", "分享");
                showShareDialog();
            }
        }

        @Override
        public void onRight01Click() {

        }

        @Override
        public void onBackClick() {
            finishActivity();
        }
    };

    /**
     * Fixed screen name reported to analytics for this fragment.
     */
    @Override
    public Object getAnalyticsScreenName() {
        return "OverseasWeddingDetailFragment";
    }

    /**
     * Inflates the layout without a parent, caches every view the page later updates, configures
     * the title bar and then starts the detail request. Action listeners are not attached here;
     * renderDetail binds them after data arrives, so taps before loading completes have no effect.
     */
    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.overseas_wedding_detail, null);
        topController = (DxlTopControllerView) view.findViewById(R.id.title_view);
        topController.setNormalRight01ViewResId(-1);
        topController.notifyViewBackground();
        topController.setOnTitleControllerListener(topControllerListener);
        visaBar = (DxlInfoBar) view.findViewById(R.id.ib_visa);
        priceInfoBar = (DxlInfoBar) view.findViewById(R.id.ib_price);
        appointmentBar = (DxlInfoBar) view.findViewById(R.id.ib_appointment);
        honeymoonInfoLayout = (LinearLayout) view.findViewById(R.id.lv_honey_moon_info);
        loadingLayout = (DxlLoadingLayout) view.findViewById(R.id.loadingLayout);
        imageRollView = (DxlImageRollView) view.findViewById(R.id.image_roll_view);
        titleText = (TextView) view.findViewById(R.id.title_text);
        packagePriceText = (TextView) view.findViewById(R.id.display_package_price);
        packageNameText = (TextView) view.findViewById(R.id.display_package_name);
        flightLayout = (FrameLayout) view.findViewById(R.id.fl_flight_layout);
        selectPackageBar = (DxlInfoBar) view.findViewById(R.id.select_package_bar);
        phoneNumBar = (DxlInfoBar) view.findViewById(R.id.phone_num_bar);
        orderButton = view.findViewById(R.id.order_btn);
        orderLayout = view.findViewById(R.id.order_layout);
        onlineConsultantView = view.findViewById(R.id.online_consultant);
        payButton = view.findViewById(R.id.pay_btn);
        couponBar = (DxlInfoBar) view.findViewById(R.id.coupon);
        // Runs last because the request callbacks use loadingLayout and the render views cached
        // above.
        loadDetail();

        return view;
    }

    /**
     * Commits a package choice: it sets currentPackage and writes the package's name and price
     * into the header and the select bar. For a display price of 9999, the price text becomes
     * "¥9999/人". A null argument changes nothing, so pressing OK without tapping a row keeps the
     * previous package.
     */
    private void showSelectedPackage(WeddingPriceModel model) {
        if (model != null) {
            this.currentPackage = model;
            packagePriceText.setText("¥" + model.getDisplayPrice() + "/人");
            packageNameText.setText(model.getName());
            selectPackageBar.setTitleName("已选: " + model.getName());
        }
    }

    /**
     * Called from renderDetail, so the scroll, image and action listeners exist only once a model
     * is loaded.
     */
    private void bindListeners() {
        /**
         * 滚动事件
         */
        imageRollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {

            // Fires on scrolls in the view tree that the image roll belongs to. It compares the
            // screen-space bottom edges of the title bar and the image roll.
            @Override
            public void onScrollChanged() {
                int topViewLoc[] = new int[2];
                topController.getLocationOnScreen(topViewLoc);
                // Bottom edge of the title bar: its top y on screen plus its measured height.
                int maxHeight = topViewLoc[1] + topController.getMeasuredHeight();

                int imageRollLoc[] = new int[2];
                imageRollView.getLocationOnScreen(imageRollLoc);
                int imageRollMaxHeight = imageRollLoc[1] + imageRollView.getMeasuredHeight();

                // Once the image roll's bottom has scrolled up to or above the title bar's bottom,
                // the title bar switches to its normal resources. For example, a title bottom of
                // 150 with a roll bottom of 120 gives true, and a roll bottom of 500 gives false.
                if (imageRollMaxHeight <= maxHeight) {
                    topController.setNormalRes(true);
                } else {
                    topController.setNormalRes(false);
                }

                // Reapplies the title bar background so the newly set flag takes effect.
                topController.notifyViewBackground();
            }
        });

        /**
         * 图片点击事件
         */
        imageRollView.setOnImageRollViewClickListener(new DxlImageRollView.OnImageRollViewClickListener() {

            @Override
            public void onImageClick(View v, int position) {
                Analytics.onEvent(activity, "蜜月详情页", "MiYueDetail_BigPictures", "查看大图");
                // The position is an index into the model's image list. openImageViewer builds its
                // urls from that same list, so the index lines up with the urls.
                openImageViewer(model.getImageModels(), position);
            } 

        });

        // Action点击事件
        payButton.setOnClickListener(actionClickListener);
        // All nine action views share actionClickListener, which tells them apart by id.
        selectPackageBar.setOnClickListener(actionClickListener);
        onlineConsultantView.setOnClickListener(actionClickListener);
        phoneNumBar.setOnClickListener(actionClickListener);
        orderButton.setOnClickListener(actionClickListener);
        visaBar.setOnClickListener(actionClickListener);
        priceInfoBar.setOnClickListener(actionClickListener);
        appointmentBar.setOnClickListener(actionClickListener);
        couponBar.setOnClickListener(actionClickListener);
    }

    /**
     * 打开图片查看器
     * 
     * @param models
     * @param position
     */
    private void openImageViewer(List<WeddingImageModel> models, int position) {
        // Does nothing for a null or empty list. Otherwise it sends the large-suffix urls, the
        // start index and the model list itself; the Serializable cast requires the list's runtime
        // class to be serializable, or it throws ClassCastException.
        if (models != null && models.size() > 0) {
            ArrayList<String> urls = getImageUrls(models);
            Intent intent = new Intent(activity, OverseasWeddingImageActivity.class);
            intent.putStringArrayListExtra("urls", urls);
            intent.putExtra("startIndex", position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("imgModel", (Serializable) models);
            intent.putExtras(bundle);
            jumpActivity(intent);
        }
    }

    /**
     * Sends the detail request keyed by url, with loadingLayout attached to show progress.
     * Progress is cancelled before the type check, so any result that is not an
     * OverseasWeddingModel leaves model null and the page unrendered. An error shows the
     * load-failure state.
     */
    private void loadDetail() {
        new HoneymoonRequest(new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[] { loadingLayout }).build()).loadTravel(new BusinessHandler(activity) {

            @Override
            public void onDataReceived(Object obj) {
                loadingLayout.cancleProgress();
                if (obj instanceof OverseasWeddingModel) {
                    model = (OverseasWeddingModel) obj;
                    // Set before renderDetail, so the share button works as soon as the page is
                    // drawn.
                    loaded = true;

                    renderDetail();
                }
            }

            @Override
            public void onErrorReceived(ResultCode error) {
                loadingLayout.cancleProgress();
                loadingLayout.showErrorLoadFail();
            }
        }, url);
    }

    /**
     * 渲染详情数据
     */
    private void renderDetail() {
        /**
         * 绑定事件
         */
        bindListeners();

        /**
         * 封面大图
         */
        imageRollView.initImageRollView(getImageUrls(model.getImageModels()), true);
        /**
         * 集合城市
         */
        View cityView = View.inflate(activity, R.layout.honeymoon_flight_city_layout, null);
        ((TextView) cityView.findViewById(R.id.flight_city_text)).setText(joinCitiesWithSeparator() + "出发");

        // The departure-city label is pinned to the bottom of the image roll across its full
        // width. For cities ["A", "B"] it reads "A、B" followed by the departure suffix.
        FrameLayout.LayoutParams cityParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cityParams.gravity=Gravity.BOTTOM;
        imageRollView.addViewForFrameLayout(cityView, cityParams);

        /**
         * 海外婚礼名称
         */
        titleText.setText(model.getName());
        /**
         * 联系电话
         */
        phoneNumBar.setTitleName(model.getPhone().contains("#") ? "" : model.getPhone());

        /**
         * 渲染一些数据
         */
        renderPrices();
        // Prices render first because they set currentPackage, which the order and pay buttons
        // read once the order layout becomes visible below.
        renderFlightInfo();
        renderHoneymoonInfo();

        /**
         * 显示订单操作布局
         */
        orderLayout.setVisibility(View.VISIBLE);

        /**
         * 显示优惠券
         */
        if (!this.model.getCouponModels().isEmpty()) {
            // The bar shows only the first coupon's name; the coupon dialog receives the whole
            // list.
            couponBar.setVisibility(View.VISIBLE);
            couponBar.setTitleName(this.model.getCouponModels().get(0).getCouponName());
        }
    }

    /**
     * 海外婚礼信息
     */
    private void renderHoneymoonInfo() {
        // The adapter only builds views and is never attached to a list: each content section
        // becomes one child of honeymoonInfoLayout, after a leading divider. With no sections, the
        // layout is hidden.
        ContentAdapter adapter = new ContentAdapter(model.getContentModels());
        if (model.getContentModels().size() > 0) {
            honeymoonInfoLayout.setVisibility(View.VISIBLE);
            removeAllChildView();
            honeymoonInfoLayout.addView(ViewUtils.createDivider(activity));
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing null as the recycled view makes getView inflate a fresh row each time.
                honeymoonInfoLayout.addView(adapter.getView(i, null, null));
            }
        } else {
            honeymoonInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 航班信息
     */
    private void renderFlightInfo() {
        // The flight block is shown only when the model has flight entries. The same child
        // fragment is reused, given the current model and placed into fl_flight_layout.
        if (model.getFlightModels().size() > 0) {
            flightLayout.setVisibility(View.VISIBLE);
        if (flightInfoView == null) {
            flightInfoView = new OverseasWeddingFlightFragment();
        }
        flightInfoView.setModel(model);
        FragmentNavigator.replaceFragment(activity, flightInfoView, R.id.fl_flight_layout);
        } else {
            flightLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 渲染报价信息
     */
    private void renderPrices() {
        // Requires at least one price entry, because the first one is taken as the default package
        // and get(0) on an empty list throws. The select bar appears only when there is more than
        // one choice.
        priceModels = model.getPriceModels();
        /**
         * 默认选中第一项
         */
        showSelectedPackage(priceModels.get(0));
        /**
         * 大于一项时，显示套系选择栏
         */
        if (priceModels.size() > 1) {
            selectPackageBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 返回一项套系报价信息的视图
     * 
     * @param model
     */
    private View createPriceView(WeddingPriceModel model, boolean default_) {
        // Builds one dialog row with the name and a price text in the same "¥price/人" format as
        // the header. The price model is tagged under the row's id for packageItemClickListener. A
        // row is clickable only when it has a display price and the detail has more than one
        // price.
        View view = View.inflate(activity, R.layout.item_honey_moon_price, null);

        ((TextView) view.findViewById(R.id.name)).setText(model.getName());

        ((TextView) view.findViewById(R.id.price)).setText("¥" + model.getDisplayPrice() + "/人");

        view.setTag(view.getId(), model);

        if (model != null && model.getDisplayPrice() != null && this.model.getPriceModels().size() > 1) {
            view.setOnClickListener(packageItemClickListener);
        }

        return view;
    }

    /**
     * Shows a one-item menu with the phone number and dials it when that item is picked. A number
     * containing "#" is shown as a customer-service label instead. Each "#" is URI-encoded so the
     * tel: URI keeps it rather than treating it as the start of a fragment.
     */
    private void callPhone() {

        final String shownNumber = model.getPhone().contains("#") ? "联系客服" : model.getPhone();

		final String number = model.getPhone().replaceAll("#",
				Uri.encode("#"));

        DialogUtils.showMenuDialogWithStyles(activity,"",new String[] { "" + shownNumber },"",new DialogUtils.OnMenuItemClickListener(){

			@Override
			public void onSelected(int which) {
				switch (which) {
				/**
				 * 拨打电话
				 */
				case 0:
					Analytics.onEventWithParams(activity, "海外婚礼套系底页", "B_HaiYaDetail_CallSJ_Phone", "海外婚礼套系底页_联系顾问_号码", null);
					// Dials only when DensityUtil.canHandleIntent returns true for ACTION_DIAL;
					// otherwise picking the item just logs the event.
					if (DensityUtil.canHandleIntent(activity, Intent.ACTION_DIAL)) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
						
						jumpActivity(intent);
					}
					break;
					default:
						break;
				}
			}
        }, new int[] { R.style.text_18_ff6e6e, R.style.text_18_666666, R.style.text_18_666666, R.style.text_18_666666 });
    }

    /**
     * The share dialog tags each target view, and the tag's string form selects the channel in
     * shareTo.
     */
    private void showShareDialog() {
        ShareHelper.getInstance().showShareDialogNoSms(activity, new ShareHelper.ItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String typeName = view.getTag() + "";
                shareTo(typeName);
            }
        });
    }

    /**
     * Loads the first cover image and shares only once it has loaded; with no images, nothing is
     * shared. Each channel gets the model's wap url with utm parameters appended. One channel
     * receives the url list instead of the bitmap, and an unknown tag does nothing.
     */
    private void shareTo(final String typeName) {
        ArrayList<String> images = getImageUrls(model.getImageModels());
        if (images != null && !images.isEmpty()) {
            final String url = images.get(0);
            ImageLoader.getInstance().loadImage(url, imageOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Kept in a field and then passed to the channels that take a bitmap.
                    shareBitmap = loadedImage;
                    if (typeName.equals("weixin_friend")) {
                        ShareHelper.getInstance().shareToWeChatWithImage(activity, shareBitmap, model.getName(), "适合年轻人的轻奢海外婚礼，携手邂逅你们的甜蜜！", model.getWapUrl() + "?utm_source=SNS&utm_medium=share", false);
                    } else if (typeName.equals("weixin_timeline")) {
                        ShareHelper.getInstance().shareToWeChatWithImage(activity, shareBitmap, model.getName(), model.getName(), model.getWapUrl() + "?utm_source=SNS&utm_medium=share", true);
                    } else if (typeName.equals("qq_client")) {
                        ShareHelper.getInstance().shareToQq(activity, model.getName(), "适合年轻人的轻奢海外婚礼，携手邂逅你们的甜蜜！", model.getWapUrl() + "?utm_source=SNS&utm_medium=share", images);
                    } else if (typeName.equals("weibo")) {
                        ShareHelper.getInstance().shareBitmapToWeiboDirect(activity, shareBitmap, " 我在@示例婚礼网 上看中了心仪已久的海外婚礼，"+model.getName()+" ，这一辈子我只要与你携手邂逅甜蜜婚礼！@示例婚礼网 精选适合年轻人的轻奢海外婚礼，你也来看看吧。"+model.getWapUrl() + "?utm_source=SNS&utm_medium=share");
                    }
                }
            });
        }
    }

    /**
     * 显示套系选择窗口
     */
    private void showPackageDialog() {
        // The dialog and its rows are created on the first call only. Later calls show the same
        // dialog again, keeping whichever row was last marked.
        if (packageDialog == null) {
            View dialogView = View.inflate(activity, R.layout.honeymoon_select_package_layout, null);
            packageContainer = (LinearLayout) dialogView.findViewById(R.id.package_container);
            // One row per price in priceModels order, so each child index matches its list index,
            // and child 0 is marked as the default.
            for (int i = 0; i < priceModels.size(); i++) {
                View item = createPriceView(priceModels.get(i), i == 0 ? true : false);
                packageContainer.addView(item);
            }

            /**
             * 默认选择第一项
             */
            packageContainer.getChildAt(0).findViewById(R.id.checkbox_img).setBackgroundResource(R.drawable.icon_selected);

            // OK commits the pending choice through showSelectedPackage, which ignores null, and
            // then closes the dialog.
            packageOkButton = (Button) dialogView.findViewById(R.id.select_package_ok_btn);
            packageOkButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showSelectedPackage(selectedPackage);
                    packageDialog.dismiss();
                }
            });

            packageDialog = new Dialog(activity, R.style.TorvaraDialog_Alert);
            packageDialog.setContentView(dialogView);
        }
        // The width is applied on every show, stretching the dialog's window to the full screen
        // width.
        packageDialog.show();
        WindowManager.LayoutParams attributes = packageDialog.getWindow().getAttributes();
        attributes.width = DensityUtil.getScreenWidth();
        packageDialog.getWindow().setAttributes(attributes);
    }

    /**
     * 设置详情请求参数
     * 
     * @param url
     */
    public void setUrl(String url) {
        // Call this before the fragment's view is created, because createContentView immediately
        // requests the detail using this value.
        this.url = url;
    }
    
    /**
     * Builds the section rows for renderHoneymoonInfo. Only getCount and getView are called on it;
     * it is never set on an AdapterView.
     */
    class ContentAdapter extends BaseAdapter {

        private List<WeddingContentModel> contentModels;

        /**
         * Background colours for the image-count badge at alpha 230 of 255: yellow, blue and
         * green. They are indexed like the icon circles in getIconDrawable.
         */
        private int[] colors = new int[3];

        public ContentAdapter(List<WeddingContentModel> contentModels) {
            this.contentModels = contentModels;

            colors[0] = Color.argb(230, 254, 194, 57);
            colors[1] = Color.argb(230, 77, 201, 247);
            colors[2] = Color.argb(230, 71, 207, 175);
        }

        @Override
        public int getCount() {
            return contentModels.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the holder pattern: a new row inflates and caches its views in a ContentViewHolder
         * tag, and a recycled row reuses that holder. The image area depends on the image count: 1
         * shows only the first image, 2 adds the second, 3 shows all three, and 4 or more also
         * shows a badge counting the images.
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            WeddingContentModel model = contentModels.get(pos);
            ContentViewHolder logic = new ContentViewHolder();
            if (view == null) {
                view = View.inflate(activity, R.layout.item_honey_moon_info, null);
                logic.titleText = (TextView) view.findViewById(R.id.tv_title);
                logic.contentText = (TextView) view.findViewById(R.id.tv_content);
                logic.imageCountText = (TextView) view.findViewById(R.id.tv_img_count);

                logic.imagesLayout = view.findViewById(R.id.rl_images);
                logic.imagesTextLayout = view.findViewById(R.id.rl_images_txt);
                logic.imagesMoreLayout = view.findViewById(R.id.rl_images_more);

                logic.image1 = (DxlImageLayout) view.findViewById(R.id.iv_image1);
                logic.image2 = (DxlImageLayout) view.findViewById(R.id.iv_image2);
                logic.image3 = (DxlImageLayout) view.findViewById(R.id.iv_image3);
                view.setTag(logic);
            } else {
                logic = (ContentViewHolder) view.getTag();
            }

            logic.titleText.setText(model.getName());
            
            // The section's icon number selects the hollow circle drawn left of the title.
            Drawable iddrawable = getIconDrawable(model.getIcon());
            logic.titleText.setCompoundDrawablesWithIntrinsicBounds(iddrawable, null, null, null);
            
            logic.contentText.setText(model.getContent());

            if (model.getImageModels() != null && model.getImageModels().size() > 0) {
                logic.imageCountText.setVisibility(View.GONE);
                switch (model.getImageModels().size()) {
                case 1:
                    logic.imageCountText.setVisibility(View.GONE);
                    logic.image2.setVisibility(View.GONE);
                    logic.image3.setVisibility(View.GONE);
                    logic.imagesTextLayout.setVisibility(View.GONE);
                    logic.imagesMoreLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    logic.imageCountText.setVisibility(View.GONE);
                    logic.image3.setVisibility(View.GONE);
                    logic.imagesTextLayout.setVisibility(View.GONE);

                    logic.image2.setVisibility(View.VISIBLE);
                    logic.imagesMoreLayout.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    logic.imageCountText.setVisibility(View.GONE);
                    logic.image2.setVisibility(View.VISIBLE);
                    logic.image3.setVisibility(View.VISIBLE);
                    logic.imagesTextLayout.setVisibility(View.VISIBLE);
                    logic.imagesMoreLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    logic.imageCountText.setVisibility(View.VISIBLE);
                    logic.image2.setVisibility(View.VISIBLE);
                    logic.image3.setVisibility(View.VISIBLE);
                    logic.imagesTextLayout.setVisibility(View.VISIBLE);
                    logic.imagesMoreLayout.setVisibility(View.VISIBLE);
                    logic.imageCountText.setText("共" + model.getImageModels().size() + "张");
                    // The badge colour index is the icon number capped at 2. For example, icon "1"
                    // picks colors[1] and icon "7" picks colors[2].
                    logic.imageCountText.setBackgroundColor(colors[NumberParser.parseInt(model.getIcon()) > 2 ? 2 : NumberParser.parseInt(model.getIcon())]);
                    break;
                }
                logic.imagesLayout.setVisibility(View.VISIBLE);

                // Uses the same placeholder while loading, for an empty url and on failure, caches
                // images on disk and decodes to RGB_565, which uses 2 bytes per pixel instead of
                // 4.
                DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.image_load_default).showImageForEmptyUri(R.drawable.image_load_default).showImageOnFail(R.drawable.image_load_default).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                // At most three thumbnails are bound. Above 5 images the bound is 3 outright; for
                // 4 or 5 images the loop runs further, but indexes above 2 fall to the empty
                // default.
                for (int i = 0; i < (model.getImageModels().size() > 5 ? 3 : model.getImageModels().size()); i++) {
                    switch (i) {
                    case 0:
                        logic.image1.setOnClickListener(contentImageClickListener);
                        logic.image1.setTag(logic.image1.getId(), model);
                        // Each visible thumbnail gets the section model as its tag and an
                        // APP_600_371 suffixed url. Tapping any of them opens the section's image
                        // viewer.
                        logic.image1.displayImage(ImageSuffixUtil.appendSuffix(model.getImageModels().get(i).getPath(), ImageSuffixUtil.ImageSuffix.APP_600_371));
                        break;
                    case 1:
                        logic.image2.setOnClickListener(contentImageClickListener);
                        logic.image2.setTag(logic.image2.getId(), model);
                        logic.image2.displayImage(ImageSuffixUtil.appendSuffix(model.getImageModels().get(i).getPath(), ImageSuffixUtil.ImageSuffix.APP_600_371));
                        break;
                    case 2:
                        logic.image3.setOnClickListener(contentImageClickListener);
                        logic.image3.setTag(logic.image3.getId(), model);
                        logic.image3.displayImage(ImageSuffixUtil.appendSuffix(model.getImageModels().get(i).getPath(), ImageSuffixUtil.ImageSuffix.APP_600_371));
                        break;
                    default:
                        break;
                    }
                }
            } else {
                // A section with no images hides the whole image area.
                logic.imagesLayout.setVisibility(View.GONE);
            }
            return view;
        }
    }
    
    /**
     * 返回对应的Drawable
     */
    private Drawable getIconDrawable(String iconStr) {
    	// Maps the parsed icon number to a hollow circle: 0 gives yellow, 1 gives blue and any
    	// other value gives green.
    	Drawable result;
    	int iconId = NumberParser.parseInt(iconStr);
    	switch (iconId) {
		case 0:
			result = getResources().getDrawable(R.drawable.shape_hollow_yellow_circle);
			break;
		case 1:
			result = getResources().getDrawable(R.drawable.shape_hollow_blue_circle);
			break;
		default:
			result = getResources().getDrawable(R.drawable.shape_hollow_green_circle);
			break;
		}
    	
		return result;
	}

    /**
     * 返回当前出行的的城市
     * 
     * @return
     */
    private String joinCities() {
        // Joins the departure cities with commas for the pay flow's city argument; for example,
        // ["A", "B", "C"] gives "A,B,C". A null model or an empty city list gives an empty string.
        StringBuffer contentBuffer = new StringBuffer();
        if (model != null && model.getCities() != null && model.getCities().size() > 0) {
            for (int i = 0; i < model.getCities().size(); i++) {
                contentBuffer.append(model.getCities().get(i));
                if (i < model.getCities().size() - 1) {
                    contentBuffer.append(",");
                }
            }
        }
        return contentBuffer.toString();
    }

    /**
     * 返回以顿号分隔的出发城市
     * 
     * @return
     */
    private String joinCitiesWithSeparator() {
        // The same join with "、" as the separator, used for the label on the cover image. For
        // example, ["A", "B"] gives "A、B".
        StringBuffer contentBuffer = new StringBuffer();
        if (model != null && model.getCities() != null && model.getCities().size() > 0) {
            for (int i = 0; i < model.getCities().size(); i++) {
                contentBuffer.append(model.getCities().get(i));
                if (i < model.getCities().size() - 1) {
                    contentBuffer.append("、");
                }
            }
        }
        return contentBuffer.toString();
    }

    /**
     * Maps each image path to a url with the APP_1200_742 suffix, keeping the order; a null list
     * gives an empty list. Used for the cover roll, both image viewers and the share image.
     */
    private ArrayList<String> getImageUrls(List<WeddingImageModel> models) {
        ArrayList<String> urls = new ArrayList<String>();
        if (models != null) {
            for (WeddingImageModel weddingImageModel : models) {
                urls.add(ImageSuffixUtil.appendSuffix(weddingImageModel.getPath(), ImageSuffixUtil.ImageSuffix.APP_1200_742));
            }
        }
        return urls;
    }

    /**
     * Collects image names in the same order as getImageUrls, so the two lists line up by index as
     * urls and descriptions.
     */
    private ArrayList<String> getImageNames(List<WeddingImageModel> models) {
        ArrayList<String> names = new ArrayList<String>();
        if (models != null) {
            for (WeddingImageModel weddingImageModel : models) {
                names.add(weddingImageModel.getName());
            }
        }
        return names;
    }

    /**
     * View cache for one content row, stored as the row's tag by ContentAdapter.getView.
     */
    class ContentViewHolder {
        private TextView titleText;
        private TextView contentText;
        private TextView imageCountText;

        private DxlImageLayout image1;
        private DxlImageLayout image2;
        private DxlImageLayout image3;

        private View imagesLayout;
        private View imagesTextLayout;
        private View imagesMoreLayout;
    }

}
