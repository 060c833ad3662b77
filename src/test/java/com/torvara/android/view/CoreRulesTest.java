package com.torvara.android.view;

import static com.torvara.android.view.hotel.JobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.BaseActivity;
import com.torvara.android.broadcast.DxlPushReceiver;
import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.upload.OssUploader;
import com.torvara.android.model.hotel.SearchTag;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.widget.AppUpdateDialog;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.stubserver.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;
import unnamed.DatabaseManager;
import unnamed.HotelSearchParams;
import unnamed.ModelRegistry;
import unnamed.PreferenceStore;

/**
 * The rules, branches and error paths under the core jobs: sign-in checks and the SMS code timer,
 * links the route table refuses, the forced update, push types and chat resend, search history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoreRulesTest {

    private JobSupport app;

    /** Signed out, the launcher's sign-in panel, as a new user enters it from the intro. */
    private Activity registerPanel() throws Exception {
        app = new JobSupport().begin(false);
        AppConfig.lastUpdateTime = 0; // static: a new process starts with no SMS timer running
        app.driver.start(null);
        Activity top = app.settle();
        assertEquals("SplashIntroActivity", top.getClass().getSimpleName());
        JobSupport.click(top, "go_regist");
        return top;
    }

    private static int id(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** Sign-in checks: a bad number or a missing/short code is refused with its message and sends nothing; a code the server refuses keeps the user on sign-in. */
    @Test
    public void signInRefusesBadInput() throws Exception {
        Activity top = registerPanel();
        Button getCode = (Button) JobSupport.view(top, "login_get_verify_code");
        type(top, "login_mobile_number_registerView", "1390000");
        assertFalse(getCode.isEnabled());
        JobSupport.click(top, "register_btn");
        assertEquals("请输入11位正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(top, "login_mobile_number_registerView", "13900000000");
        assertTrue(getCode.isEnabled());
        JobSupport.click(top, "register_btn");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(top, "login_psd_verify", "12");
        JobSupport.click(top, "register_btn");
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        app.settle();
        assertFalse(app.asked("my.weddingsite.example/my/api/login"));

        type(top, "login_psd_verify", "000000");
        JobSupport.click(top, "register_btn");
        Activity end = app.settle();
        assertEquals("000000", app.param("my.weddingsite.example/my/api/login", "verifyCode"));
        assertEquals("验证码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("SplashIntroActivity", end.getClass().getSimpleName());
        assertEquals("", DatabaseManager.getInstance().getSetting("user_id"));
    }

    /** The SMS code: sent ("1") starts a 40 s countdown that locks the button, then a resend is allowed; a refusal shows the server's message and a failed request its own, neither counting down. */
    @Test
    public void smsCodeCountdownAndResend() throws Exception {
        Activity top = registerPanel();
        Button getCode = (Button) JobSupport.view(top, "login_get_verify_code");
        String send = "n.weddingplanner.example/verification/appSend";
        // this number is refused by the server: its message, and the button stays as it was
        type(top, "login_mobile_number_registerView", "13800000000");
        JobSupport.click(top, "login_get_verify_code");
        app.settle();
        assertEquals("该手机号发送过于频繁，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", getCode.getText().toString());
        app.server.answer(send, 500, "");
        JobSupport.click(top, "login_get_verify_code");
        app.settle();
        assertEquals("短信发送失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());

        app.server.clearAnswers();
        type(top, "login_mobile_number_registerView", "13900000000");
        JobSupport.click(top, "login_get_verify_code");
        assertTrue(app.untilAsked(send));
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("验证码\\(\\d+\\)"));
        assertFalse(getCode.isEnabled());
        // the timer reads the wall clock against its static start; moving the start back stands for time passing
        AppConfig.lastUpdateTime -= 31000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("验证码\\([1-9]\\)"));
        assertFalse(getCode.isEnabled());
        AppConfig.lastUpdateTime -= 10000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        JobSupport.click(top, "login_get_verify_code");
        app.settle();
        assertEquals(4, app.server.requests(send).size());
    }

    /** The route table: a torvara link it doesn't know (host or path) tells the user to update and falls back to the start; another scheme falls back silently; a list link's type becomes the filter tag. */
    @Test
    public void linksTheRouteTableRefuses() throws Exception {
        app = new JobSupport().begin(true);
        Application context = RuntimeEnvironment.getApplication();
        for (String link : new String[] {"torvara://nowhere/page", "torvara://hy/sj/nothing", "torvara://tab/zz"}) {
            ShadowToast.reset();
            Activity bridge = app.driver.start(link);
            assertEquals(link, "此功能已更新，请下载最新版本！", ShadowToast.getTextOfLatestToast());
            assertEquals(link, SplashActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
            assertNull(link, shadowOf(context).getNextStartedActivity());
            assertTrue(bridge.isFinishing());
        }
        ShadowToast.reset();
        app.driver.start("otherapp://nowhere/page");
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals(SplashActivity.class.getName(), shadowOf(context).getNextStartedActivity().getComponent().getClassName());
        List<SearchTag> brands = ((HotelSearchParams) ModelRegistry.getByKey("21")).brandTags;
        app.driver.start("torvara://hy/sj/list");
        assertTrue(brands.isEmpty());
        app.driver.start("torvara://hy/sj/list?type=希尔顿");
        Intent hotels = shadowOf(context).getNextStartedActivity();
        assertEquals("com.torvara.android.view.common.HotelWeddingActivity", hotels.getComponent().getClassName());
        brands = ((HotelSearchParams) ModelRegistry.getByKey("21")).brandTags;
        assertEquals(1, brands.size());
        assertEquals("希尔顿", brands.get(0).getName());
    }

    /** The launcher while the phone stands in another known city than the saved one (Shanghai): the start goes its way once, with one start-ad request. */
    @Test
    public void launchInAnotherCityStartsOnce() throws Exception {
        app = new JobSupport().begin(true);
        AppDriver.setting("stub_location", "北京市,39.9042,116.4074");
        app.driver.start(null);
        app.settle();
        assertEquals(1, app.server.requests("api.service.example/app/app/start").size());
    }

    /** A link to the discovery tab (torvara://tab/fx) that starts the home tabs opens them on the home tab, not blank. */
    @Test
    public void discoveryTabLinkOpensHome() throws Exception {
        app = new JobSupport().begin(true);
        app.driver.start("torvara://tab/fx");
        Activity top = app.settle();
        assertEquals("HomeTabsActivity", top.getClass().getSimpleName());
        assertTrue(CoreJobsTest.showsFragment(top, "HomeFragment"));
    }

    /** The home bell and the Me tab's message icon with the server's icons: a notice push (unread) shows the new-message ones, as the bundled icons do. */
    @Test
    public void unreadShowsServersNewMessageIcons() throws Exception {
        app = new JobSupport().begin(true);
        JobSupport.click(app.home(), "homebtn_tab_more");
        app.settle();
        app.server.clearRequests();
        new DxlPushReceiver().onReceive(RuntimeEnvironment.getApplication(), push("{\"notice\":1}", "新通知"));
        assertTrue(app.untilAsked("/images/top_new_fg_60x60.png"));
        assertTrue(app.untilAsked("/images/top_new_bg_60x60.png"));
        assertFalse(app.asked("/images/top_fg_60x60.png") || app.asked("/images/top_bg_60x60.png"));
    }

    /** A tap on an item of the home's sideways news row (资讯推荐) opens its article. */
    @Test
    public void homeNewsItemOpensArticle() throws Exception {
        app = new JobSupport().begin(true);
        ViewGroup row = (ViewGroup) ((ViewGroup) JobSupport.view(app.home(), "beihun_listview")).getChildAt(0);
        row.getChildAt(0).performClick();
        assertEquals("http://m.weddingplanner.example/article/1.html", app.settle().getIntent().getStringExtra("url"));
    }

    /** Discovery: a home answer without rows drops the strips; a city change that brings rows shows them again. */
    @Test
    public void discoveryStripsComeBackWithRows() throws Exception {
        app = new JobSupport().begin(true);
        Activity home = app.home();
        app.server.answer("api.service.example/new/hunpin/index_2", 200, "{\"code\":\"1\",\"data\":{}}");
        JobSupport.click(home, "homebtn_tab_discovery");
        app.settle();
        View strip = JobSupport.view(home, "ll_subect_header");
        assertTrue(strip == null || !strip.isShown());
        app.server.clearAnswers();
        unnamed.ObserverHub.getInstance("change_city").notifyObservers((Object) "上海");
        app.settle();
        strip = JobSupport.view(home, "ll_subect_header");
        assertTrue(strip != null && strip.isShown());
    }

    /** A hot city the server lists but the phone's city table lacks: a tap on it keeps the city list open and the city as it was. */
    @Test
    public void hotCityMissingFromCityTable() throws Exception {
        app = new JobSupport().begin(true);
        app.server.answer("api.service.example/app/citys/hot", 200, "{\"code\":\"0\",\"data\":[{\"cityId\":\"99\",\"nameCn\":\"拉萨\",\"shortName\":\"ls\"}]}");
        JobSupport.click(app.home(), "city_change_btn");
        Activity top = app.settle();
        GridView hot = (GridView) JobSupport.view(top, "city_header_view_gridview");
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertEquals("CityListActivity", app.settle().getClass().getSimpleName());
        assertEquals("上海", AppConfig.getCurrentCity().getNameCn());
    }

    private static final String VERSION = "{\"code\":\"0\",\"data\":{\"version\":\"%s\",\"download\":\"http://example.invalid/t.apk\","
            + "\"content\":\"修复已知问题\",\"lowest_version\":\"%s\",\"md5\":\"1M\"}}";

    private static AppUpdateDialog updateDialog(Activity about) {
        for (Fragment f : ((android.support.v4.app.FragmentActivity) about).getSupportFragmentManager().getFragments()) {
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (child instanceof AppUpdateDialog) {
                    return (AppUpdateDialog) child;
                }
            }
        }
        return null;
    }

    /** The update check (app 1.0.0): same version says current, a failed check says so, a lowest version above ours forces the update (no cancel, not cancelable). */
    @Test
    public void updateCheckForcedOrCurrent() throws Exception {
        app = new JobSupport().begin(true);
        Activity about = app.about();
        String check = "api.service.example/app/version/newVersion";
        app.server.answer(check, 200, String.format(VERSION, "1.0.0", "1.0.0"));
        JobSupport.clickText(about, "检查新版本");
        app.settle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog(about));
        app.server.answer(check, 500, "");
        JobSupport.clickText(about, "检查新版本");
        app.settle();
        assertEquals("检查更新失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertNull(updateDialog(about));

        app.server.answer(check, 200, String.format(VERSION, "9.9.0", "2.0.0"));
        JobSupport.clickText(about, "检查新版本");
        app.settle();
        AppUpdateDialog dialog = updateDialog(about);
        assertFalse(dialog.isCancelable());
        View content = dialog.getDialog().getWindow().getDecorView();
        assertEquals(View.GONE, content.findViewById(id(about, "leftBtn")).getVisibility());
        assertEquals(View.VISIBLE, content.findViewById(id(about, "ll_force_update")).getVisibility());
        // no download progress before 确定: the spinner sits in the progress layer, which fades in on confirming
        assertEquals(0f, ((View) content.findViewById(id(about, "pb")).getParent()).getAlpha(), 0f);
    }

    /** C17: a download the user removes (from the phone's download list) ends the update: the progress dialog closes, nothing is installed. */
    @Test
    public void updateDownloadRemovedClosesDialog() throws Exception {
        app = new JobSupport().begin(true);
        Activity about = app.about();
        JobSupport.clickText(about, "检查新版本");
        app.settle();
        updateDialog(about).getDialog().findViewById(id(about, "rightBtn")).performClick();
        DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        downloads.remove(((ShadowDownloadManager) Shadow.extract(downloads)).getRequestCount() - 1);
        for (int i = 0; i < 25 && updateDialog(about) != null; i++) { // the download is watched every 500 ms
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(updateDialog(about));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    /** A progress dialog the user cancels with back tells its caller, and the screen's next progress dialog shows. */
    @Test
    public void cancelledProgressTellsCallerAndShowsAgain() throws Exception {
        app = new JobSupport().begin(true);
        BaseActivity home = (BaseActivity) app.home();
        final boolean[] told = new boolean[1];
        home.showProgress("正在提交...", true, new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                told[0] = true;
            }
        });
        app.settle();
        progressDialog(home).onBackPressed();
        app.settle();
        assertTrue(told[0]);
        home.showProgress("正在提交...");
        app.settle();
        assertTrue(progressDialog(home) != null && progressDialog(home).isShowing());
    }

    private static Dialog progressDialog(BaseActivity activity) {
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("loadingDialogFragment");
        return shown == null ? null : shown.getDialog();
    }

    /** The notice flag, then the message flag, as the message centre's red dots read them. */
    private static String flags() {
        return DatabaseManager.getInstance().getSetting("msg_announce_new_flag") + DatabaseManager.getInstance().getSetting("msg_message_new_flag");
    }

    private static Intent push(String extra, String message) {
        return new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").putExtra("cn.jpush.android.EXTRA", extra)
                .putExtra("cn.jpush.android.MESSAGE", message);
    }

    /** Message centre: a chat push sets the message flag and reloads my messages, a notice push the notice flag and the notices, an unreadable or other payload nothing; a chat send the server refuses shows retry, and retry sends it again. */
    @Test
    public void messageCentrePushTypesAndChatResend() throws Exception {
        app = new JobSupport().begin(true);
        Activity centre = app.messageCentre();
        JobSupport.setting("msg_announce_new_flag", "F");
        JobSupport.setting("msg_message_new_flag", "F");
        app.server.clearRequests();
        DxlPushReceiver receiver = new DxlPushReceiver();
        Application context = RuntimeEnvironment.getApplication();
        receiver.onReceive(context, push("not a payload", "?"));
        receiver.onReceive(context, push("{\"url\":\"\"}", "?"));
        assertEquals("FF", flags());
        app.settle();
        assertTrue(app.server.requests().toString(), app.server.requests().isEmpty());

        receiver.onReceive(context, push("{\"message\":1,\"fromUid\":\"900001\",\"toUid\":\"100861\",\"mid\":\"8005\"}", "明天见"));
        assertEquals("FT", flags());
        app.settle();
        assertTrue(app.asked("api.service.example/new/interactive/getWebMessageList"));
        assertFalse(app.asked("api.service.example/new/interactive/getWebAnnounceList"));

        JobSupport.setting("msg_message_new_flag", "F");
        receiver.onReceive(context, push("{\"notice\":1}", "新通知"));
        assertEquals("TF", flags());
        app.settle();
        assertTrue(app.asked("api.service.example/new/interactive/getWebAnnounceList"));

        // chat: no send button while the box is empty, 200 characters at most; a send the server refuses shows retry, which sends the text again
        ListView threads = (ListView) JobSupport.view(centre, "self_list_iew");
        threads.performItemClick(threads.getAdapter().getView(0, null, threads), 0, 0);
        Activity chat = app.settle();
        assertEquals("SelfMessageDetailActivity", chat.getClass().getSimpleName());
        EditText reply = (EditText) JobSupport.view(chat, "reply_edit");
        View send = JobSupport.view(chat, "reply_send");
        assertEquals(View.GONE, send.getVisibility());
        reply.setText(new String(new char[201]).replace('\0', '好'));
        assertEquals("内容最多200个字！", ShadowToast.getTextOfLatestToast());
        assertEquals(200, reply.length());
        reply.setText("好");
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals("1/200", ((TextView) JobSupport.view(chat, "word_count")).getText().toString());
        reply.setText("");
        assertEquals(View.GONE, send.getVisibility());
        String sendPath = "api.service.example/new/interactive/sendWebMessage";
        app.server.answer(sendPath, 200, "{\"code\":0,\"msg\":\"发送失败\"}");
        reply.setText("周六见");
        send.performClick();
        app.settle();
        assertEquals("", reply.getText().toString());
        ListView rows = (ListView) JobSupport.view(chat, "list_view");
        int last = rows.getAdapter().getCount() - 1;
        View retry = rows.getAdapter().getView(last, null, rows).findViewById(id(chat, "retry_layout"));
        assertEquals(View.VISIBLE, retry.getVisibility());
        app.server.clearAnswers();
        retry.performClick();
        app.settle();
        List<StubServer.Request> sends = app.server.requests(sendPath);
        assertEquals(2, sends.size());
        assertEquals("周六见", sends.get(1).param("content"));
        assertEquals("7001", sends.get(1).param("id"));
        assertEquals(View.GONE, rows.getAdapter().getView(last, null, rows).findViewById(id(chat, "send_layout")).getVisibility());
    }

    /** Message centre: my messages that the first page holds to the server's total (rows) are all loaded. */
    @Test
    public void messageCentreSelfMessagesAllLoadedAtTotal() throws Exception {
        app = new JobSupport().begin(true);
        app.server.answer("api.service.example/new/interactive/getWebMessageList", 200, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/api.service.example/new/interactive/getWebMessageList.json")), "UTF-8").replace("\"total\": 1", "\"total\": 2"));
        Activity centre = app.messageCentre();
        assertTrue(((com.torvara.android.widget.DxlLoadMoreListView) JobSupport.view(centre, "self_list_iew")).isAllLoaded());
    }

    /** Search: a blank key sends nothing; clearing the bar after a search drops the results for the history, whose tag searches again. */
    @Test
    public void searchBlankRefusedAndHistoryReruns() throws Exception {
        app = new JobSupport().begin(true);
        JobSupport.click(app.home(), "tv_search");
        Activity top = app.settle();
        DxlEditTextBar bar = (DxlEditTextBar) JobSupport.view(top, "edit_search");
        bar.setValueText("   ");
        JobSupport.pressKeyboardAction(bar.getEditText());
        app.settle();
        String search = "api.service.example/app/search/search";
        assertFalse(app.asked(search));
        bar.setValueText("喜宴");
        JobSupport.pressKeyboardAction(bar.getEditText());
        app.settle();
        assertTrue(JobSupport.shows(top, "金色大酒店"));
        bar.setValueText("");
        app.settle();
        assertFalse(JobSupport.shows(top, "金色大酒店"));
        ViewGroup history = (ViewGroup) JobSupport.view(top, "fl_history_view");
        assertTrue(history.isShown());
        assertEquals("喜宴", ((TextView) history.getChildAt(0)).getText().toString());
        history.getChildAt(0).performClick();
        app.settle();
        List<StubServer.Request> asked = app.server.requests(search);
        assertEquals(2, asked.size());
        assertEquals("喜宴", asked.get(1).param("keyword"));
    }

    /** Search: a result row reused for another result shows only that result's icons and price. */
    @Test
    public void searchRowReusedShowsOnlyItsOwnIconsAndPrice() throws Exception {
        app = new JobSupport().begin(true);
        app.server.answer("api.service.example/app/search/search", 200, "{\"code\":1,\"data\":{\"mix\":{\"total\":3,\"list\":["
                + "{\"serviceType\":\"1\",\"classType\":\"1\",\"id\":\"h101\",\"name\":\"金色大酒店\",\"json\":\"{\\\"payMinNum\\\":\\\"3888\\\",\\\"payMaxNum\\\":\\\"6888\\\",\\\"couponIcon\\\":[5]}\"},"
                + "{\"serviceType\":\"5\",\"classType\":\"1\",\"id\":\"b201\",\"name\":\"唯美婚纱摄影\",\"json\":\"{\\\"minPrice\\\":\\\"3999\\\"}\"},"
                + "{\"serviceType\":\"5\",\"classType\":\"1\",\"id\":\"b202\",\"name\":\"罗马假日婚纱\"}]}}}");
        JobSupport.click(app.home(), "tv_search");
        Activity top = app.settle();
        DxlEditTextBar bar = (DxlEditTextBar) JobSupport.view(top, "edit_search");
        bar.setValueText("婚纱");
        JobSupport.pressKeyboardAction(bar.getEditText());
        app.settle();
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) JobSupport.view(top, "recyclerview");
        android.support.v7.widget.RecyclerView.Adapter rows = list.getAdapter();
        android.support.v7.widget.RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(0));
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 1);
        assertEquals("the hotel's 促 icon", View.GONE, row.itemView.findViewById(com.torvara.android.hoteljingxuan.R.id.iv_icon_cu).getVisibility());
        rows.bindViewHolder(row, 2);
        assertEquals("the price of the row before", View.GONE, row.itemView.findViewById(com.torvara.android.hoteljingxuan.R.id.tv_price).getVisibility());
    }

    /** Search: the end footer is reported inserted after the result rows, and shown again only changed. */
    @Test
    public void searchEndFooterInsertedAfterTheRowsOnce() throws Exception {
        final List<String> told = new CopyOnWriteArrayList<String>();
        unnamed.SearchResultAdapter rows = new unnamed.SearchResultAdapter(RuntimeEnvironment.getApplication(),
                new java.util.ArrayList<com.torvara.android.model.search.SearchResult>());
        rows.registerAdapterDataObserver(new android.support.v7.widget.RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int count) { told.add("inserted " + start); }
            @Override
            public void onItemRangeChanged(int start, int count) { told.add("changed " + start); }
        });
        rows.showFooter(false, "没有更多了");
        rows.showFooter(false, "没有更多了");
        assertEquals("[inserted 0, changed 0]", told.toString());
    }

    /** OSS upload: a token the server fails (500) or the network drops fails its upload; the next upload asks for a token again and goes up. */
    @Test
    public void ossUploadAfterTokenFetchFailed() throws Exception {
        app = new JobSupport().begin(true);
        Activity home = app.home();
        File image = smallImage(home);
        final List<String> results = new CopyOnWriteArrayList<String>();
        OssUploader.UploadCallback callback = recorder(results);
        String token = "api.liangyuan.example/api/api/getTockenNew";
        app.server.answer(token, 500, "");
        OssUploader.uploadFile((BaseActivity) home, image.getPath(), "k1", callback);
        int port = PreferenceStore.getInstance().getInt("proxy_port", 0);
        for (int i = 0; i < 5 && results.size() < 1; i++) app.settle();
        PreferenceStore.getInstance().putInt("proxy_port", 1); // nothing listens there: the token call fails on the network
        OssUploader.uploadFile((BaseActivity) home, image.getPath(), "k2", callback);
        for (int i = 0; i < 5 && results.size() < 2; i++) app.settle();
        PreferenceStore.getInstance().putInt("proxy_port", port);
        app.server.clearAnswers();
        OssUploader.uploadFile((BaseActivity) home, image.getPath(), "k3", callback);
        for (int i = 0; i < 5 && results.size() < 3; i++) app.settle();
        assertEquals("[failed k1, failed k2, ok k3]", results.toString());
    }

    /** OSS upload of a photo that is gone from the phone: it fails at once, and the next upload still asks for a token and goes up. */
    @Test
    public void ossUploadOfMissingFileFails() throws Exception {
        app = new JobSupport().begin(true);
        Activity home = app.home();
        File image = smallImage(home);
        final List<String> results = new CopyOnWriteArrayList<String>();
        OssUploader.UploadCallback callback = recorder(results);
        OssUploader.uploadFile((BaseActivity) home, new File(home.getCacheDir(), "gone.jpg").getPath(), "k1", callback);
        for (int i = 0; i < 5 && results.size() < 1; i++) app.settle();
        OssUploader.uploadFile((BaseActivity) home, image.getPath(), "k2", callback);
        for (int i = 0; i < 5 && results.size() < 2; i++) app.settle();
        assertEquals("[failed k1, ok k2]", results.toString());
    }

    /** OSS upload: the storage token is asked over https, so with force_http off it never goes out as plain http. */
    @Test
    public void ossTokenIsNotAskedOverPlainHttp() throws Exception {
        app = new JobSupport().begin(true);
        Activity home = app.home();
        final List<String> results = new CopyOnWriteArrayList<String>();
        PreferenceStore.getInstance().putBoolean("force_http", false);
        OssUploader.uploadFile((BaseActivity) home, smallImage(home).getPath(), "k1", recorder(results));
        for (int i = 0; i < 5 && results.size() < 1; i++) app.settle();
        assertFalse(app.asked("api.liangyuan.example/api/api/getTockenNew"));
        assertEquals("[failed k1]", results.toString());
    }

    private static File smallImage(Activity home) throws Exception {
        File image = new File(home.getCacheDir(), "up.jpg");
        FileOutputStream out = new FileOutputStream(image);
        out.write(new byte[300]);
        out.close();
        return image;
    }

    /** An upload callback that writes "ok KEY" or "failed KEY" into results. */
    private static OssUploader.UploadCallback recorder(final List<String> results) {
        return new OssUploader.UploadCallback() {
            public void onSuccess(Object file, String key, String remoteFile) {
                results.add("ok " + key);
            }

            public void onFailure(Object file, String key) {
                results.add("failed " + key);
            }
        };
    }
}
