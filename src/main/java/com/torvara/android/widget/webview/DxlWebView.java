/*
 * Bridges JavaScript in the hosted web pages to native screens: each @JavascriptInterface method
 * turns a page call into an activity launch, a share dialog, a login-gated booking flow or closing
 * the current screen. Each method first checks that mContext is a BaseActivity and otherwise does
 * nothing. All but backToApp then post their work with runOnUiThread, because bridge calls arrive
 * on a WebView background thread rather than the main thread. Three hotel calls also write fields
 * on the HotelDetail object returned by ModelRegistry.getByKey("22"), so some values reach the
 * next screen through that object rather than through the intent.
 */
package com.torvara.android.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.AdapterView;

import com.torvara.android.BaseActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.GotoHomeActivity;
import com.torvara.android.view.common.HotelWeddingActivity;
import com.torvara.android.view.event.EventDetailActivity;
import com.torvara.android.view.event.EventListActivity;
import com.torvara.android.view.hotel.AppointmentActivity;
import com.torvara.android.view.hotel.HotelDateActivity;
import com.torvara.android.view.hotel.HotelDetailActivity;
import com.torvara.android.view.hotel.HotelFilterFragment;
import com.torvara.android.view.more.LuckyDaysActivity;
import com.torvara.android.view.wedding.WeddingBizDetailActivity;
import com.torvara.android.view.wedding.WeddingMainActivity;
import com.torvara.android.view.wedding.WeddingSeriesDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationCaseDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationMainActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationSeriesDetailActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import unnamed.HotelDetail;
import unnamed.LoginManager;
import unnamed.LoginStatusListener;
import unnamed.ModelRegistry;
import unnamed.PushManager;
import unnamed.ShareHelper;

/**
 * Adds page-callable methods to BaseWebView; the inherited mContext field, set by both
 * constructors, is what every method tests and casts to reach the hosting activity.
 */
public class DxlWebView extends BaseWebView {

    public DxlWebView(Context context) {
        super(context);
        this.mContext = context;
    }

    public DxlWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }


    /**
     * 跳到过滤页面
     */
    @JavascriptInterface
    public void jumpQuery() {

        // With a host that is not a BaseActivity the call is silently dropped; the launch is
        // posted to the UI thread because JavaScript bridge calls run off the main thread.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fragment travels through a static field, not the intent, so it must be
                    // assigned before jumpActivity runs or the container would be opened without
                    // this filter fragment.
                    FragmentContainerActivity.contentFragment = new HotelFilterFragment();
                    ((BaseActivity) mContext).jumpActivity(FragmentContainerActivity.class);
                }
            });
        }
    }

    @JavascriptInterface
    public void jumpMore() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent =new Intent(mContext,GotoHomeActivity.class);
                    // The extra uses PushManager.myKey as both its key and its value, so the
                    // receiver can only test that the key is present.
                    intent.putExtra(PushManager.myKey,PushManager.myKey);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    /**
     * 分享
     */
    @JavascriptInterface
    public void share(final String title, final String content, final String imageUrl) {
        if (mContext instanceof BaseActivity) {
            final BaseActivity activity = (BaseActivity) mContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty image URL skips the download and opens the dialog at once
                    // with no icon.
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // In-sample scaling decodes a reduced power-of-two size, RGB_565 uses 2
                        // bytes per pixel instead of 4, and the disk cache avoids refetching the
                        // same URL.
                        DisplayImageOptions options =
                                new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                        .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

                        // Loading is asynchronous, so the dialog opens from whichever outcome
                        // callback fires; failure and cancellation fall back to a null icon, while
                        // the start callback does nothing.
                        ImageLoader.getInstance().loadImage(imageUrl, options, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {

                                shareDialog(activity, null, title, content, imageUrl);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                shareDialog(activity, bitmap, title, content, imageUrl);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                shareDialog(activity, null, title, content, imageUrl);
                            }
                        });
                    } else {
                        shareDialog(activity, null, title, content, imageUrl);
                    }
                }
            });
        }
    }

    /**
     * 弹出分享对话框
     */
    private void shareDialog(final BaseActivity activity, final Bitmap icon, final String title,
                             final String content, final String imageUrl) {
        // Shows the share picker and maps the tapped item to a channel by its view tag; each
        // channel receives a different subset of the page's title, content and image URL.
        ShareHelper.getInstance().showShareDialog(activity, new ShareHelper.ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // String.valueOf turns a null tag into "null", which matches no case, so tapping
                // an untagged item does nothing instead of throwing.
                switch (String.valueOf(view.getTag())) {
                    case "weibo":// 微博
                        // Weibo receives only the title; content and image URL are not passed on
                        // this branch.
                        ShareHelper.getInstance().shareToWeiboWithContent(activity, title, null, true);
                        break;
                    case "qq_client":// QQ
                        // QQ is the only channel here that is given the image URL.
                        ShareHelper.getInstance().shareToQzone(activity, "", title, content, imageUrl);
                        break;
                    case "weixin_friend":// 微信好友
                        // The final false selects a WeChat friend share; the timeline case below
                        // passes true with the same arguments.
                        ShareHelper.getInstance().shareToWeChat(activity, null, title, content, false);
                        break;
                    case "weixin_timeline":// 微信朋友圈
                        ShareHelper.getInstance().shareToWeChat(activity, null, title, content, true);
                        break;
                }
            }
        });
    }

    /**
     * 酒店详情页
     */
    @JavascriptInterface
    public void jumpHotelDetail(final String hotelId) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The hotel id is written to the registry's HotelDetail object and also sent
                    // as the "hotel_id" extra, so the detail screen can read it either way.
                    HotelDetail hotelDetail = (HotelDetail) ModelRegistry.getByKey("22");
                    hotelDetail.setHotelId(hotelId);
                    Intent intent = new Intent(mContext, HotelDetailActivity.class);
                    intent.putExtra("hotel_id", hotelId);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }


    /**
     * 登录后跳到预约页面
     */
    @JavascriptInterface
    public void jumpHotelbook(final String hotelId, final String name, final String rating) {

        // Login is requested before the booking screen opens, and the whole flow is posted to the
        // UI thread first.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // AppointmentActivity is launched with no extras, so the hotel id and name set
                    // here reach it only through this HotelDetail object.
                    HotelDetail hotelDetail = (HotelDetail) ModelRegistry.getByKey("22");
                    hotelDetail.setHotelId(hotelId);
                    hotelDetail.setName(name);

                    // onResult opens the booking page whatever boolean it receives; onFailure
                    // leaves the user on the web page.
                    LoginManager.login(mContext, new LoginStatusListener() {
                        @Override
                        public void onResult(boolean success) {

                            ((BaseActivity) mContext).jumpActivity(AppointmentActivity.class);
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
            });
        }


    }


    /**
     * 吉日页面
     */
    @JavascriptInterface
    public void jumpLuckyDay() {

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) mContext).jumpActivity(LuckyDaysActivity.class);
                }
            });
        }
    }


    /**
     * 活动列表页
     */
    @JavascriptInterface
    public void jumpTicketList() {

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) mContext).jumpActivity(EventListActivity.class);
                }
            });
        }
    }

    @JavascriptInterface
    public void jumpHotelLuckyDay(final String hotelId, final String name, final String rating) {

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Name and rating go onto the registry object, while the hotel id travels only
                    // as the "hotel_id" extra.
                    HotelDetail hotelDetail = (HotelDetail) ModelRegistry.getByKey("22");
                    hotelDetail.setName(name);
                    hotelDetail.setRating(rating);

                    Intent intent = new Intent(mContext, HotelDateActivity.class);
                    intent.putExtra("hotel_id", hotelId);
                    // These string keys must match what HotelDateActivity reads; here the
                    // lucky-day jump flag is false and the screen title is "档期".
                    intent.putExtra("is_jump_Luckyday",false);
                    intent.putExtra("CalendarMonthActivity_title","档期");
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }



    /**
     * 门票详情页
     */
    @JavascriptInterface
    public void jumpTicketDetail(final String eventId) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, EventDetailActivity.class);
                    // The event id is sent under the plain key "id", unlike the "biz_id" style
                    // keys used by the wedding screens.
                    intent.putExtra("id", eventId);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    /**
     * 酒店列表页
     */
    @JavascriptInterface
    public void jumpHotelList() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, HotelWeddingActivity.class);
                    // HotelWeddingActivity is opened with "fromIn" set to "hotel"; the receiver
                    // reads this exact key and value.
                    intent.putExtra("fromIn", "hotel");
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    /**
     * 婚礼商家列表页
     */
    @JavascriptInterface
    public void jumpWeddingBizList() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WeddingMainActivity.class);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    /**
     * 婚礼商家详情页
     */
    @JavascriptInterface
    public void jumpWeddingBizDetailList(final String bizId) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WeddingBizDetailActivity.class);
                    // The business id is sent as "biz_id", the same key the series and celebration
                    // detail calls use.
                    intent.putExtra("biz_id", bizId);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    /**
     * 婚礼商家套系详情页
     */
    @JavascriptInterface
    public void jumpWeddingSeriesDetailList(final String bizId, final String seriesId) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WeddingSeriesDetailActivity.class);
                    intent.putExtra("biz_id", bizId);
                    // Both ids are needed here: "biz_id" for the business and "series_id" for the
                    // package inside it.
                    intent.putExtra("series_id", seriesId);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    /**
     * 婚庆列表页
     */
    @JavascriptInterface
    public void jumpHunqingList() {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WeddingCelebrationMainActivity.class);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    /**
     * 婚庆商家详情页
     */
    @JavascriptInterface
    public void jumpHunqingBusinessDetail(final String bizId) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WeddingCelebrationDetailActivity.class);
                    intent.putExtra("biz_id", bizId);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    /**
     * 婚庆套系详情页
     */
    @JavascriptInterface
    public void jumpHunqingPackageDetail(final String casesId, String id) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WeddingCelebrationSeriesDetailActivity.class);
                    // Only casesId is forwarded, under the key "cases_id".
                    intent.putExtra("cases_id", casesId);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    /**
     * 婚庆案例详情页
     */
    @JavascriptInterface
    public void jumpHunqingCaseDetail(final String caseId, String id) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mContext, WeddingCelebrationCaseDetailActivity.class);
                    // The case id goes under "case_id_key", a different key from the "cases_id"
                    // used by the package detail call.
                    intent.putExtra("case_id_key", caseId);
                    ((BaseActivity) mContext).jumpActivity(intent);
                }
            });
        }
    }

    @JavascriptInterface
    public void backToApp(){
        // Finishes the hosting activity so the user leaves the web content and returns to the
        // previous native screen.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).finishActivity();
        }
    }
}
