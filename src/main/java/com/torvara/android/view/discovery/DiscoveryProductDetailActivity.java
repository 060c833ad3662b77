/*
 * Shows one product's detail page: a list header with cover, name, price, comment and favourite
 * counts and a summary, a row per product photo, and a footer with up to two recommended products.
 * initView builds the views, binds listeners and starts two requests; the detail response fills
 * the shared product field, which the photo adapter, share actions and click handlers all read
 * afterwards. Favourite changes are published on the "discovery_refresh_product" hub channel, and
 * the activity also listens there, so its own toggle and changes made elsewhere both reach
 * refreshFavState. Comment, favourite and share actions each run only after LoginManager reports a
 * successful login.
 */
package com.torvara.android.view.discovery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.discovery.MagzinePage;
import com.torvara.android.model.discovery.Product;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.common.SimpleImageActivity;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.LoadingDialogController;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.DebouncedClickListener;
import unnamed.DensityUtil;
import unnamed.HunPinRequest;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.RequestOptions;
import unnamed.ResultCode;
import unnamed.ShareHelper;

/**
 * The scroll callback drives the pinned interaction bar, and the title click callback serves the
 * share button that bindProduct reveals.
 */
public class DiscoveryProductDetailActivity extends BaseActivity implements AbsListView.OnScrollListener, DxlTitleView.OnTitleClickListener {

    private DxlTitleView titleView;
    private DxlLoadingLayout loadingLayout;
    private ListView listView;

    private DxlImageLayout coverLayout;
    private TextView nameView;
    private TextView priceView;
    private TextView replyCountView;
    private TextView favCountView;
    private TextView reasonTitleView;
    private TextView reasonContentView;
    /**
     * Copies of the header counts shown in the pinned bar; bindProduct and refreshFavState write
     * both sets so the two bars always show the same numbers.
     */
    private TextView topReplyCountView;
    private TextView topFavCountView;
    private TextView wordCountView;

    private View replyLayout;
    private EditText replyEdit;
    private Button sellerButton;
    private Button replySendButton;
    
    /**
     * The header's interaction bar and its pinned twin outside the list; onScroll shows one of
     * them at a time.
     */
    private View interactionLayout;
    private View topInteractionLayout;

    /**
     * Read from the launching intent and passed to both the detail and the recommendation
     * requests.
     */
    private String productId;
    private String tagId;
    private Product product;
    /**
     * Stays null until the cover image finishes loading; shareTo passes whatever value it holds at
     * that moment.
     */
    private Bitmap coverBitmap;

    /**
     * Filled by bindRecommends and read by the footer click cases, which open another instance of
     * this activity for that product.
     */
    private String firstRecommendId;
    private String secondRecommendId;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_Faxian_Hunpin_Detail);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Both extras are taken as given; recommended products reopen this screen with only
        // product_id set, so tagId is null there.
        productId = getIntent().getStringExtra("product_id");
        tagId = getIntent().getStringExtra("tag_id");

        setContentView(R.layout.activity_discovery_product_detail);

        titleView = (DxlTitleView) findViewById(R.id.title_view);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loading_layout);
        listView = (ListView) findViewById(R.id.product_listview);

        // The pinned bar lives outside the ListView, so it stays under the title while the list
        // scrolls.
        topInteractionLayout = findViewById(R.id.top_interaction_layout);
        topReplyCountView = (TextView) topInteractionLayout.findViewById(R.id.top_product_reply_count);
        topFavCountView = (TextView) topInteractionLayout.findViewById(R.id.top_product_fav_count);

        // The header scrolls together with the photo rows because it is added to the list below
        // rather than laid out beside it.
        View headerView = LayoutInflater.from(this).inflate(R.layout.layout_discovery_product_detail_header, null);
        coverLayout = (DxlImageLayout) headerView.findViewById(R.id.product_cover);
        nameView = (TextView) headerView.findViewById(R.id.product_name);
        priceView = (TextView) headerView.findViewById(R.id.product_price);

        sellerButton = (Button) headerView.findViewById(R.id.go_seller);

        interactionLayout = headerView.findViewById(R.id.interaction_layout);
        replyCountView = (TextView) interactionLayout.findViewById(R.id.product_reply_count);
        favCountView = (TextView) interactionLayout.findViewById(R.id.product_fav_count);

        reasonTitleView = (TextView) headerView.findViewById(R.id.reason_title);
        reasonContentView = (TextView) headerView.findViewById(R.id.reason_content);

        // Added before any adapter is set, since bindProduct sets the adapter only after the
        // detail response arrives.
        listView.addHeaderView(headerView);

        replyLayout = findViewById(R.id.reply_layout);
        replyEdit = (EditText) findViewById(R.id.reply_edit);
        replySendButton = (Button) findViewById(R.id.reply_send);
        wordCountView = (TextView) findViewById(R.id.word_count);

        bindEvents();

        // Only the detail request drives the loading layout; recommendations load at the same time
        // without any progress display.
        loadProduct(true);
        loadRecommends();

        // Registered with the same listener object that onDestroy removes, so the hub drops its
        // reference when the activity goes away.
        ObserverHub.getInstance("discovery_refresh_product").addObserver(refreshListener);
    }

    private void bindEvents() {
        coverLayout.setOnClickListener(clickListener);
        sellerButton.setOnClickListener(clickListener);

        // Each count text and the part around it share one click case in clickListener, so a tap
        // anywhere on either bar does the same thing.
        topReplyCountView.setOnClickListener(clickListener);
        topFavCountView.setOnClickListener(clickListener);
        topInteractionLayout.findViewById(R.id.part_top_product_reply_count).setOnClickListener(clickListener);
        topInteractionLayout.findViewById(R.id.part_top_product_fav_count).setOnClickListener(clickListener);

        replyCountView.setOnClickListener(clickListener);
        favCountView.setOnClickListener(clickListener);
        interactionLayout.findViewById(R.id.part_product_reply_count).setOnClickListener(clickListener);
        interactionLayout.findViewById(R.id.part_product_fav_count).setOnClickListener(clickListener);

        replySendButton.setOnClickListener(clickListener);

        // Caps the reply at 200 characters. Pasting text that makes it 205 long trims it to the
        // first 200 characters; that setText fires this callback again with length 200, which
        // takes the else branch and shows "200/200".
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 200) {
                    replyEdit.setText(s.subSequence(0, 200));
                    replyEdit.setSelection(200);
                    showToast("内容最多200个字！");
                } else {
                    wordCountView.setText(s.length() + "/200");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Watches where the reply bar sits on screen to tell when the soft keyboard opens or
        // closes.
        replyLayout.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        listView.setOnScrollListener(this);
    }

    /**
     * The showLoading flag decides whether loadingLayout is attached to the request options and so
     * shows progress for this load.
     */
    private void loadProduct(boolean showLoading) {
        HunPinRequest request;
        if (showLoading) {
            request = new HunPinRequest(new RequestOptions.Builder().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}));
        } else {
            request = new HunPinRequest();
        }
        request.loadDetail(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                // The isFinishing check keeps a late response from binding views of a closing
                // activity.
                if (data instanceof Product && !isFinishing()) {
                    product = (Product) data;

                    // Clearing the cached viewer URLs makes showPhotos rebuild them from the newly
                    // received product.
                    photoUrls.clear();

                    bindProduct();
                }
            }
            @Override
            public void onErrorReceived(ResultCode resultCode) {

            }
        }, productId);
    }


    private void loadRecommends() {
        HunPinRequest request = new HunPinRequest(new RequestOptions.Builder());
        request.loadRecommend(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                // The response is cast to a product list unchecked; bindRecommends itself returns
                // early on an empty list.
                if (data != null && !isFinishing()) {
                    bindRecommends((List<Product>) data);
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {

            }
        }, productId, tagId);
    }

    /**
     * Fills every view from product and is called after each successful detail load. The cover
     * callback keeps the loaded bitmap for sharing.
     */
    private void bindProduct() {
        coverLayout.displayImage(product.getCoverPath(), new DxlImageLayout.ImageLoadingCallbackAdapter() {
            @Override
            public void onLoadingComplete(String url, DxlImageLayout dxlImageLayout, Bitmap bitmap) {
                coverBitmap = bitmap;
            }
        });
        nameView.setText(product.getName());
        priceView.setText("参考价 ￥" + product.getPrice());
        replyCountView.setText(product.getCommentCount() + "");
        topReplyCountView.setText(product.getCommentCount() + "");

        refreshFavState();

        // The summary is trimmed first, so a summary of only spaces hides both the reason title
        // and its text.
        String reason = product.getSummary().trim();
        reasonContentView.setText(reason);
        reasonTitleView.setVisibility(reason.isEmpty() ? View.GONE : View.VISIBLE);
        reasonContentView.setVisibility(reason.isEmpty() ? View.GONE : View.VISIBLE);

        // Reveals the reply bar and the list once product data exists, since the comment actions
        // read product.
        replyLayout.setVisibility(View.VISIBLE);

        // A fresh adapter is created on each bind; it reads photos straight from the product
        // field, so rows always match the current product.
        listView.setAdapter(new PhotoAdapter());
        listView.setVisibility(View.VISIBLE);

        // The share button appears only when both an id and a wap URL exist, because shareTo
        // builds its link from the wap URL; the title listener is also attached only in that case.
        if (!TextUtils.isEmpty(product.getId())
                && !TextUtils.isEmpty(product.getWapUrl())) {
            titleView.setRightBtnIcon(R.drawable.btn_share);
            titleView.showRightButton(true);

            titleView.setOnTitleClickListener(this);
        }
    }

    /**
     * Sets the same favourite icon and collection count on the header and pinned bars; it runs
     * after bindProduct and whenever refreshListener accepts a change.
     */
    private void refreshFavState() {
        Drawable drawable = getResources().getDrawable(product.isFav() ? R.drawable.ic_discovery_fav: R.drawable.ic_discovery_unfav);
        favCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        favCountView.setText(product.getCollectionCount() + "");

        topFavCountView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        topFavCountView.setText(product.getCollectionCount() + "");
    }

    /**
     * Adds a recommendation footer. With no products nothing is added; with exactly one, only the
     * first slot is filled and clickable and secondRecommendId stays null; the second slot is
     * filled only when the list holds two or more.
     */
    private void bindRecommends(List<Product> products) {
        if (products == null || products.size() <= 0) {
            return;
        }

        View footerView = LayoutInflater.from(this).inflate(R.layout.layout_discovery_product_detail_footer, null);
        View layoutFirst = footerView.findViewById(R.id.recommend_layout_1);
        DxlImageLayout imageFirst = (DxlImageLayout) layoutFirst.findViewById(R.id.image);
        TextView nameFirst = (TextView) layoutFirst.findViewById(R.id.name);
        TextView priceFirst = (TextView) layoutFirst.findViewById(R.id.price);
        TextView favCountFirst = (TextView) layoutFirst.findViewById(R.id.fav_count);

        View layoutSecond = footerView.findViewById(R.id.recommend_layout_2);
        DxlImageLayout imageSecond = (DxlImageLayout) layoutSecond.findViewById(R.id.image);
        TextView nameSecond = (TextView) layoutSecond.findViewById(R.id.name);
        TextView priceSecond = (TextView) layoutSecond.findViewById(R.id.price);
        TextView favCountSecond = (TextView) layoutSecond.findViewById(R.id.fav_count);

        Product productFirst = products.get(0);
        imageFirst.displayImage(productFirst.getCoverPath());
        firstRecommendId = productFirst.getId();
        nameFirst.setText(productFirst.getName());
        priceFirst.setText("￥" + productFirst.getPrice());
        favCountFirst.setText(productFirst.getCollectionCount() + "");
        layoutFirst.setOnClickListener(clickListener);

        listView.addFooterView(footerView);
        
        if (products.size() > 1) {
            Product productSecond = products.get(1);
        	imageSecond.displayImage(productSecond.getCoverPath());
            secondRecommendId = productSecond.getId();
        	nameSecond.setText(productSecond.getName());
        	priceSecond.setText("￥" + productSecond.getPrice());
        	favCountSecond.setText(productSecond.getCollectionCount() + "");
            layoutSecond.setOnClickListener(clickListener);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    // Pin the interaction bar below the title once the header's copy scrolls under it
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Finds the title's bottom edge on screen. With the title at y=50 and 120 high, titleY is
        // 170; a header bar at y=160 then counts as covered.
        int[] titleLoc = new int[2];
        titleView.getLocationOnScreen(titleLoc);
        int titleY = titleLoc[1] + titleView.getMeasuredHeight();

        int[] interactLoc = new int[2];
        interactionLayout.getLocationOnScreen(interactLoc);
        // The titleY > 0 test keeps the pinned bar hidden before layout, when position and height
        // are still 0. Once the header has left the screen, firstVisibleItem rises above 0 and the
        // pinned bar stays shown even though the header bar is no longer on screen.
        if ((interactLoc[1] <= titleY && titleY > 0)
                || firstVisibleItem > 0) {
            // INVISIBLE instead of GONE keeps the header's height the same, so the list does not
            // jump when the bars swap.
            interactionLayout.setVisibility(View.INVISIBLE);
            topInteractionLayout.setVisibility(View.VISIBLE);
        } else {
            topInteractionLayout.setVisibility(View.GONE);
            interactionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * One row per product photo; the ListView handles the header and footer itself, so position
     * here is the photo's index.
     */
    private class PhotoAdapter extends BaseAdapter {

        /**
         * Computed once, from the first row built, and reused for every later row.
         */
        private int itemWidth;

        @Override
        public int getCount() {
            return product.getPhotos().size();
        }

        @Override
        public Object getItem(int position) {
            return product.getPhotos().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(DiscoveryProductDetailActivity.this).inflate(R.layout.layout_discovery_product_detail_item, null);
                vh = new ViewHolder();
                vh.imageView = (DxlImageLayout) convertView.findViewById(R.id.product_photo);
                vh.imageView.setOnClickListener(photoClickListener);
                vh.contentView = (TextView) convertView.findViewById(R.id.product_content);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Screen width minus the row's side margins; on a 1080-pixel screen with 30-pixel
            // margins this gives 1020.
            if (itemWidth <= 0) {
                View layout = convertView.findViewById(R.id.item_layout);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                itemWidth = DensityUtil.getScreenWidth() - lp.leftMargin - lp.rightMargin;
            }

            // Scale the photo to the item width, keeping its aspect ratio
            Product.Photo photo = product.getPhotos().get(position);
            int newWidth = 0;
            int newHeight = 0;
            // A 2040x1500 photo with itemWidth 1020 gives ratio 2.0, so it is drawn at 1020x750.
            // When either size is missing or 0, 0x0 is passed on and sizing is left to
            // setLayoutSize.
            if (photo.getWidth() > 0 && photo.getHeight() > 0) {
                double ratio = photo.getWidth() / (double) itemWidth;
                newWidth = itemWidth;
                newHeight = (int) (((double) photo.getHeight()) / ratio);
            }
            vh.imageView.setLayoutSize(newWidth, newHeight);
            vh.imageView.displayImage(photo.getUrl());
            // photoClickListener reads this position, and adds 1 because the viewer's URL list
            // starts with the cover.
            vh.imageView.setTag(position);

            String content = photo.getContent();
            if (content != null && content.trim().length() > 0) {
                vh.contentView.setVisibility(View.VISIBLE);
            } else {
                vh.contentView.setVisibility(View.GONE);
            }
            // The text is set even when the view is hidden, so a recycled row never keeps the
            // previous photo's caption.
            vh.contentView.setText(content);

            return convertView;
        }

        private class ViewHolder {
            DxlImageLayout imageView;
            TextView contentView;
        }
    }

    // Shows the word count while the soft keyboard pushes the reply bar up, hides it when the bar drops back
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        // Starts at 0, so the first layout only records a position and compares nothing.
        private int lastY;

        @Override
        public void onGlobalLayout() {
            if(replyLayout.getParent() != null){
                replyLayout.clearFocus();
                int[] coords = new int[2];
                replyLayout.getLocationOnScreen(coords);
                int nowY = coords[1];
                // A move of more than 100 pixels counts as the keyboard changing state. From 1800
                // to 1100 the bar rose 700, so the keyboard opened and the current count is shown;
                // a drop of more than 100 hides the count.
                if (lastY > 0 && nowY > 0) {
                    if (nowY - lastY > 100) {
                        wordCountView.setVisibility(View.GONE);
                    } else if (lastY - nowY > 100) {
                        wordCountView.setText(replyEdit.getText().length() + "/200");
                        wordCountView.setVisibility(View.VISIBLE);
                    }
                }
                lastY = nowY;
            }
        }
    };

    /**
     * Viewer URLs: index 0 is the cover, then each photo in order. showPhotos fills the list
     * lazily, and every detail load clears it.
     */
    private ArrayList<String> photoUrls = new ArrayList<>();

    /**
     * Opens the image viewer at the given index, where 0 is the cover; it does nothing until a
     * product has loaded.
     */
    private void showPhotos(int index) {
        if (product != null) {
            List<Product.Photo> photos = product.getPhotos();
            if (photoUrls.isEmpty()) {
                photoUrls.add(product.getCoverPath());
                for (Product.Photo photo : photos) {
                    photoUrls.add(photo.getUrl());
                }
            }
            Intent intent = new Intent(this, SimpleImageActivity.class);
            intent.putStringArrayListExtra("urls", photoUrls);
            intent.putExtra("startIndex", index);
            jumpActivity(intent);
        }
    }

    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row position that getView stored on the image view.
            int position = (int) v.getTag();
            showPhotos(position + 1);
        }
    };

    @Override
    protected void onDestroy() {
        // Removes both listeners that initView and bindEvents registered, so neither the hub nor
        // the view tree keeps calling into a destroyed activity.
        replyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        ObserverHub.getInstance("discovery_refresh_product").removeObserver(refreshListener);

        super.onDestroy();
    }

    @Override
    public boolean onLeftClick() {
        return false;
    }

    /**
     * The share button: it opens the share dialog only after a successful login.
     */
    @Override
    public void onRightClick1() {
        LoginManager.login(this, new LoginStatusListener() {
            @Override
            public void onResult(boolean status) {
                if (status) {
                    Analytics.onEvent(DiscoveryProductDetailActivity.this,"婚品详情","Faxian_Hunpin_Detail_Share","分享");
                    showShareDialog();
                }
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public void onRightClick2() {

    }

    private void showShareDialog() {
        ShareHelper.getInstance().showShareDialogNoSms(this, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (product != null) {
                    // The tag of the tapped item chooses the share target; shareTo takes no action
                    // for any tag it does not list.
                    String type = String.valueOf(view.getTag());
                    shareTo(type);
                }
            }
        });
    }

    private void shareTo(String type) {
        // Tracking parameters are appended directly to the product's wap URL for every share
        // target.
        String shareUrl = product.getWapUrl() + "?utm_source=SNS&utm_medium=share";

        switch (type) {
            case "weixin_friend":
                // The WeChat and Weibo targets send coverBitmap, which is still null if the cover
                // has not finished loading; the Qzone target sends the cover URL.
                ShareHelper.getInstance().shareToWeChatWithImage(this, coverBitmap, product.getName(), "99%的新人都从这里淘婚品", shareUrl, false);
                break;
            case "weixin_timeline":
                ShareHelper.getInstance().shareToWeChatWithImage(this, coverBitmap,  "良缘坊婚品推荐: " + product.getName(), "良缘坊婚品推荐: " + product.getName(), shareUrl, true);
                break;
            case "weibo":
                ShareHelper.getInstance().shareBitmapToWeiboDirect(this, coverBitmap, "@良缘坊 婚品推荐: " + product.getName()
                         + " 99%的备婚新人都在关注的婚品有哪些？你都知道吗：" + shareUrl);
                break;
            case "qq_client":
                ShareHelper.getInstance().shareToQzone(this, product.getName(), "99%的新人都从这里淘婚品", shareUrl, product.getCoverPath());
                break;
        }
    }

    /**
     * Asks the server to flip the favourite state. On success it updates product and publishes it
     * on the hub; this activity's own refreshListener then receives it and redraws the bars, so no
     * direct view update happens here.
     */
    private void toggleFav() {
        HunPinRequest request = new HunPinRequest(new RequestOptions.Builder()
                .withCacheOverride(true)
                .withStartListener(new LoadingDialogController(this))
                .build());

        // Holds the requested new state. If isFav is false, status is true, and on success a count
        // of 12 becomes 13.
        final boolean status = !product.isFav();

        request.setFavorite(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                if (data instanceof CodeMsgModel) {
                    CodeMsgModel entity = (CodeMsgModel) data;
                    showToast(entity.getMsg());
                    // Only code "1" changes local state; any other code just shows the server's
                    // message.
                    if ("1".equals(entity.getCode())) {
                        product.setFav(status);
                        product.setCollectionCount(product.getCollectionCount() + (status ? 1 : -1));
                        ObserverHub.getInstance("discovery_refresh_product").notifyObservers(product);
                    }
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                showToast("请求失败，请重试");
            }
        }, product.getId(), status);
    }

    /**
     * Sends the reply text after checking its length. Under 5 characters is refused locally, and
     * the 200 limit is already enforced by the text watcher. Success clears the input but leaves
     * the shown comment count unchanged.
     */
    private void submitComment() {
        String content = replyEdit.getText().toString();
        if (content == null || content.length() < 5) {
            showToast("内容过短");
            return;
        }

        HunPinRequest request = new HunPinRequest(new RequestOptions.Builder()
                .withCacheOverride(true)
                .withStartListener(new LoadingDialogController(this))
                .build());
        request.saveCommentById(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object data) {
                if (data instanceof CodeMsgModel) {
                    CodeMsgModel entity = (CodeMsgModel) data;
                    showToast(entity.getMsg());
                    if ("1".equals(entity.getCode())) {
                        replyEdit.setText("");
                    }
                }
            }

            @Override
            public void onErrorReceived(ResultCode resultCode) {
                showToast("请求失败，请重试");
            }
        }, product.getId(), content);
    }

    /**
     * One debounced listener serves every clickable view on the page and branches on the view id.
     */
    private DebouncedClickListener clickListener = new DebouncedClickListener() {
        @Override
        public void onViewClick(View v) {
            switch (v.getId()) {
                case R.id.product_cover:
                    showPhotos(0);
                    break;
                // Opens the product's seller URL in the shared web view activity.
                case R.id.go_seller:
                    Intent intent = new Intent(DiscoveryProductDetailActivity.this, BaseWebViewActivity.class);
                    intent.putExtra("title", "商家婚品详情");
                    intent.putExtra("url", product.getUrl());
                    intent.putExtra("ignore_back_redirect", true);
                    jumpActivity(intent);
                    break;

                // All four comment-count views lead to the reply screen for this product after
                // login.
                case R.id.part_top_product_reply_count:
                case R.id.top_product_reply_count:
                case R.id.part_product_reply_count:
                case R.id.product_reply_count:
                    LoginManager.login(DiscoveryProductDetailActivity.this, new LoginStatusListener() {
                        @Override
                        public void onResult(boolean status) {
                            if (status) {
                                Analytics.onEvent(DiscoveryProductDetailActivity.this,"婚品详情","Faxian_Hunpin_Detail_Comment","评论");
                                Intent intent = new Intent(DiscoveryProductDetailActivity.this, DiscoveryReplyActivity.class);
                                intent.putExtra("product_id", product.getId());
                                jumpActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    break;

                // All four favourite-count views toggle the favourite after login.
                case R.id.part_top_product_fav_count:
                case R.id.top_product_fav_count:
                case R.id.part_product_fav_count:
                case R.id.product_fav_count:
                    LoginManager.login(DiscoveryProductDetailActivity.this, new LoginStatusListener() {
                        @Override
                        public void onResult(boolean status) {
                            if (status) {
                                Analytics.onEvent(DiscoveryProductDetailActivity.this,"婚品详情","Faxian_Hunpin_Detail_Collect","收藏");
                                toggleFav();
                            }
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    break;

                case R.id.reply_send:
                    LoginManager.login(DiscoveryProductDetailActivity.this, new LoginStatusListener() {

                        @Override
                        public void onResult(boolean status) {
                            if (status) {
                                Analytics.onEvent(DiscoveryProductDetailActivity.this,"婚品详情","Faxian_Hunpin_Detail_Comment_enter","婚品详情_快速评论");
                                submitComment();
                            }
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                    break;

                // Opens a new instance of this activity for a recommended product, passing only
                // product_id.
                case R.id.recommend_layout_1: {
                        Intent intentFirst = new Intent(DiscoveryProductDetailActivity.this, DiscoveryProductDetailActivity.class);
                        intentFirst.putExtra("product_id", firstRecommendId);
                        jumpActivity(intentFirst);
                        break;
                    }

                case R.id.recommend_layout_2: {
                        Intent intentSecond = new Intent(DiscoveryProductDetailActivity.this, DiscoveryProductDetailActivity.class);
                        intentSecond.putExtra("product_id", secondRecommendId);
                        jumpActivity(intentSecond);
                        break;
                    }
            }
        }
    };

    // Keeps the favourite state in sync when the same product is changed on another screen
    private DataObserver refreshListener = new DataObserver() {
        @Override
        public void onDataChanged(Object arg) {
            if (arg != null && product != null) {
                String id = null;
                boolean status = false;
                int count = 0;

                if (arg instanceof Product) {
                    Product temp = (Product) arg;
                    id = temp.getId();
                    status = temp.isFav();
                    count = temp.getCollectionCount();
                } else if (arg instanceof MagzinePage) {
                    MagzinePage temp = (MagzinePage) arg;
                    id = temp.getId();
                    status = temp.isCollect();
                    count = temp.getCollectionCount();
                }

                // The update applies only when the id matches the shown product; the count is
                // copied as given, not recomputed.
                if (product.getId().equals(id)) {
                    product.setFav(status);
                    product.setCollectionCount(count);
                    refreshFavState();
                }
            }
        }
    };

}
