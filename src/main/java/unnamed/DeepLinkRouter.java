/*
 * Turns a link into an Intent for a screen of the app and, through openUri, launches that Intent
 * with a PageController. Links whose scheme begins with "http" open a web view on the full
 * address. Any other link is dispatched first on its host, which picks a feature area, and then on
 * its path, which picks a screen; query parameters are copied into extras under the keys each
 * screen uses. Several routes build a fragment and store it in the static
 * FragmentContainerActivity.contentFragment before returning an Intent for that container, so
 * building those Intents changes shared state. The "login" host skips intent building and reports
 * its outcome to observers through notifyLoginState.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.model.profile.order.AppointmentServiceTypeModel;
import com.torvara.android.model.webview.JsModel;
import com.torvara.android.view.BaseWebViewActivity;
import com.torvara.android.view.FragmentContainerActivity;
import com.torvara.android.view.HomeTabsActivity;
import com.torvara.android.view.card.CouponsBoxFragment;
import com.torvara.android.view.common.HotelWeddingActivity;
import com.torvara.android.view.discovery.DiscoveryProductListActivity;
import com.torvara.android.view.happytime.HappyTimeActivity;
import com.torvara.android.view.honeymoon.HoneyMoonIndexActivity;
import com.torvara.android.view.honeymoon.HoneymoonDetailFragment;
import com.torvara.android.view.hotel.HotelDetailActivity;
import com.torvara.android.view.hotel.HotelFilterFragment;
import com.torvara.android.view.invitations.InvitationIndexActivity;
import com.torvara.android.view.more.BudgetFragment;
import com.torvara.android.view.more.LuckyDaysActivity;
import com.torvara.android.view.more.MarriageRegistryActivity;
import com.torvara.android.view.ordergift.GiftListActivity;
import com.torvara.android.view.ordergift.OrderGiftMainActivity;
import com.torvara.android.view.overseaswedding.OverseasWeddingDetailFragment;
import com.torvara.android.view.overseaswedding.OverseasWeddingIndexActivity;
import com.torvara.android.view.overseaswedding.OverseasWeddingThreddStepActivity;
import com.torvara.android.view.pay.GiftCenterActivity;
import com.torvara.android.view.profile.order.CustomerServiceConsultActivity;
import com.torvara.android.view.social.SocialTopicPlateFragment;
import com.torvara.android.view.social.ThreadDetailActivity;
import com.torvara.android.view.story.StoryDetailActivity;
import com.torvara.android.view.travel.TravelBizDetailActivity;
import com.torvara.android.view.travel.TravelDestActivity;
import com.torvara.android.view.travel.TravelDetailActivity;
import com.torvara.android.view.travel.TravelMainActivity;
import com.torvara.android.view.travel.TravelThreddStepActivity;
import com.torvara.android.view.wedding.WeddingBizDetailActivity;
import com.torvara.android.view.wedding.WeddingMainActivity;
import com.torvara.android.view.wedding.WeddingSeriesDetailActivity;
import com.torvara.android.view.wedding.WeddingThreddStepActivity;
import com.torvara.android.view.weddingCar.WeddingCarDetailActivity;
import com.torvara.android.view.weddingCar.WeddingCarListActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationMainActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationSeriesDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationSimpleWorksDetailActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationStyleActivity;
import com.torvara.android.view.weddingCelebration.WeddingCelebrationThreddStepActivity;
import com.torvara.android.view.weddingSeats.WeddingSeatMainActivity;
import com.torvara.library.PageController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeepLinkRouter {

    /**
     * 处理 URI 跳转
     *
     * @return 1:成功；-1:失败
     */
    public static int openUri(final PageController pageController, Context context, Uri uri, String... titles) {
        // Starts as success and changes to -1 only when an argument is missing or no route
        // produces an Intent.
        int result = 1;

        // A missing argument fails with -1 before any toast or navigation.
        if (pageController == null || context == null || uri == null) {
            return -1;
        }

        // The login host is checked before the scheme, so even an http link whose host is "login"
        // starts login. This path never reaches buildIntent and returns 1 whatever the login
        // outcome, which is reported only through notifyLoginState.
        if ("login".equalsIgnoreCase(uri.getHost())) {
            LoginManager.login(context, new LoginStatusListener() {
                @Override
                public void onResult(boolean loginResult) {
                    // Success reports login_state 1 and failure reports 0, both on the same
                    // observer channel.
                    DeepLinkRouter.notifyLoginState(1);
                }

                @Override
                public void onFailure() {
                    DeepLinkRouter.notifyLoginState(0);
                }
            });
        } else {
            Intent intent = buildIntent(context, uri, titles);
            // A null Intent means buildIntent found no matching host and path pair.
            if (intent == null) {
                result = -1;
                // Only links whose scheme starts with the prefix checked here get a toast asking
                // the user to install the latest version; every other unmatched link returns -1
                // silently.
                if (uri.getScheme() != null && uri.getScheme().startsWith("torvara")) {
                    pageController.showToast("此功能已更新，请下载最新版本！");
                }
            } else {
                // Starting the screen is left to the page controller.
                pageController.jumpActivity(intent);
            }
        }
        return result;
    }

    /**
     * 通过DeepLink生成Intent
     */
    public static Intent buildIntent(Context context, Uri uri, String... titles) {
        // Stays null unless some host and path pair matches, and callers read null as "no route".
        Intent intent = null;

        if (context == null || uri == null) {
            return null;
        }

        String sheme = uri.getScheme();

        // The scheme test is case-sensitive and checks only a prefix, so both http and https open
        // the web view, while hosts and paths below are compared ignoring case.
        if (sheme != null && sheme.startsWith("http")) {
            intent = new Intent(context, BaseWebViewActivity.class);
            intent.putExtra("url", uri.toString());
            // Only the first title is used; when no title is given, the web view gets no title
            // extra.
            if (titles != null && titles.length > 0) {
                intent.putExtra("title", titles[0]);
            }
        } else {
            // The path keeps its leading slash and must match in full, so "/sj/list/" selects
            // nothing. A query parameter missing from the link comes back as null and is stored as
            // a null extra.
            String host = uri.getHost();
            String path = uri.getPath();
            String tag = uri.getQueryParameter("type");
            // Both hosts share the same hotel routes.
            if ("hy".equalsIgnoreCase(host)
                    || "hyhs".equalsIgnoreCase(host)) {
                if ("/sj/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, HotelWeddingActivity.class);
                    intent.putExtra("fromIn", "hotel");
                    // When a type parameter is present, the hotel list filter is not passed in the
                    // Intent. Instead a one-tag list replaces brandTags on the HotelSearchParams
                    // kept in ModelRegistry under key "21", so the change outlives this Intent and
                    // affects whoever reads those params next.
                    if (!TextUtils.isEmpty(tag)) {
                        ArrayList<SearchTag> brandTags = new ArrayList<SearchTag>();
                        brandTags.add(new SearchTag("", tag, "", ""));
                        HotelSearchParams hotelSearchParams = (HotelSearchParams) ModelRegistry.getByKey("21");
                        hotelSearchParams.brandTags = brandTags;
                    }
                } else if ("/sj/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, HotelDetailActivity.class);
                    // The sid parameter becomes hotel_id, whereas the other business detail routes
                    // put the same parameter under biz_id.
                    intent.putExtra("hotel_id", uri.getQueryParameter("sid"));
                }
            } else if ("hs".equalsIgnoreCase(host)) {
                if ("/sj/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingMainActivity.class);
                    intent.putExtra("fromIn", "wedding");
                    if (!TextUtils.isEmpty(tag)) {
                        ArrayList<SearchTag> brandTags = new ArrayList<SearchTag>();
                        brandTags.add(new SearchTag("", tag, "", ""));
                        // In this branch the tag list travels inside the Intent, under
                        // biz_feature_filter_tag.
                        intent.putExtra("biz_feature_filter_tag", brandTags);
                    }
                } else if ("/sj/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingBizDetailActivity.class);
                    intent.putExtra("biz_id", uri.getQueryParameter("sid"));
                } else if ("/tx/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingSeriesDetailActivity.class);
                    // Example: a link with host hs, path /tx/detail and query sid=12&tid=34 opens
                    // WeddingSeriesDetailActivity with biz_id "12" and series_id "34", both passed
                    // as strings.
                    intent.putExtra("biz_id", uri.getQueryParameter("sid"));
                    intent.putExtra("series_id", uri.getQueryParameter("tid"));
                } else if ("/zp/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingMainActivity.class);
                    intent.putExtra("fromIn", "wedding");
                    // Opens the same screen as the business list, but on the tab with index 2.
                    intent.putExtra("select_tab_index", 2);
                } else if ("/3Steps".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingThreddStepActivity.class);
                }
            } else if ("hq".equalsIgnoreCase(host)) {
                // 婚庆
                if ("/sj/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingCelebrationMainActivity.class);
                    // The list and case routes open one screen and differ only in the tab constant
                    // they pass.
                    intent.putExtra("select_tab", WeddingCelebrationMainActivity.ListTab.BIZ);
                } else if ("/sj/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingCelebrationDetailActivity.class);
                    intent.putExtra("biz_id", uri.getQueryParameter("sid"));
                } else if ("/tx/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingCelebrationSeriesDetailActivity.class);
                    intent.putExtra("biz_id", uri.getQueryParameter("sid"));
                    intent.putExtra("cases_id", uri.getQueryParameter("tid"));
                } else if ("/al/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingCelebrationMainActivity.class);
                    intent.putExtra("select_tab", WeddingCelebrationMainActivity.ListTab.CASES);
                } else if ("/al/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingCelebrationSimpleWorksDetailActivity.class);
                    // Here the case id comes from aid, whereas the series route above fills
                    // cases_id from tid.
                    intent.putExtra("cases_id", uri.getQueryParameter("aid"));
                } else if ("/Style".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingCelebrationStyleActivity.class);
                    // The id parameter is passed on as the style name.
                    intent.putExtra("style_name", uri.getQueryParameter("id"));
                } else if ("/3Steps".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingCelebrationThreddStepActivity.class);
                }
            } else if ("hc".equalsIgnoreCase(host)) {
                // 婚车
                if ("/sj/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingCarListActivity.class);
                } else if ("/sj/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, WeddingCarDetailActivity.class);
                    intent.putExtra("car_id", uri.getQueryParameter("sid"));
                }
            } else if ("hwhl".equalsIgnoreCase(host)) {
                //海外婚礼
                if ("/sj/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, OverseasWeddingIndexActivity.class);
                } else if ("/sj/detail".equalsIgnoreCase(path)) {
                    OverseasWeddingDetailFragment overseasWeddingDetailFragment = new OverseasWeddingDetailFragment();
                    // The detail fragment is handed over through a static field rather than the
                    // Intent, and the tid parameter reaches it through setUrl.
                    overseasWeddingDetailFragment.setUrl(uri.getQueryParameter("tid"));
                    // Any later route that sets contentFragment replaces this fragment, even if
                    // the Intent built here is never launched.
                    FragmentContainerActivity.contentFragment = overseasWeddingDetailFragment;
                    intent = new Intent(context, FragmentContainerActivity.class);
                } else if ("/3Steps".equalsIgnoreCase(path)) {
                    intent = new Intent(context, OverseasWeddingThreddStepActivity.class);
                }
            } else if ("my".equalsIgnoreCase(host)) {
                if ("/sj/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, HoneyMoonIndexActivity.class);
                } else if ("/sj/detail".equalsIgnoreCase(path)) {
                    HoneymoonDetailFragment honeymoonFragment = new HoneymoonDetailFragment();
                    // Uses the same static hand-over as the overseas detail route, with tid as the
                    // detail id.
                    honeymoonFragment.setDetailId(uri.getQueryParameter("tid"));
                    FragmentContainerActivity.contentFragment = honeymoonFragment;
                    intent = new Intent(context, FragmentContainerActivity.class);
                }
            } else if ("lp".equalsIgnoreCase(host)) {
                // 旅拍
                if ("/sj/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, TravelMainActivity.class);
                    // The list routes share TravelMainActivity and choose their tab through the
                    // select_tab extra.
                    intent.putExtra("select_tab", TravelMainActivity.TravelTab.BIZ);
                } else if ("/sj/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, TravelBizDetailActivity.class);
                    intent.putExtra("biz_id", uri.getQueryParameter("sid"));
                } else if ("/tx/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, TravelMainActivity.class);
                    intent.putExtra("select_tab", TravelMainActivity.TravelTab.SERIES);
                } else if ("/tx/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, TravelDetailActivity.class);
                    intent.putExtra("biz_id", uri.getQueryParameter("sid"));
                    intent.putExtra("series_id", uri.getQueryParameter("tid"));
                } else if ("/zp/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, TravelMainActivity.class);
                    intent.putExtra("select_tab", TravelMainActivity.TravelTab.WORKS);
                } else if ("/3Steps".equalsIgnoreCase(path)) {
                    intent = new Intent(context, TravelThreddStepActivity.class);
                } else if ("/mdd".equalsIgnoreCase(path)) {
                    intent = new Intent(context, TravelDestActivity.class);
                    // The id parameter becomes key_title_name.
                    intent.putExtra("key_title_name", uri.getQueryParameter("id"));
                }
            } else if ("bbs".equalsIgnoreCase(host)) {
                // 社区
                if ("/list".equalsIgnoreCase(path)) {
                    SocialTopicPlateFragment socialTopicPlateFragment = new SocialTopicPlateFragment();
                    Bundle args = new Bundle();
                    // The forum fragment's arguments come from the id and title parameters and are
                    // set before the fragment is stored in the static field.
                    args.putString("fid", uri.getQueryParameter("id"));
                    args.putString("forum_name", uri.getQueryParameter("title"));
                    socialTopicPlateFragment.setArguments(args);

                    FragmentContainerActivity.contentFragment = socialTopicPlateFragment;
                    intent = new Intent(context, FragmentContainerActivity.class);
                } else if ("/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, ThreadDetailActivity.class);
                    // The tid parameter is passed through under the same key.
                    intent.putExtra("tid", uri.getQueryParameter("tid"));
                }
            } else if ("story".equalsIgnoreCase(host)) {
                //故事
                if ("/detail".equalsIgnoreCase(path)) {
                    intent = new Intent(context, StoryDetailActivity.class);
                    // The id parameter becomes story_id.
                    intent.putExtra("story_id", uri.getQueryParameter("id"));
                }
            } else if ("sz".equalsIgnoreCase(host)) {
                //设置
                if ("/push".equalsIgnoreCase(path)) {
                }
            } else if ("tool".equalsIgnoreCase(host)) {
                //工具
                if ("/jr".equalsIgnoreCase(path)) {
                    //吉日
                    intent = new Intent(context, LuckyDaysActivity.class);
                    // The screen title is a fixed string rather than a value taken from the link.
                    intent.putExtra("CalendarMonthActivity_title", "结婚吉日");
                } else if ("/ys".equalsIgnoreCase(path)) {
                    //婚礼预算
                    FragmentContainerActivity.contentFragment = new BudgetFragment();
                    // The budget and hotel filter tools take no parameters, and each call stores a
                    // fresh fragment in the static field.
                    intent = new Intent(context, FragmentContainerActivity.class);
                } else if ("/yj".equalsIgnoreCase(path)) {
                    FragmentContainerActivity.contentFragment = new HotelFilterFragment();
                    intent = new Intent(context, FragmentContainerActivity.class);
                } else if ("/gw".equalsIgnoreCase(path)) {
                    //问酒店
                    AppointmentServiceTypeModel enquiry = new AppointmentServiceTypeModel();
                    // The consultation request is built from fixed values only, and this route
                    // reads no query parameter from the link.
                    enquiry.setServiceType("hotel");
                    enquiry.setServiceTypeDescribe("宴会厅介绍");
                    enquiry.setServiceTypePlace(24);
                    enquiry.setServiceTypeTitle("婚宴酒店顾问");
                    intent = new Intent(context, CustomerServiceConsultActivity.class);
                    // The model is passed under the key constant that the consultation screen
                    // defines.
                    intent.putExtra(CustomerServiceConsultActivity.serviceTypeKey, enquiry);
                } else if ("/xt".equalsIgnoreCase(path)) {
                    //邀请函
                    intent = new Intent(context, InvitationIndexActivity.class);
                } else if ("/xf".equalsIgnoreCase(path)) {
                    intent = new Intent(context, HappyTimeActivity.class);
                } else if ("/zw".equalsIgnoreCase(path)) {
                    //座位
                    intent = new Intent(context, WeddingSeatMainActivity.class);
                } else if ("/hd".equalsIgnoreCase(path)) {
                    //婚姻登记
                    intent = new Intent(context, MarriageRegistryActivity.class);
                }
            } else if ("hp".equalsIgnoreCase(host)) {
                //婚品
                if ("/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, DiscoveryProductListActivity.class);
                    // The cid and title parameters become the category id and category name.
                    intent.putExtra("cat_id", uri.getQueryParameter("cid"));
                    intent.putExtra("cat_name", uri.getQueryParameter("title"));
                }
            } else if ("tab".equalsIgnoreCase(host)) {
                // Every recognised tab path opens the same HomeTabsActivity, and the tabs are told
                // apart by the full link string attached below. An unknown tab path leaves the
                // Intent null, so the null check skips the extra.
                if ("/sy".equalsIgnoreCase(path)) {
                    intent = new Intent(context, HomeTabsActivity.class);
                } else if ("/fx".equalsIgnoreCase(path)) {
                    intent = new Intent(context, HomeTabsActivity.class);
                } else if ("/xr".equalsIgnoreCase(path)) {
                    intent = new Intent(context, HomeTabsActivity.class);
                } else if ("/zs".equalsIgnoreCase(path)) {
                    intent = new Intent(context, HomeTabsActivity.class);
                } else if ("/wd".equalsIgnoreCase(path)) {
                    intent = new Intent(context, HomeTabsActivity.class);
                }
                if (intent != null) {
                    // The whole link, not just its path, goes into uri_target_tab.
                    intent.putExtra("uri_target_tab", uri.toString());
                }
            } else if ("xfed".equalsIgnoreCase(host)) {
                //我的幸福额度
                intent = new Intent(context, BaseWebViewActivity.class);
                // This host ignores the path and always opens a fixed web page with a fixed title,
                // with titleRightIconShow set to false.
                intent.putExtra("url", "http://m.weddingsite.example/my/user/happycredit");
                intent.putExtra("title", "我的幸福额度");
                intent.putExtra("titleRightIconShow", false);
            } else if ("kq".equalsIgnoreCase(host)) {
                if ("/list".equalsIgnoreCase(path)) {
                    // The coupon list is another route that hands its fragment over through the
                    // static field.
                    FragmentContainerActivity.contentFragment = new CouponsBoxFragment();
                    intent = new Intent(context, FragmentContainerActivity.class);
                }
            } else if ("libao".equalsIgnoreCase(host)) {
                if ("/list".equalsIgnoreCase(path)) {
                    intent = new Intent(context, GiftCenterActivity.class);
                } else if ("/dingdanli".equalsIgnoreCase(path)) {
                    intent = new Intent(context, OrderGiftMainActivity.class);
                } else if ("/lipin".equalsIgnoreCase(path)) {
                    // 礼品单：data 为礼品名称的 JSON 数组
                    intent = new Intent(context, GiftListActivity.class);
                    // getQueryParameter percent-decodes the value but does not parse it, so the
                    // JSON text reaches the gift list screen as a single string.
                    intent.putExtra("data", uri.getQueryParameter("data"));
                }
            }
        }

        // Any combination not matched above returns null, including a known host with an unknown
        // path.
        return intent;
    }

    /**
     * Wraps the login result in a JsModel with action "login" and a map holding login_state, then
     * hands it to notifyObservers on the hub obtained for the name "nofity_h5_method".
     */
    private static void notifyLoginState(int success) {
        JsModel jsModel = new JsModel();
        jsModel.setAction("login");
        Map<String, Object> params = new HashMap<>();
        params.put("login_state", success);
        jsModel.setDataMap(params);
        ObserverHub.getInstance("nofity_h5_method").notifyObservers(jsModel);
    }
}
