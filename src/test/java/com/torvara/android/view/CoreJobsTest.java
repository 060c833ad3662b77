package com.torvara.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvara.android.BaseActivity;
import com.torvara.android.broadcast.DxlPushReceiver;
import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.model.webview.JsModel;
import com.torvara.android.upload.OssUploader;
import com.torvara.android.upload.ImageModel;
import com.torvara.android.upload.UploadListener;
import com.torvara.android.upload.UploadManager;
import com.torvara.android.upload.UploadTask;
import com.torvara.android.view.common.SortBarFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadow.api.Shadow;

import unnamed.ObserverHub;
import unnamed.ShareHelper;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.torvara.android.widget.webview.DxlWebView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import unnamed.AppConfig;
import unnamed.DatabaseManager;

import com.torvara.android.view.hotel.JobSupport;
import com.torvara.stubserver.StubServer;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlImageRollView;
import com.torvara.android.widget.AppUpdateDialog;
import com.torvara.android.widget.DxlTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The core jobs C1 to C17 of shared/JOBS.md (start, shell and shared screens), each from its start
 * on the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoreJobsTest {

    private JobSupport app;

    public static boolean showsFragment(Activity activity, String name) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass().getSimpleName().equals(name) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** Whether a window of the app (a dialog, a popup) shows the text. */
    @SuppressWarnings("unchecked")
    static boolean windowsShow(String text) throws Exception {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Object instance = global.getMethod("getInstance").invoke(null);
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        for (View root : new ArrayList<View>((List<View>) views.get(instance))) {
            if (AppDriver.visibleTexts(root).contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The hints the sign-in fields with these ids show while empty. */
    static String hints(Activity activity, String... ids) {
        List<String> hints = new ArrayList<String>();
        for (String id : ids) {
            hints.add(String.valueOf(((DxlEditTextBar) JobSupport.view(activity, id)).getEditText().getHint()));
        }
        return hints.toString();
    }

    /** C1: the launcher, signed in: city, the start ad with its skip button, then home. */
    @Test
    public void c1Launch() throws Exception {
        app = new JobSupport().begin(true);
        app.driver.start(null);
        Activity splash = app.settle();
        assertEquals("SplashActivity", splash.getClass().getSimpleName());
        assertTrue(app.server.requests("api.service.example/app/app/start").get(0).param("resolution").contains("_"));
        assertEquals("sh", app.server.requests("api.service.example/app/app/start").get(0).param("city"));
        assertTrue(((android.widget.ImageView) JobSupport.view(splash, "splash_image")).getDrawable() != null); // the ad image
        assertTrue(JobSupport.view(splash, "btn_skip").isShown());
        JobSupport.click(splash, "btn_skip");
        assertEquals("HomeTabsActivity", app.settle().getClass().getSimpleName());
    }

    /** C2: signed out, the launcher opens sign-in; an SMS code signs the user in and home opens; logout from the settings. */
    @Test
    public void c2SignInBySms() throws Exception {
        app = new JobSupport().begin(false);
        app.driver.start(null);
        Activity top = app.settle();
        assertEquals("SplashIntroActivity", top.getClass().getSimpleName());
        JobSupport.click(top, "go_regist");
        assertEquals("[请输入手机号码, 请输入验证码]", hints(top, "login_mobile_number_registerView", "login_psd_verify"));
        JobSupport.click(top, "to_login");
        app.settle();
        assertEquals("[请输入手机号码, 请输入密码]", hints(top, "login_mobile_number_loginView", "login_psw"));
        JobSupport.click(top, "back_regist");
        app.settle();
        ((DxlEditTextBar) JobSupport.view(top, "login_mobile_number_registerView")).setValueText("13800000000");
        app.settle();
        assertTrue("the phone number field is wide enough to read", JobSupport.view(top, "login_mobile_number_registerView").getWidth() > top.getWindow().getDecorView().getWidth() / 2);
        JobSupport.click(top, "login_get_verify_code");
        app.settle();
        assertEquals("13800000000", app.server.requests("n.weddingplanner.example/verification/appSend").get(0).param("mobile"));
        ((DxlEditTextBar) JobSupport.view(top, "login_psd_verify")).setValueText("246810");
        JobSupport.click(top, "register_btn");
        Activity end = app.settle();
        assertEquals(app.server.requests() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), "HomeTabsActivity", end.getClass().getSimpleName());
        assertTrue(app.asked("my.weddingsite.example/my/api/login"));
        // the session is kept: the Me tab greets the signed-in user; logging out in its settings returns to sign-in
        JobSupport.click(end, "homebtn_tab_more");
        app.settle();
        assertTrue(JobSupport.texts(end).toString(), JobSupport.shows(end, "新娘小林"));
        JobSupport.clickText(app.tap(end, "设置"), "退出当前帐号");
        JobSupport.clickDialog("确定退出");
        assertEquals("SplashIntroActivity", app.settle().getClass().getSimpleName());
    }

    /** C3: tab switching by tapping and by a torvara://tab link. */
    @Test
    public void c3HomeTabs() throws Exception {
        app = new JobSupport().begin(true);
        Activity top = app.home();
        assertTrue(app.asked("api.service.example/helper"));
        JobSupport.click(top, "homebtn_tab_more");
        app.settle();
        assertTrue(showsFragment(top, "MyFragment"));
        app.driver.start("torvara://tab/xr");
        assertSame(top, app.settle()); // the open home gets the link (onNewIntent)
        assertTrue(showsFragment(top, "SnsTabFragment"));
    }

    /** C4: the home feed: ads, module icons and sections from the server. */
    @Test
    public void c4HomeFeed() throws Exception {
        app = new JobSupport().begin(true);
        Activity top = app.home();
        assertTrue(showsFragment(top, "HomeFragment"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "蜜月旅行")); // a module icon of the city's index
        android.widget.TextView headline = (android.widget.TextView) JobSupport.view(top, "ad_content"); // the 推荐 scrolling headline
        assertTrue("the headline has room for its line", headline.getHeight() - headline.getTotalPaddingTop() - headline.getTotalPaddingBottom() >= headline.getLineHeight());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "金色大酒店"));
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "关于我们"));
        assertFalse(JobSupport.shows(top, "一键查询酒店档期"));
        assertTrue(app.asked("api.service.example/new/app/index_2"));
        assertTrue(app.asked("api.service.example/new/ad/list"));
        assertTrue(app.asked("m.weddingplanner.example/sh/index"));
        assertTrue(app.asked("api.service.example/new/interactive/checkWebNews"));
        // the server's notice has no picture: the notice dialog shows its text and hides the image
        android.app.Dialog notice = AppDriver.showingDialog();
        assertTrue(AppDriver.visibleTexts(notice.getWindow().getDecorView()).contains("春季婚宴节开幕"));
        assertEquals(View.GONE, notice.findViewById(top.getResources().getIdentifier("activity_img", "id", top.getPackageName())).getVisibility());
        // a hotel row opens that hotel's detail
        JobSupport.clickText(top, "花园饭店");
        assertTrue(JobSupport.shows(app.settle(), "衡山路3号"));
        // the second story ad opens its story
        ViewPager stories = ((DxlImageRollView) JobSupport.view(top, "story_img")).getPager();
        stories.setCurrentItem(1, false);
        stories.getChildAt(0).performClick();
        assertTrue(JobSupport.shows(app.settle(), "从相识到相守的七年"));
        // a text ad opens its web page
        JobSupport.clickText(top, "本周新增128家婚宴酒店档期");
        assertTrue(Shadows.shadowOf((WebView) JobSupport.view(app.settle(), "faq_webview")).getLastLoadedUrl().startsWith("http://m.weddingplanner.example/topic/hotel.html?"));
        // the hotel floor's 查看更多 footer opens the hotel list
        android.view.ViewGroup floor = (android.view.ViewGroup) ((android.view.ViewGroup) JobSupport.view(top, "horizontal_listview")).getChildAt(0);
        floor.getChildAt(floor.getChildCount() - 1).performClick();
        assertEquals("HotelWeddingActivity", app.settle().getClass().getSimpleName());
    }

    /** C5: pick a city from the hot cities (all rows show); it becomes the stored, current city. */
    @Test
    public void c5PickCity() throws Exception {
        app = new JobSupport().begin(true);
        Activity home = app.home();
        JobSupport.click(home, "city_change_btn");
        Activity top = app.settle();
        assertEquals("CityListActivity", top.getClass().getSimpleName());
        assertTrue(app.asked("api.service.example/app/version/cityList"));
        assertTrue(app.asked("api.service.example/app/citys/hot"));
        assertFalse(JobSupport.view(top, "progressbar").isShown()); // located: no spinner left beside 上海
        // the fourth hot city sits on the grid's second row, which shows too
        GridView hot = (GridView) JobSupport.view(top, "city_header_view_gridview");
        View hangzhou = hot.getChildAt(3);
        assertEquals("[杭州]", AppDriver.visibleTexts(hangzhou).toString());
        hot.performItemClick(hangzhou, 3, 3);
        app.settle();
        assertEquals(AppConfig.getCurrentCity().getId(), DatabaseManager.getInstance().getSetting("selected_city_id"));
        assertEquals("杭州", AppConfig.getCurrentCity().getNameCn());
        // the home feed is now 杭州's, and its hotel row opens that hotel (H3)
        assertTrue(JobSupport.shows(home, "杭州西湖酒店"));
        top = app.tap(home, "杭州西湖酒店");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "西湖区北山街1号"));
    }

    /** C6: a torvara:// link from outside opens its screen (C7 opens an http link, which the web page takes). */
    @Test
    public void c6DeepLink() throws Exception {
        app = new JobSupport().begin(true);
        app.driver.start("torvara://hy/sj/list");
        assertEquals("HotelWeddingActivity", app.settle().getClass().getSimpleName());
    }

    /** C7: a web page from an http link (through SchemeBridgeActivity): it loads the link, the bridge to the page's script, and the share panel. */
    @Test
    public void c7WebPage() throws Exception {
        app = new JobSupport().begin(true);
        app.driver.start("http://m.weddingplanner.example/helper/budget.html");
        Activity web = app.settle();
        WebView page = (WebView) JobSupport.view(web, "faq_webview");
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("http://m.weddingplanner.example/helper/budget.html?isapp=1"));
        JsModel note = new JsModel();
        note.setAction("share");
        ObserverHub.getInstance("nofity_h5_method").notifyObservers(note);
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl().startsWith("javascript:dxlAppClientNotify("));
        ((DxlTitleView) JobSupport.view(web, "titleView")).getRightBtn1().performClick();
        app.settle();
        assertTrue(windowsShow("微信好友"));
        // the page's script shares a link it names (android.share): 微信好友 hands WeChat that link
        List<Object> sent = new ArrayList<Object>();
        Field wx = ShareHelper.class.getDeclaredField("wxApi");
        wx.setAccessible(true);
        wx.set(ShareHelper.getInstance(), Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") ? sent.add(args[0]) : (Object) true));
        ((DxlWebView) page).share("婚礼策划 免费出方案", "http://m.weddingplanner.example/topic/plan.html", "");
        app.settle();
        JobSupport.tapText(JobSupport.popup(), "微信好友");
        assertEquals("http://m.weddingplanner.example/topic/plan.html", ((WXWebpageObject) ((SendMessageToWX.Req) sent.get(0)).message.mediaObject).webpageUrl);
        // the page's own description (its script's parseHtmlData) goes with its share, not with the next page's
        ((DxlWebView) page).parseHtmlData("预算页的描述");
        ((DxlTitleView) JobSupport.view(web, "titleView")).getRightBtn1().performClick();
        app.settle();
        JobSupport.tapText(JobSupport.popup(), "微信好友");
        app.driver.start("http://m.weddingplanner.example/topic/plan.html");
        Activity next = app.settle();
        ((DxlTitleView) JobSupport.view(next, "titleView")).getRightBtn1().performClick();
        app.settle();
        JobSupport.tapText(JobSupport.popup(), "微信好友");
        wx.set(ShareHelper.getInstance(), null);
        assertEquals("良缘网罗天下结婚福利资讯", ((SendMessageToWX.Req) sent.get(sent.size() - 1)).message.description);
    }

    /** C8: search all types from the home search box; results come from the server. */
    @Test
    public void c8Search() throws Exception {
        app = new JobSupport().begin(true);
        Activity home = app.home();
        JobSupport.click(home, "tv_search");
        Activity top = app.settle();
        assertEquals("SearchFragmentContainerActivity", top.getClass().getSimpleName());
        assertFalse(JobSupport.view(top, "v_back").isShown());
        DxlEditTextBar bar = (DxlEditTextBar) JobSupport.view(top, "edit_search");
        bar.setValueText("酒店");
        JobSupport.pressKeyboardAction(bar.getEditText());
        app.settle();
        assertEquals("酒店", app.server.requests("api.service.example/app/search/search").get(0).param("keyword"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "金色大酒店"));
        // scrolled to its end, the list asks for the next page, which adds nothing: the end shows
        ((android.support.v7.widget.RecyclerView) JobSupport.view(top, "recyclerview")).scrollBy(0, 2000);
        app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "没有更多了"));
        // a result row opens that hotel's detail
        JobSupport.clickText(top, "滨江婚礼会所");
        Activity hotel = app.settle();
        assertTrue(JobSupport.texts(hotel).toString(), JobSupport.shows(hotel, "滨江大道8号"));
        hotel.onBackPressed();
        app.settle();
        // cleared, the bar shows the server's type grid again; an icon opens a search of its type
        bar.setValueText("");
        JobSupport.tapText(top.getWindow().getDecorView(), "礼服定制");
        Activity typed = app.settle();
        assertTrue(showsFragment(typed, "SpecialTypeSearchFragment"));
        assertEquals("搜索礼服定制", ((DxlEditTextBar) JobSupport.view(typed, "edit_search")).getEditText().getHint().toString());
        ((DxlEditTextBar) JobSupport.view(typed, "edit_search")).setValueText("西服");
        JobSupport.pressKeyboardAction(((DxlEditTextBar) JobSupport.view(typed, "edit_search")).getEditText());
        app.settle();
        assertTrue(JobSupport.texts(typed).toString(), JobSupport.shows(typed, "意式手工西服"));
    }

    /** C9: the sort and filter bar over the hotel list, with the server's tags; the region list closes from its cover, a region picked reloads the list, and a price range sends the prices within it. */
    @Test
    public void c9SortBar() throws Exception {
        app = new JobSupport().begin(true);
        app.driver.start("torvara://hy/sj/list");
        Activity top = app.settle();
        assertTrue(app.asked("api.service.example/tag/tag/search"));
        JobSupport.click(top, "sortText2");
        app.settle();
        Fragment bar = null;
        for (Fragment f : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof SortBarFragment) {
                    bar = child;
                }
            }
            if (f instanceof SortBarFragment) {
                bar = f;
            }
        }
        Field popup = SortBarFragment.class.getDeclaredField("popupWindow");
        popup.setAccessible(true);
        assertTrue(((PopupWindow) popup.get(bar)).isShowing());

        // the region list drops down over a dimmed cover, and a tap on the cover closes it
        JobSupport.click(top, "sortText2");
        Thread.sleep(600);
        JobSupport.click(top, "sortText1");
        app.settle();
        PopupWindow regions = (PopupWindow) popup.get(bar);
        View cover = regions.getContentView().findViewById(top.getResources().getIdentifier("cover_view", "id", top.getPackageName()));
        assertTrue(cover.getHeight() > 0);
        cover.performClick();
        assertFalse(regions.isShowing());
        // a region picked in the list reloads the hotels of that region
        Thread.sleep(600);
        JobSupport.click(top, "sortText1");
        JobSupport.tapChoice(JobSupport.popup(), "徐汇区");
        app.settle();
        assertEquals("徐汇区", app.param("m.service.example/HunYan-List/app", "region"));
        // the price range ￥0 to ￥5000 sends the prices up to 5000
        Thread.sleep(600);
        JobSupport.click(top, "sortText3");
        app.settle();
        View prices = JobSupport.popup();
        JobSupport.drag(prices.findViewById(top.getResources().getIdentifier("hotel_filter_price_sliderrangebar", "id", top.getPackageName())), 5, 4, 6);
        JobSupport.tapChoice(prices, "10-20桌");
        prices.findViewById(top.getResources().getIdentifier("ok_tv", "id", top.getPackageName())).performClick();
        app.settle();
        assertEquals("2000,3000,4000,5000", app.param("m.service.example/HunYan-List/app", "price"));
        assertEquals("10", app.param("m.service.example/HunYan-List/app", "desk"));
    }

    /**
     * C10: a merchant detail (torvara://hs/sj/detail) opens its galleries: a review's photo the
     * plain gallery with its page count, a goods image (behind the list, which a pull down slides
     * away) the series gallery, whose favourite asks a signed-out user to sign in, returns to the
     * gallery and then posts the merchant to the server for the signed-in user.
     */
    @Test
    public void c10Galleries() throws Exception {
        app = new JobSupport().begin(false);
        app.driver.start(null); // the app started first, as a user does: it fetches the share texts
        app.settle();
        app.driver.start("torvara://hs/sj/detail?sid=b201");
        Activity detail = app.until("拍得非常满意");
        ((android.view.ViewGroup) JobSupport.view(detail, "image_layout")).getChildAt(0).performClick();
        Activity gallery = app.settle();
        assertTrue(JobSupport.texts(gallery).toString(), JobSupport.shows(gallery, "1/2"));
        gallery.onBackPressed();
        // a finger pulls the series list down: the list slides away, and the goods images it hid open the series gallery
        Activity favourite = app.tapHeadImage(detail, 0);
        assertEquals("BaseImageActivityNew", favourite.getClass().getSimpleName());
        JobSupport.click(favourite, "iv_collect");
        Activity signIn = app.settle();
        View login = null; // signing in from inside opens the sign-in panel (from a thread of its own), not the intro
        for (int i = 0; i < 5 && (login == null || !login.isShown()); i++, app.settle()) login = JobSupport.view(signIn, "login_btn");
        assertTrue(login != null && login.isShown());
        JobSupport.click(signIn, "go_regist");
        JobSupport.type(signIn, "login_mobile_number_registerView", "13800000000");
        JobSupport.type(signIn, "login_psd_verify", "246810");
        JobSupport.click(signIn, "register_btn");
        assertSame(favourite, app.settle());
        JobSupport.click(favourite, "iv_collect");
        app.settle();
        assertEquals("b201", app.param("api.service.example/biz/favorites/favorites", "biz_id"));
        assertEquals(DatabaseManager.getInstance().getSetting("user_id"), app.param("api.service.example/biz/favorites/favorites", "user_id"));
        // 分享 > 微信好友 hands the merchant's page to WeChat, which this phone lacks
        JobSupport.click(favourite, "iv_share");
        app.settle();
        JobSupport.tapText(JobSupport.popup(), "微信好友");
        assertEquals("您还未安装微信请先安装", ShadowToast.getTextOfLatestToast());
    }

    /** C10: a honeymoon day's photo (torvara://my/sj/detail) opens the gallery that shows each photo's caption. */
    @Test
    public void c10CaptionedGallery() throws Exception {
        app = new JobSupport().begin(true);
        app.driver.start("torvara://my/sj/detail?tid=my701");
        Activity detail = app.settle();
        JobSupport.view(detail, "lv_honey_moon_info").findViewById(detail.getResources().getIdentifier("iv_image1", "id", detail.getPackageName())).performClick();
        Activity gallery = app.settle();
        assertEquals("InformativeImageActivity", gallery.getClass().getSimpleName());
        assertTrue(JobSupport.texts(gallery).toString(), JobSupport.shows(gallery, "景色"));
    }

    /**
     * C11: a happy-time album's editor (S16) takes a photo from the phone's album: the folder
     * list, the DCIM folder, its first photo ticked, 确定; the photo joins the album.
     */
    @Test
    public void c11PickPhotos() throws Exception {
        app = new JobSupport().begin(true);
        JobSupport.phonePhotos("a.jpg", "b.jpg");
        app.driver.start("torvara://tool/xf");
        JobSupport.click(app.settle(), "edit_album_iv");
        Activity edit = app.settle();
        GridView album = (GridView) JobSupport.view(edit, "dragGridView");
        album.getChildAt(album.getChildCount() - 1).findViewById(edit.getResources().getIdentifier("iv_image", "id", edit.getPackageName())).performClick();
        app.settle();
        ListView menu = ((android.app.AlertDialog) AppDriver.showingDialog()).getListView();
        assertEquals("从手机相册选择", menu.getAdapter().getItem(1));
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        Activity folders = app.settle();
        assertTrue(JobSupport.texts(folders).toString(), JobSupport.shows(folders, "DCIM"));
        JobSupport.clickItem(folders, "lv_select_pics_activity", 0);
        Activity photos = app.settle();
        JobSupport.click(photos, "iv_image_item_image_album");
        assertFalse(JobSupport.texts(photos).toString(), JobSupport.texts(photos).contains("/9"));
        JobSupport.click(photos, "btn_send_album_activity");
        Shadows.shadowOf(folders).receiveResult(photos.getIntent(), Shadows.shadowOf(photos).getResultCode(), Shadows.shadowOf(photos).getResultIntent());
        Shadows.shadowOf(edit).receiveResult(folders.getIntent(), Shadows.shadowOf(folders).getResultCode(), Shadows.shadowOf(folders).getResultIntent());
        app.settle();
        assertTrue(JobSupport.texts(edit).toString(), JobSupport.shows(edit, "5/10"));
        assertTrue(((ImageModel) album.getAdapter().getItem(4)).getOriginalPath().contains("/DCIM/a"));
    }

    /** C12: the community tab with its forum and story pages. */
    @Test
    public void c12CommunityTab() throws Exception {
        app = new JobSupport().begin(true);
        Activity top = app.home();
        JobSupport.click(top, "homebtn_tab_guwen");
        app.settle();
        assertTrue(showsFragment(top, "SnsTabFragment"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "结婚干货区"));
    }

    /** C13: the message centre from home's letter icon: notices from the server, one opened, which marks it read. */
    @Test
    public void c13MessageCentre() throws Exception {
        app = new JobSupport().begin(true);
        Activity centre = app.messageCentre();
        assertTrue(JobSupport.texts(centre).toString(), JobSupport.shows(centre, "婚宴档期提醒"));
        ListView list = (ListView) JobSupport.view(centre, "notification_list_iew");
        assertTrue(AppDriver.visibleTexts(list.getAdapter().getView(0, null, list)).contains("2025-12-06"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity detail = app.settle();
        assertEquals("NotificationDetailActivity", detail.getClass().getSimpleName());
        assertTrue(JobSupport.shows(detail, "您关注的酒店12月仍有吉日档期"));
        assertTrue(JobSupport.shows(detail, "2025-12-06"));
        String opened = null;
        for (StubServer.Request r : app.server.requests("api.service.example/new/interactive/getWebAnnounce")) {
            if (r.path.endsWith("/getWebAnnounce")) {
                opened = r.param("id");
            }
        }
        assertEquals("5001", opened);
        // a thread of my messages opens its own conversation
        detail.onBackPressed();
        app.settle();
        ListView threads = (ListView) JobSupport.view(centre, "self_list_iew");
        threads.performItemClick(threads.getAdapter().getView(1, null, threads), 1, 1);
        assertTrue(JobSupport.shows(app.settle(), "请问婚宴预计多少桌？"));
    }

    /** C14: a push message sets the notice flag; a tapped push opens its link over home. */
    @Test
    public void c14Push() throws Exception {
        app = new JobSupport().begin(true);
        Context context = RuntimeEnvironment.getApplication();
        DxlPushReceiver receiver = new DxlPushReceiver();
        receiver.onReceive(context, new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"notice\":1}").putExtra("cn.jpush.android.MESSAGE", "新通知"));
        assertEquals("T", DatabaseManager.getInstance().getSetting("msg_announce_new_flag"));
        receiver.onReceive(context, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"url\":\"torvara://hy/sj/list\"}").putExtra("cn.jpush.android.MSG_ID", "m1"));
        assertEquals("HotelWeddingActivity", app.settle().getClass().getSimpleName());
        // tapped while the app is open (the home below), a push opens its link too
        receiver.onReceive(context, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"url\":\"torvara://hs/sj/detail?sid=b201\"}").putExtra("cn.jpush.android.MSG_ID", "m2"));
        assertEquals("WeddingBizDetailActivity", app.settle().getClass().getSimpleName());
    }

    /** C15: WeChat's answer to a web page's share: the toast tells the user, and the page hears the share state. */
    @Test
    public void c15WeChatCallback() throws Exception {
        app = new JobSupport().begin(true);
        app.driver.start("http://m.weddingplanner.example/helper/budget.html");
        WebView page = (WebView) JobSupport.view(app.settle(), "faq_webview");
        Intent answer = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.torvara.android.wxapi.WXEntryActivity")
                .putExtra("_standin_wxapi_errcode", -2);
        Activity wx = app.driver.open(answer);
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
        assertTrue(wx.isFinishing());
        assertTrue(Shadows.shadowOf(page).getLastLoadedUrl(), Shadows.shadowOf(page).getLastLoadedUrl().contains("\"share_state\":\"0\""));
    }

    /** C16: an image goes up by OSS (token, then PUT) and by the socket upload, which resumes where an earlier try stopped. */
    @Test
    public void c16Upload() throws Exception {
        app = new JobSupport().begin(true);
        Activity home = app.home();
        File image = new File(home.getCacheDir(), "upload.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(image);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        final String[] remote = new String[1];
        OssUploader.uploadFile((BaseActivity) home, image.getPath(), "k1", new OssUploader.UploadCallback() {
            @Override
            public void onSuccess(Object file, String key, String remoteFile) {
                remote[0] = remoteFile;
            }

            @Override
            public void onFailure(Object file, String key) {
            }
        });
        app.settle();
        assertTrue(app.asked("api.liangyuan.example/api/api/getTockenNew"));
        assertTrue(app.server.requests().toString(), remote[0] != null);

        UploadManager uploads = UploadManager.getInstance();
        UploadTask task = new UploadTask();
        task.setTarget(uploads.createImage(image.getPath(), "album1", "album1"));
        // an upload cut off before: the server keeps the first 100 bytes under the image's sign, so it resumes there
        new File(uploads.getImageDir()).mkdirs();
        uploads.compressImage(task.getTarget());
        byte[] whole = java.nio.file.Files.readAllBytes(new File(task.getTarget().getUploadPath()).toPath());
        File kept = new File(System.getProperty("stub.uploads", "target/stub-uploads"), "socket/" + task.getTarget().getSign());
        kept.getParentFile().mkdirs();
        java.nio.file.Files.write(kept.toPath(), java.util.Arrays.copyOf(whole, 100));
        final boolean[] done = new boolean[1];
        task.setListener(new UploadListener() {
            public void onStart(ImageModel imageModel) {
            }

            public void onProgress(ImageModel imageModel, float speed) {
            }

            public void onSuccess(ImageModel imageModel) {
                done[0] = true;
            }

            public void onFailure(ImageModel imageModel) {
            }
        });
        CopyOnWriteArrayList<UploadTask> tasks = new CopyOnWriteArrayList<UploadTask>();
        tasks.add(task);
        uploads.startUpload((BaseActivity) home, tasks, null);
        app.settle();
        assertTrue(app.server.requests().toString(), app.asked("socket-upload/check"));
        assertTrue(done[0]);
    }

    /** C17: the version check of "about us" (Me tab > 设置 > 关于示例应用) offers the new version without forcing it; 确定 downloads and installs it. */
    @Test
    public void c17AppUpdate() throws Exception {
        app = new JobSupport().begin(true);
        Activity about = app.about();
        JobSupport.clickText(about, "检查新版本");
        app.settle();
        assertTrue(app.asked("api.service.example/app/version/newVersion"));
        AppUpdateDialog offered = null;
        for (Fragment f : ((FragmentActivity) about).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                // 1.0.0 is the lowest version still allowed, so the update is offered, not forced.
                if (child instanceof AppUpdateDialog && ((AppUpdateDialog) child).isCancelable()) {
                    offered = (AppUpdateDialog) child;
                }
            }
        }
        assertTrue(offered != null);
        // 确定 downloads the package; once the download is done, the file downloaded is the one installed
        offered.getDialog().findViewById(about.getResources().getIdentifier("rightBtn", "id", about.getPackageName())).performClick();
        ShadowDownloadManager downloads = Shadow.extract(about.getSystemService(Context.DOWNLOAD_SERVICE));
        DownloadManager.Request request = downloads.getRequest(downloads.getRequestCount() - 1);
        ((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Intent install = null;
        for (int i = 0; i < 25 && install == null; i++) { // the download is watched every 500 ms from a thread of its own
            Thread.sleep(200);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            install = Shadows.shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        }
        assertEquals(((ShadowDownloadManager.ShadowRequest) Shadow.extract(request)).getDestination().getPath(), install.getData().getPath());
    }
}
