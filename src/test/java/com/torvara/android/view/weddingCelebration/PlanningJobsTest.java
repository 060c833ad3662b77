package com.torvara.android.view.weddingCelebration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.widget.DxlEditTextBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wedding planner jobs P1 to P9 of shared/JOBS.md, each from its start, on the stand-in
 * server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlanningJobsTest {

    private static final String PKG = "com.torvara.android.view.weddingCelebration.";
    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    private Activity plannerDetail() throws Exception {
        app.driver.start("torvara://hq/sj/detail?sid=hq101");
        Activity top = app.settle();
        assertEquals("WeddingCelebrationDetailActivity", top.getClass().getSimpleName());
        return top;
    }

    /** P1: the planners list from torvara://hq/sj/list with its filters, then the style screen from its tag row. */
    @Test
    public void p1BrowsePlanners() throws Exception {
        app.driver.start("torvara://hq/sj/list");
        Activity top = app.settle();
        assertEquals("WeddingCelebrationMainActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "花嫁婚礼策划"));
        assertTrue(app.asked("api.service.example/new/hunqing/list"));
        // 案例 and back, scrolled to the end: the list asks past its 4 planners and keeps them once
        app.scrollEachTab(top, "tab_2", "tab_1");
        assertEquals(4, JobSupport.rows(JobSupport.view(top, "list_view")));
        JobSupport.tapFirstTag(top);
        top = app.settle();
        assertEquals("WeddingCelebrationStyleActivity", top.getClass().getSimpleName());
        assertTrue(app.asked("api.service.example/new/hunqing/anliList"));
        // opened again, on the filters kept from the first time: no loading cover stays over the list
        app.driver.start("torvara://hq/sj/list");
        top = app.settle();
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "加载中"));
    }

    /** P1: the hotel list's type filter picks a planning style; the planners' index takes the list's place. */
    @Test
    public void p1PlannersFromHotelList() throws Exception {
        Activity top = app.plannersFromHotelList();
        assertEquals(WeddingCelebrationIndexFragment.class,
                ((FragmentActivity) top).getSupportFragmentManager().getFragments().get(0).getClass());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "花嫁婚礼策划"));
    }

    /** P2: the planner detail from torvara://hq/sj/detail?sid=. */
    @Test
    public void p2PlannerDetail() throws Exception {
        app.home(); // the app from its launcher, which fetches the copy tips (/app/app/promption) its shares read
        Activity top = plannerDetail();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "花嫁婚礼策划"));
        assertTrue(app.asked("api.service.example/new/hunqing/detail_2"));
        // the 热门套系 tab lists the planner's packages
        JobSupport.click(top, "top_taoxi");
        app.settle();
        ListView packages = (ListView) JobSupport.view(top, "foreground");
        assertTrue(AppDriver.visibleTexts(packages.getAdapter().getView(packages.getHeaderViewsCount(), null, packages)).contains("浪漫套系"));
        // back on it from the cases, a scroll to its end asks past its 3 packages, and none comes twice
        JobSupport.click(top, "top_zuopin");
        app.settle();
        JobSupport.click(top, "top_taoxi");
        app.settle();
        JobSupport.scrollToEnd(packages);
        app.settle();
        assertEquals(3, JobSupport.rows(packages));
        // the brand tab lists the planner's brand images
        app.showBrandTab(top);
        assertTrue(app.untilAsked("/images/brand_hq101_1"));
        // back to the list's top (返回顶部), the case head images behind it, bared by a finger's pull down: the second opens the image screen on it
        JobSupport.click(top, "ib_wedding_detail_icon_top");
        app.settle();
        top = app.tapHeadImage(top, 1);
        assertEquals("WeddingCelBizImageActivity", top.getClass().getSimpleName());
        // its share to 微信好友 goes out (WeChat, not on this phone, then says so)
        JobSupport.click(top, "iv_share");
        app.settle();
        JobSupport.tapText(JobSupport.popup(), "微信好友");
        app.settle();
        assertEquals("您还未安装微信请先安装", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // its related-case link opens the case of the image shown (c202)
        top = app.tap(top, "相关案例");
        assertEquals("c202", app.param("api.service.example/new/hunqing/anliDetail_2", "id"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "森林之约"));
    }

    /** P3: favourite the planner from its detail, then find it under Me > 收藏商家 > 婚礼策划. */
    @Test
    public void p3Favourite() throws Exception {
        Activity top = plannerDetail();
        JobSupport.click(top, "iv_right01_view");
        app.settle();
        assertTrue(app.asked("api.service.example/biz/hunqing/favorites"));
        // my favourite planners: Me > 收藏商家, then the 婚礼策划 tab of its tab bar
        top = app.tap(app.meTab(), "收藏商家");
        JobSupport.tapText(JobSupport.view(top, "top_indicator"), "婚礼策划");
        top = app.settle();
        assertTrue(app.asked("api.service.example/new/hunqing/favorite"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "花嫁婚礼策划"));
    }

    /** P4: ask for a free plan from the detail; the success page follows. */
    @Test
    public void p4FreePlanLead() throws Exception {
        Activity top = plannerDetail();
        JobSupport.click(top, "order_yuyue");
        top = app.settle();
        assertTrue(app.asked("n.weddingplanner.example/order"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "提交成功"));
    }

    /** P5: pay the deposit from the detail: PayOrderHelper opens the first payment of the planner. */
    @Test
    public void p5Deposit() throws Exception {
        Activity top = plannerDetail();
        JobSupport.click(top, "pay_money");
        top = app.settle();
        assertTrue(app.asked("api.service.example/new/pay/isfirst"));
        assertEquals("FragmentContainerActivity", top.getClass().getSimpleName());
        // nothing entered yet: the balance takes nothing off 0
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "实付金额:¥0"));
        ((DxlEditTextBar) JobSupport.view(top, "total_money")).getEditText().setText("10000");
        // 分期付款 shows the field of this payment
        JobSupport.click(top, "cb_select_installment");
        app.settle(); // its discount (for 0) answered before the 5000's, as it would be for a user
        ((DxlEditTextBar) JobSupport.view(top, "tv_current_pay")).getEditText().setText("5000");
        app.settle();
        JobSupport.click(top, "next_step");
        top = app.settle();
        assertTrue(app.asked("api.service.example/new/pay/methods"));
        assertEquals("PayActivity", top.getClass().getSimpleName());
        // 5000 less the 50 of balance the discount applies
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "¥4950"));
    }

    /** P6: a package detail from torvara://hq/tx/detail. */
    @Test
    public void p6PackageDetail() throws Exception {
        app.driver.start("torvara://hq/tx/detail?sid=hq101&tid=tx301");
        Activity top = app.settle();
        assertEquals("WeddingCelebrationSeriesDetailActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "浪漫套系"));
        assertTrue(app.asked("api.service.example/new/hunqing/taoxiDetail"));
        // its info tab's screen (nothing opens it): the planner's package prices and this package's team
        top = app.open(PKG + "WeddingCelebrationSeriesInfoActivity", "bizUrl", "hq101", "series_id", "tx301", "targetPrice", "9999");
        app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "￥15999") && JobSupport.shows(top, "资深主持人"));
    }

    /** P7: a case from torvara://hq/al/detail, the cases' album pages, and a case a web page opens. */
    @Test
    public void p7Cases() throws Exception {
        app.driver.start("torvara://hq/al/detail?aid=c201");
        Activity top = app.settle();
        assertEquals("WeddingCelebrationSimpleWorksDetailActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "梦幻城堡"));
        assertTrue(app.asked("api.service.example/new/hunqing/anliDetail_2"));
        // its 免费获取方案 too ends on the success page naming the merchant's phone
        JobSupport.click(top, "order_yuyue");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "请留意来电：4001234567"));
        app.server.clearRequests();
        app.driver.start("torvara://hq/al/list");
        top = app.settle();
        clickRow(top, "list_view", "森林之约");
        top = app.settle();
        assertEquals("WeddingCelebrationWorksDetailActivity", top.getClass().getSimpleName());
        assertEquals("c202", app.server.requests("api.service.example/new/hunqing/anliDetail_2").get(0).param("id"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "森林之约"));
        // its 免费获取方案 ends on the success page, which names the merchant's phone
        JobSupport.click(top, "order_yuyue");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "请留意来电：4001234567"));
        // a web page opens a case through its bridge (android.jumpHunqingCaseDetail)
        app.driver.start("http://m.weddingplanner.example/helper/budget.html");
        ((com.torvara.android.widget.webview.DxlWebView) JobSupport.view(app.settle(), "faq_webview")).jumpHunqingCaseDetail("c201", "");
        top = app.settle();
        assertEquals("WeddingCelebrationCaseDetailActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "梦幻城堡"));
        // the planner's cases (nothing opens the screen), as many as its package relates
        top = app.open(PKG + "WeddingCelebrationAllCaseActivity", "relatedCount", "2", "biz", "hq101");
        app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "森林之约"));
    }

    /** Taps the row of a list that shows the text (scrolled to if need be), as a finger on that row would. */
    private static void clickRow(Activity activity, String listId, String text) {
        ListView list = (ListView) JobSupport.view(activity, listId);
        for (int position = 0; position < list.getCount(); position++) {
            View row = list.getAdapter().getView(position, null, list);
            if (AppDriver.visibleTexts(row).toString().contains(text)) {
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + AppDriver.visibleTexts(list));
    }

    /** P8: the 3-step order from torvara://hq/3Steps. */
    @Test
    public void p8ThreeSteps() throws Exception {
        app.driver.start("torvara://hq/3Steps");
        Activity top = app.settle();
        assertEquals("WeddingCelebrationThreddStepActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "立即订制"));
        assertTrue("立即订制 can be reached", AppDriver.reachable(JobSupport.view(top, "btn_order")));
        JobSupport.click(top, "btn_order");
        app.settle();
        assertTrue(app.asked("n.weddingplanner.example/order"));
        // its 取消 (the screen's cancel(View)) backs out of the screen
        JobSupport.clickText(top, "取消");
        assertTrue(top.isFinishing());
    }

    /** P9: the planner's branches, on the map screen of its detail. */
    @Test
    public void p9Branches() throws Exception {
        Activity top = plannerDetail();
        JobSupport.click(top, "infobar_map");
        top = app.settle();
        assertEquals("RouteNewActvity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "花嫁婚礼策划"));
        // the branches after the head office, as the detail hands them to the map
        assertEquals(2, ((java.util.List<?>) top.getIntent().getSerializableExtra("branches")).size());
        // the one 导航 is the marker window's, which the code binds; the map_nav bar is the title bar
        assertEquals(1, java.util.Collections.frequency(AppDriver.visibleTexts(top.getWindow().getDecorView()), "导航"));
    }
}
