package com.torvara.android.view.profile;

import static com.torvara.android.view.hotel.JobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The profile jobs U1 to U9 of shared/JOBS.md, each from the Me tab (bottom bar) of a
 * signed-in user, on the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileJobsTest {

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    private StubServer.Request last(String path) {
        return app.server.requests(path).get(app.server.requests(path).size() - 1);
    }

    /** The class of the fragment a FragmentContainerActivity shows. */
    private static String content(Activity top) {
        return ((FragmentActivity) top).getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName();
    }

    /** U1: the Me tab shows the user's name and the counts of /user/more (appointmentCount 2). */
    @Test
    public void u1MeTab() throws Exception {
        Activity top = app.meTab();
        assertTrue(app.asked("api.service.example/user/more"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "新娘小林"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "2\n我的预约单"));
    }

    /** U2: settings, change password: SMS code checked, then the new password sent. */
    @Test
    public void u2ChangePassword() throws Exception {
        Activity top = app.tap(app.tap(app.meTab(), "设置"), "修改密码");
        assertEquals("ForgetPswActivity", top.getClass().getSimpleName());
        type(top, "user_phone", "13800000000");
        type(top, "register_verify_code", "123456");
        JobSupport.click(top, "next_btn");
        top = app.settle();
        assertEquals("123456", last("api.service.example/user/check-code").param("code"));
        // the hint tells the length the check holds (6 to 18)
        assertEquals("6-18位密码", ((com.torvara.android.widget.DxlEditTextBar) JobSupport.view(top, "new_password")).getEditText().getHint().toString());
        type(top, "new_password", "abc12345");
        type(top, "new_password_confirm", "abc12345");
        JobSupport.click(top, "update_pass_btn");
        app.settle();
        assertEquals("abc12345", last("api.service.example/new/user/editPassword").param("password"));
        // LoginVerifiedActivity (nothing opens it): the code is sent on opening, the typed code verified
        top = app.open("com.torvara.android.view.profile.LoginVerifiedActivity", "mMobile", "13800000000");
        app.settle();
        assertEquals("验证码已发送，请注意查收短信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        type(top, "register_verify_code", "123456");
        JobSupport.click(top, "next_btn");
        app.settle();
        assertEquals("123456", app.param("jsonp.weddingsite.example/jsonpnew/", "code"));
        assertEquals("123456", app.param("my.weddingsite.example/my/api/login", "verifyCode"));
    }

    /** U3: edit the nickname from the profile screen; the whole profile is resent. */
    @Test
    public void u3EditProfile() throws Exception {
        Activity top = app.tap(app.meTab(), "新娘小林");
        assertEquals("UserInfoActivity", top.getClass().getSimpleName());
        top = app.tap(top, "昵称");
        type(top, "nick_name", "小林子");
        top = app.tap(top, "保存");
        assertEquals("小林子", last("api.service.example/user/edit/v/3").param("name"));
        top = app.tap(top, "真实姓名");
        assertEquals("UpdateNameFragment", content(top));
        type(top, "name", "林小雨二");
        app.tap(top, "保存");
        assertEquals("林小雨二", last("api.service.example/user/edit/v/3").param("realname"));
        // 头像: a photo picked from the album, then cropped, goes up with the profile
        Activity info = app.driver.top();
        JobSupport.clickText(info, "头像");
        org.robolectric.Shadows.shadowOf((android.app.AlertDialog) com.torvara.android.hoteljingxuan.AppDriver.showingDialog()).clickOnItem(1);
        org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(info);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.parse("content://media/external/images/media/1")));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new android.content.Intent().putExtra("data", android.graphics.Bitmap.createBitmap(300, 300, android.graphics.Bitmap.Config.ARGB_8888)));
        app.settle();
        assertTrue(last("api.service.example/user/edit/v/3").toString(), String.valueOf(last("api.service.example/user/edit/v/3").param("attachment")).startsWith("(file "));
    }

    /** U4: the settings rows (push switches and change password are added), a push switch, the developer switches. */
    @Test
    public void u4Settings() throws Exception {
        Activity top = app.tap(app.meTab(), "设置");
        for (String row : new String[] {"消息通知", "清理缓存", "修改密码", "关于示例应用", "退出当前帐号"}) {
            assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, row));
        }
        Activity settings = top;
        // 清理缓存 empties the kept searches
        unnamed.DatabaseManager.getInstance().saveSearchKey("金色", "hotel");
        JobSupport.clickText(settings, "清理缓存");
        JobSupport.clickDialog("确定");
        // the clearing runs on a thread of its own (not a request thread), which one settle may outlast
        for (int i = 0; i < 10 && !"清理完成".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); i++) {
            app.settle();
        }
        assertEquals("清理完成", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(unnamed.DatabaseManager.getInstance().getSearchHistory("hotel").isEmpty());
        top = app.tap(top, "消息通知");
        JobSupport.click(top, "notify_split");
        assertEquals(View.GONE, JobSupport.view(top, "set_sound_vib_layout").getVisibility());
        assertTrue(unnamed.PreferenceStore.getInstance().getBoolean("notify_split", false));
        // developer switches: seven quick taps on About's logo turn debug mode on, About opened
        // again offers 调试模式; they show the proxy settings the test wrote
        try {
            Activity about = app.tap(settings, "关于示例应用");
            for (int i = 0; i < 7; i++) {
                JobSupport.click(about, "company_logo");
            }
            assertEquals("调试模式开启", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            about.onBackPressed();
            top = app.tap(app.tap(settings, "关于示例应用"), "调试模式");
            assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "127.0.0.1"));
            assertTrue(JobSupport.texts(top).contains("http"));
        } finally {
            unnamed.AppConfig.debugMode = false;
        }
    }

    /** U5: favourites: hotels on the first tab, then wedding photography, travel and planner merchants; a row opens its own merchant. */
    @Test
    public void u5Favourites() throws Exception {
        Activity top = app.tap(app.meTab(), "收藏商家");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "金色大酒店"));
        assertTrue(app.asked("api.service.example/new/hotel/favorite"));
        assertTrue(app.asked("api.service.example/new/wedding/favoriteslist"));
        JobSupport.tapChoice(JobSupport.view(top, "hotel_list_listview"), "滨江婚礼会所");
        app.settle();
        assertEquals("h102", app.param("m.service.example/HunYan/app", "id"));
        JobSupport.tapChoice(top.getWindow().getDecorView(), "罗马假日婚纱");
        assertTrue(JobSupport.shows(app.settle(), "罗马假日婚纱"));
        app.tap(top, "旅拍");
        JobSupport.tapChoice(top.getWindow().getDecorView(), "云端旅拍");
        assertTrue(JobSupport.shows(app.settle(), "大理海滨路8号"));
        app.tap(top, "婚礼策划");
        JobSupport.tapChoice(top.getWindow().getDecorView(), "蓝调婚礼");
        app.settle();
        assertEquals("hq102", app.param("api.service.example/new/hunqing/detail_2", "biz_id"));
    }

    /** U6: appointments; load-more asks for the next page (offset 15) and appends it; a row opens its own pay orders; a first payment starts. */
    @Test
    public void u6Appointments() throws Exception {
        Activity top = app.tap(app.meTab(), "我的预约单");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "金色大酒店"));
        ((DxlLoadMoreListView) JobSupport.view(top, "container_list")).getOnLoadMoreListener().onLoadMore();
        top = app.settle();
        assertEquals("15", last("api.service.example/user/appointment").param("offset"));
        assertEquals(6, ((DxlLoadMoreListView) JobSupport.view(top, "container_list")).getAdapter().getCount() - 1);
        JobSupport.clickItem(top, "container_list", 0);
        assertTrue(JobSupport.shows(app.settle(), "金色大酒店\n支付单"));
        assertFalse(JobSupport.texts(app.driver.top()).toString(), JobSupport.shows(app.driver.top(), "海景婚礼会所"));
        JobSupport.clickItem(top, "container_list", 1);
        assertFalse(JobSupport.shows(app.settle(), "金色大酒店"));
        top = app.tap(top, "发起付款");
        assertEquals("b301", last("api.service.example/new/pay/isfirst").param("biz_id"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "下一步"));
    }

    /** U7: pay orders: the list and its next page (offset 15), cancelling one (its row goes), then the next one's detail and a third row's own. */
    @Test
    public void u7PayOrders() throws Exception {
        Activity top = app.tap(app.meTab(), "我的支付单");
        Activity list = top;
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "海景婚礼会所"));
        ((DxlLoadMoreListView) JobSupport.view(top, "order_list")).getOnLoadMoreListener().onLoadMore();
        app.settle();
        assertEquals("15", last("api.service.example/user/payment/v/2").param("offset"));
        JobSupport.clickText(top, "取消订单");
        app.settle();
        JobSupport.clickDialog("确定取消");
        app.settle();
        assertEquals("T2026001", last("api.service.example/user/cancelpayOrder").param("trade_no"));
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "金色大酒店"));
        top = app.tap(top, "去支付");
        assertTrue(app.asked("api.service.example/user/paydetail/v/2"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "海景婚礼会所"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "确认"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.texts(top).contains("订单编号:  T2026002") && !JobSupport.texts(top).contains("订单编号"));
        JobSupport.clickText(top, "确认");
        app.settle();
        assertEquals("15000", last("api.service.example/new/pay/methods").param("order_amount")); // 应付 as a number, as the first pay sends it
        JobSupport.clickItem(list, "order_list", 2);
        assertTrue(JobSupport.shows(app.settle(), "唯美婚纱摄影"));
        // the row's detail asks with the row's own service type, as its 去支付 does
        assertEquals("wedding", last("api.service.example/user/paydetail/v/2").param("type"));
    }

    /** U8: cash-back total and items (opening them clears the Me tab's new mark; an item opens its own pay order), then the statement. */
    @Test
    public void u8CashBack() throws Exception {
        JobSupport.setting("msg_more_new_flag", "T"); // as the home index leaves it for has_new 1
        Activity me = app.meTab();
        Activity top = app.tap(me, "我的喜金");
        assertEquals(View.INVISIBLE, JobSupport.view(me, "iv_tab_more_tip").getVisibility());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "1200"));
        assertTrue(JobSupport.shows(top, "金色大酒店签约返利"));
        JobSupport.tapChoice(JobSupport.view(top, "list_view"), "海景婚礼会所签约返利");
        assertTrue(JobSupport.shows(app.settle(), "商家名:  海景婚礼会所"));
        assertTrue(JobSupport.texts(app.driver.top()).toString(), JobSupport.texts(app.driver.top()).contains("700元"));
        // the row of pay order T2026003 asks its detail with that order's own appointment and type
        JobSupport.tapChoice(JobSupport.view(top, "list_view"), "提现审核中");
        app.settle();
        StubServer.Request detail = last("api.service.example/user/paydetail/v/2");
        assertEquals("A321 T2026003 wedding", detail.param("appointmentid") + " " + detail.param("orderId") + " " + detail.param("type"));
        // back on the list, a pull asks every type again, as the Me tab opened it, not that row's
        app.driver.top().onBackPressed();
        JobSupport.pull(top, "swipe_container");
        app.settle();
        assertEquals("", last("api.service.example/user/rewards").param("type"));
        top = app.tap(top, "返利说明");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "4000000000"));
    }

    /** U9: car and honeymoon orders; each order row opens its own detail. */
    @Test
    public void u9CarAndHoneymoonOrders() throws Exception {
        Activity top = app.tap(app.meTab(), "我的订单");
        assertEquals("MyOrderListActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "奔驰S级头车"));
        assertTrue(app.asked("api.service.example/new/honeymoon/order_list"));
        Activity list = top;
        top = app.tap(top, "去支付");
        assertTrue(app.asked("api.service.example/new/hunche/order_detail"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "HC2026001"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.texts(top).contains("奥迪"));
        JobSupport.tapChoice(JobSupport.view(list, "list_view"), "宝马7系头车");
        assertTrue(JobSupport.shows(app.settle(), "HC2026002"));
        // one car at ¥1200, nothing added: its 实付金额
        assertTrue(JobSupport.texts(app.driver.top()).toString(), JobSupport.texts(app.driver.top()).contains("¥1200"));
        // a honeymoon order (second tab) opens its detail
        app.tap(list, "蜜月游订单");
        ViewPager pager = (ViewPager) JobSupport.view(list, "view_pager");
        JobSupport.tapChoice(((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView(), "巴厘岛浪漫之旅");
        top = app.settle();
        assertEquals("HoneymoonOrderDetailFragment", content(top));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "HM2026002"));
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "余额抵扣"));
    }
}
