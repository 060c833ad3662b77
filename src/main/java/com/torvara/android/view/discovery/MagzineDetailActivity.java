/*
 * Shows one magazine as a swipeable pager: a cover page followed by one page per magazine item,
 * with a page counter, share and comment actions, and a per-item favourite toggle. The magazine is
 * fetched by the id passed in the intent, and the pager adapter is only attached once that data
 * arrives. Favourite changes go through a shared "discovery_refresh_product" observer hub. This
 * screen both sends to it and listens to it, so item counts and icons stay in step with changes
 * made here or on other screens. The listener is added in initView and removed in onDestroy.
 */
package com.torvara.android.view.discovery;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.discovery.Magzine;
import com.torvara.android.model.discovery.MagzinePage;
import com.torvara.android.model.discovery.Product;
import com.torvara.android.model.more.CodeMsgModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlImageLayout;
import com.torvara.android.widget.DxlLoadingLayout;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.library.controller.BusinessHandler;
import com.torvara.library.widget.DxlBaseLoadingLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.ApiClient;
import unnamed.Analytics;
import unnamed.DataObserver;
import unnamed.HunPinRequest;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ObserverHub;
import unnamed.PageId;
import unnamed.ResultCode;
import unnamed.ShareHelper;

/**
 * The one-based page counter, the pager adapter and the observer all read the same magzine and
 * currentPage fields, so the pages list must not be replaced without re-running setupAdapter.
 */
public class MagzineDetailActivity extends BaseActivity {

    private Button pageDetailButton;
    private DxlTitleView titleView;
    private TextView pageIndexText;
    private TextView pageTotalText;
    private DxlLoadingLayout loadingLayout;
    private ViewPager pager;
    private PagerAdapter adapter;
    private String magzineId;
    private Magzine magzine;
    /**
     * One-based position shown in the counter, where 1 is the cover and n + 1 is the nth magazine
     * item; refreshListener relies on this offset.
     */
    private int currentPage;
    /**
     * Holds the cover page's image view once the adapter has built the cover; shareMagzine
     * captures its drawing cache as the share bitmap.
     */
    private ImageView coverImage;
    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_Faxian_Magazine_Detail);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.magzine_detail_activity);
        // Read once; every later request and the reply screen use this value.
        magzineId = getIntent().getStringExtra("mid");
        pageDetailButton = (Button) findViewById(R.id.btn_page_detail);
        pageIndexText = (TextView) findViewById(R.id.tv_page_index);
        pageTotalText = (TextView) findViewById(R.id.tv_page_index_total);
        loadingLayout = (DxlLoadingLayout) findViewById(R.id.loadingLayout);
        titleView = (DxlTitleView) findViewById(R.id.titleview);
        pager = (ViewPager) findViewById(R.id.viewpager_magzine);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // ViewPager positions are zero-based, so the counter shows position + 1; the total
                // includes the cover page.
                updatePageIndex(i+1, adapter.getCount());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                return false;
            }

            @Override
            public void onRightClick1() {
                // The share only runs when the login result reports success.
                LoginManager.login(MagzineDetailActivity.this, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean success) {
                        if (success) {
                            Analytics.onEvent(MagzineDetailActivity.this, "杂志详情", "Faxian_Magazine_Share", "分享");
                            shareMagzine();
                        }
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }

            @Override
            public void onRightClick2() {
                // The reply screen opens on any login result, whatever the boolean value; only
                // onFailure skips it.
                LoginManager.login(MagzineDetailActivity.this, new LoginStatusListener() {
                    @Override
                    public void onResult(boolean firstLogin) {
                        Analytics.onEvent(MagzineDetailActivity.this, "杂志详情", "Faxian_Magazine_Comment", "评论");
                        Intent i = new Intent(MagzineDetailActivity.this, DiscoveryReplyActivity.class);
                        i.putExtra("magzine_id", magzineId);
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        jumpActivity(i);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        });
        loadMagzine();
        // Registered after the request starts; notifications that arrive before the data is loaded
        // are dropped by the null check at the top of refreshListener.
        ObserverHub.getInstance("discovery_refresh_product").addObserver(refreshListener);
    }

    /**
     * Called only after magzine is set. The counter starts at 1 because the pager opens on
     * position 0, the cover.
     */
    private void setupAdapter() {
        adapter = new MagzinePagerAdapter();
        pager.setAdapter(adapter);
        updatePageIndex(1, adapter.getCount());
    }

    /**
     * Position 0 is the cover and position p (p >= 1) maps to pages[p - 1]. Each page view carries
     * its position as a tag, so other code can find it later.
     */
    private class MagzinePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One extra slot for the cover. For example, 3 pages give 4 positions, and with no
            // magazine or no page list the pager is empty.
            return magzine == null || magzine.getPages() == null ? 0 : magzine.getPages().size() + 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View currentPager = null;
            if (position == 0) {
                // Inflated with no parent because the view is added to the container by hand
                // below.
                currentPager = LayoutInflater.from(MagzineDetailActivity.this).inflate(R.layout.item_magzine_page_cover, null);
                final TextView summary = (TextView) currentPager.findViewById(R.id.cover_description);
                final ImageView image = (ImageView) currentPager.findViewById(R.id.iv_cover_photo);

                coverImage = image;

                final TextView title = (TextView) currentPager.findViewById(R.id.cover_title);
                summary.setText(magzine.getSummary());
                title.setText(magzine.getName());
                ImageLoader.getInstance().displayImage(magzine.getCoverPath(), image, options);
            }else {
                // Shifts past the cover: position 2 shows pages[1].
                final MagzinePage page = magzine.getPages().get(position - 1);
                currentPager = LayoutInflater.from(MagzineDetailActivity.this).inflate(R.layout.item_magzine_page, null);
                final TextView recommendText = (TextView) currentPager.findViewById(R.id.magzine_page_desciption);
                final TextView favorText = (TextView) currentPager.findViewById(R.id.tv_favor);
                final DxlImageLayout pageImage = (DxlImageLayout) currentPager.findViewById(R.id.iv_page_photo);
                final LinearLayout favorLayout = (LinearLayout) currentPager
                        .findViewById(R.id.rl_favor);
                final ImageView faivorImage = (ImageView) currentPager
                        .findViewById(R.id.iv_favor);
                final Button pageDetailButton = (Button) currentPager.findViewById(R.id.btn_page_detail);

                recommendText.setText(page.getName());
                favorText.setText("" + page.getCollectionCount());
                faivorImage.setImageResource(page.isCollect() ? R.drawable.icon_magazine_fav : R.drawable.icon_magazine_unfav);


                pageImage.displayImage(page.getCoverPath());

                // The click starts a server request. The icon and count then change only through
                // the observer notification, not directly from this listener.
                favorLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleCollect(page, faivorImage, favorText);
                    }
                });
                pageDetailButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openProductDetail(page.getId());
                    }
                });

            }
            // Boxed Integer tag; findViewWithTag compares by equals, so refreshListener can find
            // this view by position number.
            currentPager.setTag(position);
            ((ViewPager) container).addView(currentPager);

            // The view itself is the page key, which is why isViewFromObject compares by identity
            // and destroyItem removes the object as a view.
            return currentPager;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }


    }

    public void loadMagzine() {
        // The request options take over the loading layout; loadSuccess is called below only once
        // a Magzine has actually been received.
        ApiClient.RequestOptions options = new ApiClient.RequestOptions().withLoadingLayouts(new DxlBaseLoadingLayout[]{loadingLayout}).build();
        HunPinRequest request = new HunPinRequest(options);
        request.loadDetailByMid(new BusinessHandler(this) {
            @Override
            public void onDataReceived(Object object) {
                // Any other result type leaves the screen in its loading state with no adapter.
                if (object != null && object instanceof Magzine) {
                    magzine = (Magzine) object;
                    setupAdapter();
                    loadingLayout.loadSuccess();
                }

            }

            @Override
            public void onErrorReceived(ResultCode serverError) {

            }
        }, magzineId);
    }

    private void openProductDetail(String id) {
        Intent i = new Intent(MagzineDetailActivity.this, DiscoveryProductDetailActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("product_id", id);
        jumpActivity(i);
    }

    /**
     * Also stores the index so refreshListener can tell which item is on screen.
     */
    public void updatePageIndex(int index, int total) {
        currentPage = index;
        pageIndexText.setText(index + "");
        pageTotalText.setText(total + "");
    }

    /**
     * Does nothing until the magazine has loaded.
     */
    public void shareMagzine() {

         if (magzine != null) {
            final String wapUrl = magzine.getWap_url();
            final String shareTitle = "婚礼汇—" + magzine.getName();
             // The drawing cache is turned on so the cover as currently drawn can be taken as a
             // bitmap; it is turned off again after an item is chosen.
             coverImage.setDrawingCacheEnabled(true);
             final Bitmap bitmap = coverImage.getDrawingCache();
            final String shareDesc = magzine.getSummary();
             ShareHelper.getInstance().showShareDialog(MagzineDetailActivity.this, new ShareHelper.ItemClickListener() {
                 @Override
                 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                     // Entries 0 and 1 use the same WeChat call and differ only in the final
                     // boolean; entry 2 sends the cover URL and a text that ends with the web link
                     // instead of a bitmap.
                     switch (position) {
                         case 0:


                             ShareHelper.getInstance().shareToWeChatWithImage(MagzineDetailActivity.this,
                                     bitmap, shareTitle, shareDesc, wapUrl, false);
                             break;
                         case 1:
                             ShareHelper.getInstance().shareToWeChatWithImage(MagzineDetailActivity.this,
                                     bitmap, shareTitle, shareDesc, wapUrl, true);
                             break;
                         case 2:
                             ShareHelper.getInstance().shareToWeiboWithImage(MagzineDetailActivity.this,
                                     magzine.getCoverPath(), "我在婚礼汇APP发现了" + magzine.getName() + "这个很棒的婚品专辑，你肯定会喜欢哒！ " + wapUrl);
                             break;
                         default:
                             break;
                     }
                     coverImage.setDrawingCacheEnabled(false);
                 }
             });
        }
    }

    /**
     * The two views passed in are not updated here. The visible refresh happens when
     * refreshListener receives the notification sent on success.
     */
    public void toggleCollect(final MagzinePage magzinePage, final ImageView faivor, final TextView favourCount) {

        LoginManager.login(MagzineDetailActivity.this, new LoginStatusListener() {
            @Override
            public void onResult(boolean firstLogin) {
                HunPinRequest request = new HunPinRequest();
                request.setFavorite(new BusinessHandler(MagzineDetailActivity.this) {
                    @Override
                    public void onDataReceived(Object object) {
                        if (object != null && object instanceof CodeMsgModel
                                && ((CodeMsgModel) object).getCode().equals("1")) {
                            // The count is adjusted before the flag flips. A collected page with 5
                            // goes to 4 and becomes uncollected; an uncollected page with 5 goes
                            // to 6.
                            magzinePage.setCollectionCount(magzinePage.getCollectionCount() + (magzinePage.isCollect() ? -1 : 1));
                            magzinePage.setIsCollect(!magzinePage.isCollect());
                            // Notifies all observers, including this screen's own refreshListener,
                            // which re-applies the values and redraws the item if it is on screen.
                            ObserverHub.getInstance("discovery_refresh_product").notifyObservers(magzinePage);
                            showToast(magzinePage.isCollect() ? "收藏成功" : "取消收藏成功");
                        } else {
                            // The flag has not changed on failure, so the message names the action
                            // that was attempted.
                            showToast(!magzinePage.isCollect() ? "收藏失败" : "取消收藏失败");
                        }
                    }

                    @Override
                    public void onErrorReceived(ResultCode serverError) {
                        showToast(!magzinePage.isCollect() ? "收藏失败" : "取消收藏失败");
                    }
                }, magzinePage.getId(), !magzinePage.isCollect());

            }

            @Override
            public void onFailure() {
            }
        });

    }

    /**
     * Accepts either a Product or a MagzinePage. Any other type leaves prodId null, so no page
     * matches and nothing changes.
     */
    private DataObserver refreshListener  = new DataObserver() {
        @Override
        public void onDataChanged(Object data) {
            if (data == null || magzine == null || magzine.getPages() == null) {
                return;
            }
            int cnt = 0;
            boolean isFav = false;
            String prodId = null;
            if (data instanceof Product) {
                cnt = ((Product)data).getCollectionCount();
                prodId = ((Product)data).getId();
                isFav = ((Product)data).isFav();
            } else if (data instanceof MagzinePage) {
                cnt = ((MagzinePage)data).getCollectionCount();
                prodId = ((MagzinePage)data).getId();
                isFav = ((MagzinePage)data).isCollect();
            }

            // Update the magazine page model
            for (MagzinePage page : magzine.getPages()) {
                // Only the first page with a matching id is updated.
                if (page.getId().equals(prodId)){
                    page.setIsCollect(isFav);
                    page.setCollectionCount(cnt);
                    break;
                }
            }

            // Check if it is the currently displayed page
            int pageIndex = currentPage - 2;
            if (pageIndex >= 0 && pageIndex < magzine.getPages().size()) {
                MagzinePage page = magzine.getPages().get(pageIndex);
                if (page.getId().equals(prodId)) {
                    // The view tag is the pager position, which is the list index + 1. The view
                    // can be absent if the pager has already destroyed it.
                    View view = pager.findViewWithTag(pageIndex+1);
                    if (view != null) {
                        ImageView faivorImage = (ImageView) view
                                .findViewById(R.id.iv_favor);
                        TextView favorText = (TextView) view.findViewById(R.id.tv_favor);
                        bindFavor(page, faivorImage, favorText);
                    }
                }
            }
        }
    };

    /**
     * Writes the same count text and icon choice that instantiateItem uses when building an item
     * page.
     */
    private void bindFavor(MagzinePage page, final ImageView faivor, final TextView favourCount) {
        favourCount.setText("" + page.getCollectionCount());
        faivor.setImageResource(page.isCollect() ? R.drawable.icon_magazine_fav : R.drawable.icon_magazine_unfav);
    }

    @Override
    protected void onDestroy() {
        // Removed before super so the shared hub stops calling back into this activity once it is
        // destroyed.
        ObserverHub.getInstance("discovery_refresh_product").removeObserver(refreshListener);
        super.onDestroy();
    }
}
