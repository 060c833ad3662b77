/*
 * Shows the pages of one invitation card in a swiping pager and lets the user open music,
 * reorder/delete, preview and template screens, and share the card to several channels. The card
 * model arrives as the serializable extra "card_list_model". It is handed to each page fragment
 * and to the next screens, and is replaced whenever the "invitation_save_success" observer
 * delivers a new CardListModel, which rebuilds every pager page. Sharing builds its texts from the
 * model's names, wedding time and share url. The cover image comes from the first page's first
 * image url when there is one, otherwise from a snapshot of the first page fragment. The observer
 * registered in initView is released in onDestroy, which also recycles the last cover bitmap.
 */
package com.torvara.android.view.invitations;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.torvara.android.BaseActivity;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.invitations.newcard.CardImgModel;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.model.invitations.newcard.CardPageModel;
import com.torvara.android.model.more.StatModel;
import com.torvara.android.widget.DxlTitleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import unnamed.AppConfig;
import unnamed.PageId;
import unnamed.DataObserver;
import unnamed.ObserverHub;
import unnamed.BitmapUtils;
import unnamed.Analytics;
import unnamed.DatabaseUpgrader;
import unnamed.ShareHelper;
import unnamed.SharedPrefsHolder;
import unnamed.NumberParser;

@Deprecated
public class EditInvitationActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout containerLayout;
    private DxlTitleView titleView;
    private ViewPager viewPager;
    private LinearLayout musicLayout;
    private LinearLayout deleteLayout;
    private LinearLayout previewLayout;
    /**
     * Set by the adapter each time it builds the page-0 fragment, so it is null until the pager
     * has created that page; preview and sharing check it before use.
     */
    private InvitationCardPageFragment firstPageFragment;
    private PageAdapter pagerAdapter;
    private CardListModel cardListModel;//当前请帖
    private SparseArray<InvitationCardPageFragment> fragmentCache = null;
    /**
     * Holds the image last used for sharing, either a loaded bitmap or a page snapshot; onDestroy
     * recycles it.
     */
    private Bitmap coverBitmap;

    @Override
    public Object initAnalyticsScreenName() {
        return new StatModel(PageId.P_XiTie_BianJiXiTie);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.invitation_edit_list_layout);
        // The caller must supply this extra: getCount and the click handlers dereference
        // cardListModel without a null check.
        cardListModel = (CardListModel) getIntent().getSerializableExtra("card_list_model");
        // Views must be looked up first because setupViewPager uses viewPager and containerLayout;
        // the observer is registered last, after the adapter exists.
        initViews();
        setupViewPager();
        ObserverHub.get("invitation_save_success").register(saveSuccessListener);
    }

    private void initViews() {
        containerLayout = (RelativeLayout) findViewById(R.id.createWeddingCardContainer);
        titleView = (DxlTitleView) findViewById(R.id.titleView);
        viewPager = (ViewPager) findViewById(R.id.createWeddingCardViewerPager);
        musicLayout = ((LinearLayout) findViewById(R.id.music_layout));
        deleteLayout = ((LinearLayout) findViewById(R.id.shanchu_layout));
        previewLayout = ((LinearLayout) findViewById(R.id.see_layout));
        musicLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        previewLayout.setOnClickListener(this);
        findViewById(R.id.createWeddingCardPic).setOnClickListener(this);

        titleView.setOnTitleClickListener(new DxlTitleView.OnTitleClickListener() {
            @Override
            public boolean onLeftClick() {
                // Back opens the invitation index screen and finishes this one rather than just
                // popping the stack.
                Intent intent = new Intent(EditInvitationActivity.this, InvitationIndexActivity.class);
                jumpActivity(intent);
                finishActivity();
                return false;
            }

            @Override
            public void onRightClick1() {
                Analytics.onEvent(EditInvitationActivity.this,"编辑喜帖","B_BianJiXiTie_Send","发送");
                showShareDialog();
            }

            @Override
            public void onRightClick2() {

            }
        });
        // Runs on every layout pass, so the pager height keeps following its current width through
        // CardSaver.toDisplaySize.
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ((RelativeLayout.LayoutParams) viewPager.getLayoutParams()).height = CardSaver.toDisplaySize(viewPager.getWidth());
            }
        });

    }


    private void setupViewPager() {
        fragmentCache = new SparseArray<InvitationCardPageFragment>();
        setSwipeBackEnable(false);
        viewPager.setPageMargin(0);
        viewPager.setPadding(0, 0, 0, 0);
        // Keeps up to three pages on each side of the current one alive, so nearby card pages are
        // not rebuilt while swiping.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setPageTransformer(true, new CardPageTransformer());
        pagerAdapter = new PageAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Touches on the container outside the pager are forwarded to the pager, so dragging in
        // the margins also turns pages; the pager's dispatch result decides whether the touch is
        // consumed.
        containerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.performClick();
                return viewPager.dispatchTouchEvent(event);
            }
        });


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.music_layout:
                Analytics.onEvent(EditInvitationActivity.this,"编辑喜帖","B_BianJiXiTie_Music","音乐");
                Intent mintent= new Intent(this, SelectMusicActivity.class);
                // Runs before the model is put in the intent, so the music screen receives the
                // default audio when none was chosen.
                fillDefaultMusic();
                mintent.putExtra("param_cardlist_model", cardListModel);
                jumpActivity(mintent);
                break;
            case R.id.shanchu_layout:
                Analytics.onEvent(EditInvitationActivity.this,"编辑喜帖","B_BianJiXiTie_DiaoXuShanChu ","调序删除");
                Intent intent = new Intent(this, InvitationDSPActivity.class);
                intent.putExtra("param_cardlist_model", cardListModel);
                jumpActivity(intent);
                break;
            case R.id.see_layout:
                Analytics.onEvent(EditInvitationActivity.this,"编辑喜帖","B_BianJiXiTie_Preview","预览");
                Intent mIntent = new Intent(this, PreviewWebViewActivity.class);
                mIntent.putExtra("url", cardListModel.getPreviewUrl());
                mIntent.putExtra("param_from", "1");
                mIntent.putExtra("param_cardlist_model", cardListModel);
                if (firstPageFragment != null) {
                    // The thumbnail is only added once the page-0 fragment exists; otherwise the
                    // preview opens without a cover image.
                    mIntent.putExtra("cover_bitmap", BitmapUtils.toThumbnail(firstPageFragment.captureSnapshot(), 10, 10));
                }
                mIntent.putExtra("statModel", new StatModel(PageId.P_BianJiXiTie_Preview));
                mIntent.putExtra("hiddenTitleView", false);
                mIntent.putExtra("title", "喜帖预览");
                mIntent.putExtra("right", "发送");

                jumpActivity(mIntent);
                break;
            case R.id.createWeddingEdit:
                jumpActivity(EditInvitationInfoActivity.class);
                break;
            case R.id.createWeddingCardPic:
                // Stores the card id, parsed to an int, under "invitation_id" in shared
                // preferences before the template screen opens.
                SharedPrefsHolder.getInstance().putInt("invitation_id", NumberParser.parseInt(cardListModel.getBaseDataModel().getId()));
                jumpActivity(TemplatesActivity.class);
                break;
        }
    }

    private void fillDefaultMusic() {

        // 如果本地没有选择音乐，设置默认音乐
        if (cardListModel.getAudiosModel() != null && (TextUtils.isEmpty(cardListModel.getAudiosModel().getMusicId())
                || cardListModel.getAudiosModel().getMusicId().equals("0"))) {

            // Depends on InvitationIndexActivity.instance being set and its card list being
            // non-empty. The audio is copied only when the first card there has the same id as
            // this card. For example, with music id "0" and a matching first card, that card's
            // audio model replaces this one's.
            CardListModel cardModel = InvitationIndexActivity.instance.getCardModel().getCardListModels().get(0);
            if (cardModel != null && cardModel.getBaseDataModel().getId().equals(cardListModel.getBaseDataModel().getId())) {
                cardListModel.setAudiosModel(cardModel.getAudiosModel());
            }
        }
    }

    /**
     * Rebuilds all pages after the model changes. Because getItemPosition returns POSITION_NONE,
     * notifyDataSetChanged drops every fragment; the pager then moves forward one page and returns
     * 100 ms later. For example, on page 2 it shows 3 and then 2 again; on the last page
     * setCurrentItem clamps, so the forward step stays in place.
     */
    private void refreshPages() {

        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();

            // Captured before posting, so the delayed restore returns to the page shown when the
            // refresh began, not to the page after the forward step.
            final int currentItem = viewPager.getCurrentItem();
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            });
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(currentItem);
                }
            }, 100);

        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the same instance that initView registered, so the hub stops calling into
        // this finished activity.
        if (saveSuccessListener != null){
            ObserverHub.get("invitation_save_success").unregister(saveSuccessListener);
        }
        if (coverBitmap != null) { coverBitmap.recycle(); }
        super.onDestroy();
    }

    private void showShareDialog() {
        // The tag of the tapped dialog item is the share-type string that shareInvitation switches
        // on.
        ShareHelper.getInstance().showShareDialogWithSms(this, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Analytics.onEvent(EditInvitationActivity.this,"喜帖", "WeddingInvitation_Share_button","分享");
                String tag = String.valueOf(view.getTag());
                shareInvitation(tag);
            }
        });
    }

    private void shareInvitation(final String shareType) {
        final String url ;
        // Assumes the card has at least one page. The image url is the original image of that
        // page's first image, or empty when any link in that chain is missing.
        if (cardListModel.getPageModels().get(0).getImgModels() != null && cardListModel.getPageModels().get(0).getImgModels().size() > 0
                && cardListModel.getPageModels().get(0).getImgModels().get(0).getOrgImg() != null){
            url = cardListModel.getPageModels().get(0).getImgModels().get(0).getOrgImg().getUrl();
        }else {
            url = "";
        }
        String brideName = cardListModel.getBaseDataModel().getBrideName();
        String gromeName = cardListModel.getBaseDataModel().getGroomName();
        String time = "";
        try {
            // Converts the stored "yyyy-MM-dd HH:mm" wedding time into a Chinese year-month-day
            // string; if parsing fails, time stays empty and the texts are built without a date.
            time = new SimpleDateFormat("yyyy年MM月dd日").format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(cardListModel.getBaseDataModel().getWeddingTime()));
        } catch (ParseException e1) {
            e1.printStackTrace();
        }
        final String share_url;
        // The share url must not be null. When it is empty, a fixed site url with the tracking
        // parameters is used; otherwise the parameters are appended with '&'.
        if (cardListModel.getShareUrl().isEmpty()){
            share_url = "http://m.wedding-site.example?utm_source=SNS&utm_medium=share";

        }else {
            share_url = cardListModel.getShareUrl()+"&utm_source=SNS&utm_medium=share";
        }

        // Names must be non-null; the title trims them, but the SMS text below uses them
        // untrimmed.
        final String title = gromeName.trim()+"&"+brideName.trim()+"的婚礼邀请";
        final String content = "我们要结婚啦！诚邀您于"+time+"参加我们的婚礼！";
        final String summary = "诚邀您于"+time+"参加我们的婚礼";
        final String smsUrl = "兹定于"+time+"举办 "+gromeName+" & "+brideName+" 的婚礼，诚挚邀请您光临。点击查看请帖详情："+share_url;

        // With an image url, the cover loads asynchronously and all sharing runs in the completion
        // callback, so nothing is shared if the load does not complete.
        if(!TextUtils.isEmpty(url)){
            ImageLoader.getInstance().loadImage(url,options,new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    coverBitmap = loadedImage;
                    switch (shareType) {
                        case "weixin_friend":
                            Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_WeiXin", "微信好友");
                            // Sharing only goes ahead when
                            // DatabaseUpgrader.isNetworkAvailable() returns true. Otherwise
                            // the no-connection toast is shown.
                            if (DatabaseUpgrader.isNetworkAvailable()) {
                                // Friend sharing sends title and content as separate texts, while
                                // the timeline case passes title for both.
                                ShareHelper.getInstance().shareToWeChatWithImage(EditInvitationActivity.this, coverBitmap, title, content, share_url, false);
                            } else {
                                showToast(getString(R.string.network_no_connect_text));
                            }
                            break;
                        case "weixin_timeline":
                            Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_PengYouQuan", "微信朋友圈");
                            if (DatabaseUpgrader.isNetworkAvailable()) {
                                ShareHelper.getInstance().shareToWeChatWithImage(EditInvitationActivity.this, coverBitmap, title, title, share_url, true);
                            } else {
                                showToast(R.string.network_no_connect_text);
                            }
                            break;
                        case "qq_client":
                            Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_QQ", "QQ");
                            if (DatabaseUpgrader.isNetworkAvailable()) {
                                String qUrl = url;
                                if (url.startsWith("http") && !url.startsWith("https")){
                                    qUrl = url.replaceFirst("http","https");
                                }
                                ShareHelper.getInstance().shareToQzone(EditInvitationActivity.this, title, summary, share_url, qUrl);
                            } else {
                                showToast(getString(R.string.network_no_connect_text));
                            }
                            break;
                        case "weibo":
                            Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_Weibo", "微博");
                            if (DatabaseUpgrader.isNetworkAvailable()) {
                                ShareHelper.getInstance().shareBitmapToWeibo(EditInvitationActivity.this, coverBitmap, title + " " + share_url);
                            } else {
                                showToast(getString(R.string.network_no_connect_text));
                            }
                            break;
                        case "message":
                            Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_DuanXin", "短信");
                            // SMS sharing skips the network check and sends smsUrl with an empty
                            // recipient.
                            ShareHelper.getInstance().sendSms(EditInvitationActivity.this, "", smsUrl);
                            break;
                    }

                }
            });

        }else if (firstPageFragment != null){

            coverBitmap = firstPageFragment.captureSnapshot();
            switch (shareType){
                case "weixin_friend":
                    Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_WeiXin", "微信好友");
                    if (DatabaseUpgrader.isNetworkAvailable()) {
                        ShareHelper.getInstance().shareToWeChatWithImage(EditInvitationActivity.this, coverBitmap, title, content, share_url, false);
                    }else {
                        showToast(getString(R.string.network_no_connect_text));
                    }
                    break;
                case "weixin_timeline":
                    Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_PengYouQuan", "微信朋友圈");
                    if (DatabaseUpgrader.isNetworkAvailable()) {
                        ShareHelper.getInstance().shareToWeChatWithImage(EditInvitationActivity.this, coverBitmap, title, title, share_url, true);
                    }else {
                        showToast(R.string.network_no_connect_text);
                    }
                    break;
                case "qq_client":
                    Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_QQ", "QQ");
                    if (DatabaseUpgrader.isNetworkAvailable()) {

                        // QQ gets the snapshot as a local PNG file at quality 100. The file is
                        // written to a fixed name in the app root dir, so each share overwrites
                        // the previous file.
                        String path = AppConfig.getRootDir()+ File.separator+"invitation_qq.png";
                        FileOutputStream out = null;
                        try {
                            out = new FileOutputStream(new File(path));
                            coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }finally {
                            if (out != null) {
                                try {
                                    out.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Called from finally, so the QQ share is attempted even when writing
                            // the file threw.
                            ShareHelper.getInstance().shareLocalImageToQzone(EditInvitationActivity.this, title, summary, share_url,path);
                        }
                    }else {
                        showToast(getString(R.string.network_no_connect_text));
                    }
                    break;
                case "weibo":
                    Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_Weibo", "微博");
                    if (DatabaseUpgrader.isNetworkAvailable()) {
                        ShareHelper.getInstance().shareBitmapToWeibo(EditInvitationActivity.this, coverBitmap, title + " " + share_url);
                    }else {
                        showToast(getString(R.string.network_no_connect_text));
                    }
                    break;
                case "message":
                    Analytics.onEvent(EditInvitationActivity.this, "编辑喜帖_发送", "B_BianJiXiTie_Send_DuanXin", "短信");
                    ShareHelper.getInstance().sendSms(EditInvitationActivity.this, "", smsUrl);
                    break;
            }
        }

    }

    /**
     * Ignores payloads that are not a CardListModel; a matching payload becomes the current card,
     * and all pages are rebuilt from it.
     */
    DataObserver saveSuccessListener = new DataObserver() {
        @Override
        public void onChanged(Object data) {
            if (data instanceof CardListModel) {
                cardListModel = (CardListModel) data;
                refreshPages();
            }
        }
    };

    /**
     * A state pager adapter, so off-screen pages are destroyed and rebuilt from fresh fragments
     * built with the current model.
     */
    private class PageAdapter extends FragmentStatePagerAdapter {

        @Override
        public Fragment getItem(int position) {
            return createPageFragment(position);
        }

        public PageAdapter(FragmentManager fm) {
            super(fm);
            fragmentCache = new SparseArray<InvitationCardPageFragment>();
        }

        /**
         * 创建首页和内容页
         *
         * @param position
         * @return
         */
        public InvitationCardPageFragment createPageFragment(int position) {
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putSerializable("param_cardlist_model", cardListModel);
            InvitationCardPageFragment fragment = (InvitationCardPageFragment) Fragment.instantiate(EditInvitationActivity.this, InvitationCardPageFragment.class.getName(), args);
            if (position == 0) {
                firstPageFragment = fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // For example, 5 card pages give 6 pager items, while 12 or more pages give exactly
            // that count.
            return (cardListModel.getPageModels().size() < 12) ? (cardListModel.getPageModels().size() + 1) : cardListModel.getPageModels().size();//不足十二页时多显示一页
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every fragment as gone makes notifyDataSetChanged recreate all pages,
            // which is how a replaced cardListModel reaches the fragments.
            return POSITION_NONE;
        }

    }
}
