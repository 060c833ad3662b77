package com.torvara.android.view.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.view.overseaswedding.HoneymoonCreateOrderFragment;
import com.torvara.android.widget.DxlImageGalleryView;
import com.torvara.android.widget.DxlImageRollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/**
 * The travel photography, honeymoon and overseas wedding jobs T1 to T5 and M1 to M6 of
 * shared/JOBS.md, each from its start, on the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelJobsTest {

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    /** T1: the travel-photo home (series tab) from torvara://lp/tx/list, and a destination from its tag row. */
    @Test
    public void t1TravelHome() throws Exception {
        app.driver.start("torvara://lp/tx/list");
        Activity top = app.settle();
        assertEquals("TravelMainActivity", top.getClass().getSimpleName());
        assertTrue(app.asked("api.service.example/new/wedding/photogoods"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "三亚海岛七日拍"));
        // the series tab tapped again and scrolled to its end asks past its 4 series, and none comes twice
        app.scrollEachTab(top, "tab_1");
        assertEquals(4, JobSupport.rows(JobSupport.view(top, "list_view")));
        JobSupport.tapFirstTag(top);
        top = app.settle();
        assertEquals("TravelDestActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "三亚日落套系"));
        android.widget.TextView tab = (android.widget.TextView) AppDriver.findText(top.getWindow().getDecorView(), "套系"::equals);
        assertTrue("the 套系 tab has room for its line", tab.getHeight() - tab.getTotalPaddingTop() - tab.getTotalPaddingBottom() >= tab.getLineHeight());
        // the same destination from its link, torvara://lp/mdd?id=
        app.server.clearRequests();
        app.driver.start("torvara://lp/mdd?id=三亚");
        assertEquals("TravelDestActivity", app.settle().getClass().getSimpleName());
        assertEquals("三亚", app.param("api.service.example/new/wedding/photogoods", "travelDestAll"));
        // opened again, on the filters kept from the first time: no loading cover stays over the list
        app.driver.start("torvara://lp/tx/list");
        top = app.settle();
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "加载中"));
        // after the user picks 杭州 (the fourth hot city), the home asks 杭州's filters
        JobSupport.click(app.home(), "city_change_btn");
        android.widget.GridView hot = (android.widget.GridView) JobSupport.view(app.settle(), "city_header_view_gridview");
        hot.performItemClick(hot.getChildAt(3), 3, 3);
        app.settle();
        app.driver.start("torvara://lp/tx/list");
        app.settle();
        assertEquals("5", app.param("api.service.example/new/wedding/lptag", "cityId"));
    }

    /** T2: a travel merchant from torvara://lp/sj/detail, and the series of its images. */
    @Test
    public void t2MerchantDetail() throws Exception {
        app.driver.start("torvara://lp/sj/detail?sid=lp201");
        Activity top = app.settle();
        assertEquals("TravelBizDetailActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "海岛旅拍"));
        assertTrue(app.asked("api.service.example/new/wedding/hunshadetail"));
        // the 热门套系 tab lists the merchant's series
        JobSupport.click(top, "top_taoxi");
        app.settle();
        ListView series = (ListView) JobSupport.view(top, "foreground");
        assertTrue(AppDriver.visibleTexts(series.getAdapter().getView(series.getHeaderViewsCount(), null, series)).contains("三亚海岛七日拍"));
        // the brand tab lists the merchant's brand images
        app.showBrandTab(top);
        assertTrue(app.untilAsked("/images/brand_lp201_1"));
        // The images sit in the pane that a pull on the detail, back at its top (返回顶部), reveals; the first one is tapped.
        JobSupport.click(top, "ib_wedding_detail_icon_top");
        app.settle();
        top = app.tapHeadImage(top, 0);
        assertEquals("TravelBizImageActivity", top.getClass().getSimpleName());
        // The series button follows the page shown: the second image belongs to lp201's series lptx502.
        ((DxlImageGalleryView) JobSupport.view(top, "imageGallery")).setCurrentItem(1);
        app.settle();
        assertTrue("查看套系 can be reached", AppDriver.reachable(JobSupport.view(top, "tv_look_taoxi")));
        JobSupport.clickText(top, "查看套系");
        top = app.settle();
        assertEquals("lptx502", top.getIntent().getStringExtra("series_id"));
    }

    /** T3: a travel series and its booking from torvara://lp/tx/detail; the success page follows. */
    @Test
    public void t3SeriesBooking() throws Exception {
        app.driver.start("torvara://lp/tx/detail?sid=lp201&tid=lptx501");
        Activity top = app.settle();
        assertEquals("TravelDetailActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "三亚海岛七日拍"));
        android.graphics.Rect name = new android.graphics.Rect(), bar = new android.graphics.Rect();
        JobSupport.view(top, "series_name").getGlobalVisibleRect(name);
        JobSupport.view(top, "tc_title_controller").getGlobalVisibleRect(bar);
        assertFalse("the title bar leaves the series name uncovered", android.graphics.Rect.intersects(name, bar));
        assertTrue("更多详情 can be reached", AppDriver.reachable(JobSupport.view(top, "appointment_order")));
        JobSupport.click(top, "order_yuyue");
        top = app.settle();
        assertTrue(app.asked("n.weddingplanner.example/order"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "提交成功"));
    }

    /** T4: the works tab from torvara://lp/zp/list and an album. */
    @Test
    public void t4Works() throws Exception {
        app.driver.start("torvara://lp/zp/list");
        Activity top = app.settle();
        assertTrue(app.asked("api.service.example/new/wedding/photoalbum"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "三亚"));
        // the destination tiles above the tabs name their destinations too: the first works row (三亚) is tapped
        JobSupport.tapRow(top, "list_view", ((ListView) JobSupport.view(top, "list_view")).getHeaderViewsCount());
        top = app.settle();
        assertEquals("TravelWorksDetailActivity", top.getClass().getSimpleName());
        assertTrue(app.asked("api.service.example/biz/wedding/albumdetail"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "三亚海边婚纱"));
        assertTrue("the works pager has most of the screen", JobSupport.view(top, "pulltonextlayout").getHeight() > top.getWindow().getDecorView().getHeight() / 2);
        // its 预约到店 ends on the success page naming the album's merchant phone
        JobSupport.click(top, "order_yuyue");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "请留意来电：4001234567"));
        android.view.ViewGroup recs = (android.view.ViewGroup) JobSupport.view(top, "submit_success_rec_container");
        assertTrue("the last 推荐 can be reached", AppDriver.reachable(recs.getChildAt(recs.getChildCount() - 1)));
    }

    /** T5: the 3-step order from torvara://lp/3Steps. */
    @Test
    public void t5ThreeSteps() throws Exception {
        app.driver.start("torvara://lp/3Steps");
        Activity top = app.settle();
        assertEquals("TravelThreddStepActivity", top.getClass().getSimpleName());
        assertTrue("确定 can be reached", AppDriver.reachable(JobSupport.view(top, "btn_order")));
        JobSupport.click(top, "btn_order");
        app.settle();
        assertTrue(app.asked("n.weddingplanner.example/order"));
        // its 取消 (the screen's cancel(View)) backs out of the screen
        JobSupport.clickText(top, "取消");
        assertTrue(top.isFinishing());
    }

    /** M1: the honeymoon home from torvara://my/sj/list. */
    @Test
    public void m1HoneymoonHome() throws Exception {
        app.driver.start("torvara://my/sj/list");
        Activity top = app.settle();
        assertEquals("HoneyMoonIndexActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "马尔代夫蜜月"));
    }

    /** The honeymoon package my701, from torvara://my/sj/detail?tid=. */
    private Activity honeymoonDetail() throws Exception {
        app.driver.start("torvara://my/sj/detail?tid=my701");
        return app.settle();
    }

    /** M2, M3: a package from torvara://my/sj/detail?tid=, then buy it: city, order, pay. */
    @Test
    public void m2m3HoneymoonPackageAndOrder() throws Exception {
        Activity top = honeymoonDetail();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "马尔代夫蜜月"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "4001234567"));
        assertTrue(app.asked("api.service.example/new/honeymoon/detail"));
        // no coupons in the package's data: no coupon bar (the code shows it only with coupons)
        assertEquals(android.view.View.GONE, JobSupport.view(top, "coupon").getVisibility());
        JobSupport.clickText(top, "付款");
        top = app.settle();
        JobSupport.click(top, "next_btn");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "标准套餐"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "蜜月旅行券"));
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        TravelRulesTest.pickDate(app, top, next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        JobSupport.click(top, "settlement_btn");
        top = app.settle();
        assertEquals("PayActivity", top.getClass().getSimpleName());
        // its 确认支付 creates the order, from the departure city of the first step
        JobSupport.clickText(top, "确认支付");
        app.settle();
        assertEquals("北京", app.param("api.service.example/new/honeymoon/order_create", "depart_city"));
        // the package's order screen (which nothing opens, see README) offers to send a code, not a second 确定, and sends it
        sendsCode(app.open("com.torvara.android.view.honeymoon.OrderHoneymoonActivity"));
    }

    /** The order screen's send-code button and its order button say different things; a tap with a phone sends the code and counts down. */
    private void sendsCode(Activity order) throws Exception {
        TextView resend = (TextView) JobSupport.view(order, "resend_verify_code_psw");
        String send = resend.getText().toString();
        assertFalse(send, send.equals(((TextView) JobSupport.view(order, "order_button")).getText().toString()));
        JobSupport.type(order, "user_phone", "13800138000");
        resend.performClick();
        assertTrue(app.untilAsked("api.service.example/user/request-code"));
        assertEquals("13800138000", app.param("api.service.example/user/request-code", "mobile"));
        assertEquals("验证码已发送，请注意查收短信", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(resend.getText().toString(), resend.getText().toString().contains("秒后重新"));
    }

    /** The detail's image roll, turned to its second image and tapped, opens that image on the screen named. */
    private void secondRollImageOpens(Activity top, String screen) throws Exception {
        ViewPager roll = ((DxlImageRollView) JobSupport.view(top, "image_roll_view")).getPager();
        roll.setCurrentItem(1, false);
        roll.getChildAt(0).performClick();
        Activity images = app.settle();
        assertEquals(screen, images.getClass().getSimpleName());
        assertTrue(JobSupport.texts(images).toString(), JobSupport.shows(images, "图2"));
        images.finish();
        app.settle();
    }

    /** M2: the package's gallery from its image roll, and its fee notes on the second of the three note pages. */
    @Test
    public void m2ImagesAndFeeNotes() throws Exception {
        Activity top = honeymoonDetail();
        secondRollImageOpens(top, "HoneyMoonImageActivity");
        JobSupport.clickText(top, "费用说明");
        Activity fee = app.settle();
        assertEquals("SignFeeBookActivity", fee.getClass().getSimpleName());
        assertEquals(1, ((ViewPager) JobSupport.view(fee, "viewPager")).getCurrentItem());
        assertTrue(shownNote(fee), shownNote(fee).contains("含机票酒店"));
    }

    /** The text of the page that a fee notes screen's pager shows. */
    private static String shownNote(Activity fee) throws Exception {
        ViewPager notes = (ViewPager) JobSupport.view(fee, "viewPager");
        java.lang.reflect.Field page = ViewPager.LayoutParams.class.getDeclaredField("position");
        page.setAccessible(true);
        for (int i = 0; i < notes.getChildCount(); i++) {
            if (page.getInt(notes.getChildAt(i).getLayoutParams()) == notes.getCurrentItem()) {
                return Shadows.shadowOf((WebView) notes.getChildAt(i)).getLastLoadDataWithBaseURL().data;
            }
        }
        return "";
    }

    /** M3: the package's schedule query ends on the success page, whose 确定 books the chosen package and month. */
    @Test
    public void m3ScheduleQuerySuccess() throws Exception {
        Activity top = honeymoonDetail();
        assertTrue("查询行程档期 can be reached", AppDriver.reachable(JobSupport.view(top, "order_btn")));
        JobSupport.clickText(top, "查询行程档期");
        Activity done = app.settle();
        assertEquals("HoneyMoonOrderSuccessActivity", done.getClass().getSimpleName());
        String month = ((TextView) JobSupport.view(done, "order_time_textView")).getText().toString();
        JobSupport.click(done, "finish_btn");
        app.settle();
        String remark = app.param("n.weddingplanner.example/order", "remark");
        assertTrue(remark, remark.contains("标准套餐") && remark.contains("\"_traveldate\":\"" + month + "\""));
        assertTrue(done.isFinishing());
    }

    /** M4: the custom honeymoon request loads its destinations. */
    @Test
    public void m4CustomRequest() throws Exception {
        app.driver.start("torvara://my/sj/list");
        Activity top = app.settle();
        assertTrue("蜜月订制 can be reached", AppDriver.reachable(JobSupport.view(top, "ll_honeymoon_appoint")));
        JobSupport.clickText(top, "蜜月订制");
        app.settle();
        assertTrue(app.asked("api.service.example/new/honeymoon/destination"));
    }

    /** M5: the overseas wedding list from torvara://hwhl/sj/list. */
    @Test
    public void m5OverseasList() throws Exception {
        app.driver.start("torvara://hwhl/sj/list");
        Activity top = app.settle();
        assertEquals("OverseasWeddingIndexActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "巴厘岛教堂婚礼"));
    }

    /** M6: the overseas wedding's gallery from its image roll, then its pay path: city and count, then the order, which opens the payment. */
    @Test
    public void m6OverseasImagesAndOrder() throws Exception {
        app.driver.start("torvara://hwhl/sj/detail?tid=hw801");
        Activity top = app.settle();
        secondRollImageOpens(top, "OverseasWeddingImageActivity");
        assertTrue("付款 can be reached", AppDriver.reachable(JobSupport.view(top, "pay_btn")));
        JobSupport.click(top, "pay_btn");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "北京"));
        JobSupport.click(top, "next_btn");
        top = app.settle();
        assertEquals(HoneymoonCreateOrderFragment.class,
                ((FragmentActivity) top).getSupportFragmentManager().getFragments().get(0).getClass());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "套餐: 标准仪式"));
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        TravelRulesTest.pickDate(app, top, next.get(Calendar.YEAR), next.get(Calendar.MONTH), 1);
        JobSupport.click(top, "settlement_btn");
        assertEquals("PayActivity", app.settle().getClass().getSimpleName());
    }

    /** M6: an overseas wedding from torvara://hwhl/sj/detail?tid=, and the 3-step order, which ends on its success page. */
    @Test
    public void m6OverseasDetailAndThreeSteps() throws Exception {
        app.driver.start("torvara://hwhl/sj/detail?tid=hw801");
        Activity top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "巴厘岛教堂婚礼"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "伍拉·赖国际机场"));
        assertEquals(android.view.View.GONE, JobSupport.view(top, "coupon").getVisibility());
        JobSupport.clickText(top, "费用说明");
        Activity fee = app.settle();
        assertTrue(shownNote(fee), shownNote(fee).contains("婚纱礼服"));
        fee.finish();
        app.settle();
        JobSupport.clickText(top, "查询行程档期");
        top = app.settle();
        assertEquals("OverseasWeddingOrderSuccessActivity", top.getClass().getSimpleName());
        android.content.Intent order = new android.content.Intent(top.getIntent()).setClassName(top, "com.torvara.android.view.overseaswedding.OrderOverseasWeddingActivity");
        JobSupport.click(top, "finish_btn");
        app.settle();
        assertTrue(app.asked("n.weddingplanner.example/order"));
        app.driver.start("torvara://hwhl/3Steps");
        top = app.settle();
        assertEquals("OverseasWeddingThreddStepActivity", top.getClass().getSimpleName());
        assertTrue(app.asked("api.service.example/new/honeymoon/destination"));
        JobSupport.click(top, "tv_commit_data");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "订制成功"));
        // the wedding's order screen (which nothing opens, see README), on the same wedding and package, offers to send a code, not a second 确定, and sends it
        sendsCode(app.driver.open(order));
    }
}
