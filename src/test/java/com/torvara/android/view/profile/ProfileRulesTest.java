package com.torvara.android.view.profile;

import static com.torvara.android.view.hotel.JobSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlLoadMoreListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.DatabaseManager;

/**
 * The rules, branches and error paths under the profile and tool jobs of shared/JOBS.md: input
 * checks that refuse and send nothing, server refusals and failures, empty and last pages, tabs
 * mapped to request parameters, the budget's shares.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProfileRulesTest {

    private static final String API = "api.service.example";

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    @After
    public void tearDown() {
        unnamed.AppConfig.lastSyncTime = 0;
    }

    private Activity click(Activity top, String idName) throws Exception {
        JobSupport.click(top, idName);
        return app.settle();
    }

    /** The stand-in server gives this answer to API + path until the test ends. */
    private void answer(String path, int status, String body) {
        app.server.answer(API + path, status, body);
    }

    private int count(String path) {
        return app.server.requests(API + path).size();
    }

    private String param(String path, String name) {
        return app.param(API + path, name);
    }

    /** A person's pause between two taps: DebouncedClickListener drops a tap within 500 ms of the last. */
    private static void pause() throws InterruptedException {
        Thread.sleep(600);
    }

    private static View view(View root, String idName) {
        return root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
    }

    /**
     * U2: a short phone or empty code is refused unsent; the code button alternates SMS and voice
     * (is_voice 0, 1); a code the server refuses keeps the screen. New password: under 6 or over 18
     * characters, a space or two different entries are refused unsent; a server refusal stays.
     */
    @Test
    public void u2CodeAndPasswordChecks() throws Exception {
        Activity top = app.tap(app.tap(app.meTab(), "设置"), "修改密码");
        type(top, "user_phone", "1380000");
        type(top, "register_verify_code", "123456");
        click(top, "resend_verify_code_psw");
        assertEquals("请输入11位正确的手机号码", getTextOfLatestToast());
        click(top, "next_btn");
        assertEquals("请输入11位正确的手机号码", getTextOfLatestToast());
        type(top, "user_phone", "13800000000");
        type(top, "register_verify_code", "");
        click(top, "next_btn");
        assertEquals(0, count("/user/edit-password-sms") + count("/user/check-code"));
        click(click(top, "resend_verify_code_psw"), "resend_verify_code_psw");
        assertEquals("0", app.server.requests(API + "/user/edit-password-sms").get(0).param("is_voice"));
        assertEquals("1", param("/user/edit-password-sms", "is_voice"));

        answer("/user/check-code", 200, "{\"code\":\"0\",\"msg\":\"验证码错误\"}");
        type(top, "register_verify_code", "654321");
        assertSame(top, click(top, "next_btn"));
        assertEquals("验证码错误", getTextOfLatestToast());
        app.server.clearAnswers();
        Activity pass = click(top, "next_btn");
        assertEquals("FragmentContainerActivity", pass.getClass().getSimpleName());
        String[][] refused = {{"abc12", "abc12", "请填写密码，必须6-18位"}, {"abc 1234", "abc 1234", "请填写密码，必须6-18位"},
                {"abcdefghij123456789", "abcdefghij123456789", "请填写密码，必须6-18位"}, {"abc12345", "abc12346", "两次密码输入不一致"}};
        for (String[] c : refused) {
            type(pass, "new_password", c[0]);
            type(pass, "new_password_confirm", c[1]);
            click(pass, "update_pass_btn");
            assertEquals(c[0], c[2], getTextOfLatestToast());
        }
        assertEquals(0, count("/new/user/editPassword"));
        answer("/new/user/editPassword", 200, "{\"code\":\"0\",\"msg\":\"新密码不能与旧密码相同\"}");
        type(pass, "new_password", "abcdefghij12345678");
        type(pass, "new_password_confirm", "abcdefghij12345678");
        click(pass, "update_pass_btn");
        assertEquals("新密码不能与旧密码相同", getTextOfLatestToast());
        assertFalse(pass.isFinishing());
    }

    /**
     * U3: a nickname outside 3 to 14 GB2312 bytes is refused unsent; a save the server refuses
     * (code 0) keeps the stored name; the sex menu's second item sends sex 2 with the stored names.
     */
    @Test
    public void u3ProfileChecks() throws Exception {
        Activity info = app.tap(app.meTab(), "新娘小林");
        Activity nick = app.tap(info, "昵称");
        for (String refused : new String[] {"小", "ab", "一二三四五六七八"}) {
            type(nick, "nick_name", refused);
            assertSame(nick, app.tap(nick, "保存"));
            assertEquals(refused, "长度请设置在3-14个字符或2-7个汉字字符", getTextOfLatestToast());
        }
        assertEquals(0, count("/user/edit/v/3"));
        answer("/user/edit/v/3", 200, "{\"code\":\"0\",\"msg\":\"昵称不可用\",\"data\":\"\"}");
        type(nick, "nick_name", "一二三四五六七");
        assertSame(info, app.tap(nick, "保存"));
        assertEquals("一二三四五六七", param("/user/edit/v/3", "name"));
        assertEquals("昵称不可用", getTextOfLatestToast());
        assertEquals("新娘小林", DatabaseManager.getInstance().getSetting("name"));

        app.server.clearAnswers();
        click(info, "setting_sex");
        shadowOf((AlertDialog) AppDriver.showingDialog()).clickOnItem(1);
        app.settle();
        assertEquals("2", param("/user/edit/v/3", "sex"));
        assertEquals("新娘小林", param("/user/edit/v/3", "name"));
        assertEquals("2", DatabaseManager.getInstance().getSetting("sex"));
        assertTrue(JobSupport.texts(info).toString(), JobSupport.shows(info, "女"));
    }

    /** U5: a favourites tab with nothing kept says so on the loading layout's no-favourites mask. */
    @Test
    public void u5EmptyFavourites() throws Exception {
        answer("/new/hotel/favorite", 200, "{\"code\":\"1\",\"data\":{\"count\":0,\"items\":[]}}");
        Activity top = app.tap(app.meTab(), "收藏商家");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "目前还没有收藏过商家"));
    }

    /**
     * U6/U7: the wedding tab is all loaded at its total (2); its review has types 2 and 5; its first
     * payment asks with service_type wedding. There the installment bar starts hidden, an empty
     * total is refused, the installment is held to the total, a first payment under
     * first_pay_rate (30%) is refused, 30% goes on.
     */
    @Test
    public void u6u7WeddingTabFirstPay() throws Exception {
        Activity top = app.tap(app.tap(app.meTab(), "我的预约单"), "婚纱摄影");
        ViewPager pager = (ViewPager) JobSupport.view(top, "view_pager");
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        assertTrue(((DxlLoadMoreListView) view(page, "container_list")).isAllLoaded());
        view(page, "comment").performClick();
        Intent review = app.settle().getIntent();
        assertTrue(review.toString(), review.getComponent().getClassName().endsWith(".WeddingCommentActivity"));
        assertEquals("b321 2 5", review.getStringExtra("entity_id") + " " + review.getStringExtra("review_type")
                + " " + review.getStringExtra("service_type"));
        pause();
        view(page, "pay_money").performClick();
        Activity pay = app.settle();
        assertEquals("wedding", param("/new/pay/isfirst", "service_type"));
        assertEquals("b321", param("/new/pay/isfirst", "biz_id"));

        assertEquals(View.GONE, JobSupport.view(pay, "tv_current_pay").getVisibility());
        click(pay, "next_step");
        assertEquals("请填写合同总金额", getTextOfLatestToast());
        type(pay, "total_money", "50000");
        JobSupport.view(pay, "cb_select_installment").performClick();
        type(pay, "tv_current_pay", "60000");
        assertEquals("¥50000", ((DxlEditTextBar) JobSupport.view(pay, "tv_current_pay")).getText());
        type(pay, "tv_current_pay", "14999");
        pause();
        click(pay, "next_step");
        assertEquals("首笔支付金额不能小于 15000.0 元", getTextOfLatestToast());
        assertEquals(0, count("/new/pay/methods"));
        type(pay, "tv_current_pay", "15000");
        pause();
        click(pay, "next_step");
        assertEquals("15000", param("/new/pay/methods", "order_amount"));
    }

    /** U6: after a load-more page with more to come, a tap on the footer's 加载更多 asks for the next page (offset 30). */
    @Test
    public void u6FooterTapLoadsMore() throws Exception {
        answer("/user/appointment", 200, "{\"code\":\"1\",\"total\":\"40\",\"data\":{\"list\":[{\"id\":\"301\",\"biz_name\":\"金色大酒店\"}]}}");
        Activity top = app.tap(app.meTab(), "我的预约单");
        DxlLoadMoreListView list = (DxlLoadMoreListView) JobSupport.view(top, "container_list");
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL); // a finger scrolls to the end
        list.onScroll(list, 1, 1, list.getCount());
        app.settle();
        assertEquals("15", param("/user/appointment", "offset"));
        JobSupport.clickText(top, "加载更多");
        app.settle();
        assertEquals("30", param("/user/appointment", "offset"));
    }

    /** U6: a second tap on the footer while its page still loads asks nothing more, so no page is skipped. */
    @Test
    public void u6FooterTappedTwiceAsksNextPageOnce() throws Exception {
        answer("/user/appointment", 200, "{\"code\":\"1\",\"total\":\"40\",\"data\":{\"list\":[{\"id\":\"301\",\"biz_name\":\"金色大酒店\"}]}}");
        Activity top = app.tap(app.meTab(), "我的预约单");
        DxlLoadMoreListView list = (DxlLoadMoreListView) JobSupport.view(top, "container_list");
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, 1, 1, list.getCount());
        app.settle();
        app.server.clearRequests();
        View footer = view(list, "pull_to_load_text");
        footer.performClick();
        footer.performClick();
        app.settle();
        assertEquals(1, count("/user/appointment"));
        assertEquals("30", param("/user/appointment", "offset"));
    }

    /**
     * U6/U7: a next page of appointments or pay orders that fails keeps the rows shown (no
     * failed-load mask), and the next load-more asks that page (offset 15) again.
     */
    @Test
    public void u6u7FailedNextPageIsAskedAgain() throws Exception {
        Activity top = app.tap(app.meTab(), "我的预约单");
        DxlLoadMoreListView list = (DxlLoadMoreListView) JobSupport.view(top, "container_list");
        answer("/user/appointment", 500, "");
        list.getOnLoadMoreListener().onLoadMore();
        app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "金色大酒店") && !JobSupport.shows(top, "点我加载试试"));
        app.server.clearAnswers();
        list.getOnLoadMoreListener().onLoadMore();
        app.settle();
        assertEquals("15", param("/user/appointment", "offset"));

        top = app.tap(app.meTab(), "我的支付单");
        list = (DxlLoadMoreListView) JobSupport.view(top, "order_list");
        answer("/user/payment/v/2", 500, "");
        list.getOnLoadMoreListener().onLoadMore();
        app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "海景婚礼会所") && !JobSupport.shows(top, "点我加载试试"));
        app.server.clearAnswers();
        list.getOnLoadMoreListener().onLoadMore();
        app.settle();
        assertEquals("15", param("/user/payment/v/2", "offset"));
    }

    /**
     * U7: each status tab sends its filter; finished orders show as 交易成功 without pay or cancel;
     * a cancel the server refuses keeps the row; a detail with no cash-back or discount shows no
     * such rows; an empty page says so.
     */
    @Test
    public void u7PayOrderTabsAndRefusals() throws Exception {
        Activity top = app.tap(app.meTab(), "我的支付单");
        assertEquals("WAIT_PAY", param("/user/payment/v/2", "status"));
        answer("/user/cancelpayOrder", 200, "{\"code\":\"0\",\"msg\":\"订单支付中，不能取消\"}");
        app.tap(top, "取消订单");
        JobSupport.clickDialog("确定取消");
        app.settle();
        assertEquals("订单支付中，不能取消", getTextOfLatestToast());
        assertEquals("金色大酒店", ((TextView) JobSupport.view(top, "biz_name")).getText().toString());
        answer("/user/paydetail/v/2", 200, "{\"code\":\"1\",\"data\":{\"trade_no\":\"T2026001\",\"create_time\":\"2026-12-02 10:00\","
                + "\"payable\":\"15000\",\"trade_amount\":\"1000\",\"cash_back\":\"0\",\"trade_status\":\"待付款\",\"total_price\":\"50000\","
                + "\"creator_name\":\"林小雨\",\"biz_name\":\"金色大酒店\",\"balance_discount\":\"0\",\"coupon_discount\":\"0\"}}");
        Activity detail = app.tap(top, "去支付");
        assertEquals(View.GONE, JobSupport.view(detail, "cash_back_layout").getVisibility());
        assertEquals(View.GONE, JobSupport.view(detail, "pay_money_des").getVisibility());

        String[][] tabs = {{"交易成功", "TRADE_FINISHED"}, {"已支付", "TRADE_SUCCESS,PAY_FINISHED"},
                {"已取消", "TRADE_CLOSED"}, {"退款", "REFUNDING,REFUND_SUCCESS,REFUND_FAIL"}};
        for (String[] tab : tabs) {
            app.tap(top, tab[0]);
            assertEquals(tab[0], tab[1], param("/user/payment/v/2", "status"));
            // still all types, as the list opened, not the type of the order opened from it
            assertEquals("", param("/user/payment/v/2", "type"));
            if (tab[1].equals("TRADE_FINISHED")) {
                assertEquals("交易成功", ((TextView) JobSupport.view(top, "pay_state")).getText().toString());
                assertEquals(View.GONE, JobSupport.view(top, "pay_detail").getVisibility());
                assertEquals(View.GONE, JobSupport.view(top, "cancel_order").getVisibility());
                answer("/user/payment/v/2", 200, "{\"code\":\"1\",\"data\":{\"total\":\"0\",\"orderInfo\":{},\"list\":[]}}");
            }
        }
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "目前还没有支付单"));
    }

    /** U9: a car order list the server refuses shows the failed-load mask, whose tap asks again; not 您还没有婚车订单. */
    @Test
    public void u9RefusedCarOrders() throws Exception {
        answer("/new/hunche/order_list", 200, "{\"code\":\"0\",\"msg\":\"请先登录\"}");
        Activity top = app.tap(app.meTab(), "我的订单");
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "您还没有婚车订单"));
        app.server.clearAnswers();
        JobSupport.clickText(top, "点我加载试试");
        assertTrue(JobSupport.texts(app.settle()).toString(), JobSupport.shows(top, "奔驰S级头车"));
    }

    /** U14: where the copy tip asks to confirm, 查询有档期的酒店's hotel order carries the signed-in phone as its mobile. */
    @Test
    public void u14ScheduleOrderSendsThePhone() throws Exception {
        answer("/app/app/promption", 200, "{\"code\":\"0\",\"data\":[{\"name\":\"Order_Tools_JiRi\",\"type\":\"1\",\"content\":\"1\",\"url\":\"\"}]}");
        app.home();
        app.driver.start("torvara://tool/jr");
        click(app.settle(), "scan_hotel_btn");
        JobSupport.clickDialog("好");
        app.settle();
        assertEquals("13800000000", app.param("n.weddingplanner.example/order", "mobile"));
    }

    /**
     * U13: no result below 20000 yuan, nor with no table count; a leading zero is dropped; each
     * share is rounded up (20001 yuan, 3 tables); when the tags fail the rows keep their own names.
     */
    @Test
    public void u13BudgetRules() throws Exception {
        app.driver.start("torvara://tool/ys");
        Activity top = app.settle();
        EditText price = (EditText) JobSupport.view(top, "edt_price");
        price.setText("19999");
        assertFalse(JobSupport.view(top, "btn_alculate").isEnabled());
        ((EditText) JobSupport.view(top, "edt_tables")).setText("3");
        assertSame(top, click(top, "btn_alculate"));
        assertEquals("结婚预算不得低于20000", getTextOfLatestToast());

        answer("/new/app/tag", 500, "");
        price.setText("020001");
        assertEquals("20001", price.getText().toString());
        Activity result = click(top, "btn_alculate");
        assertTrue(JobSupport.texts(result).toString(), JobSupport.shows(result, "3,334元/桌＊3桌＝10,001元"));
        assertTrue(JobSupport.shows(result, "约10001元"));
        assertTrue(JobSupport.shows(result, "约1201元"));
        assertTrue(JobSupport.shows(result, "一对一服务、精修入册"));
        assertFalse(JobSupport.shows(result, "婚宴酒店优惠"));
        assertEquals(View.INVISIBLE, JobSupport.view(result, "cost_button").getVisibility());
    }
}
