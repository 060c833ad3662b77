package com.torvara.android.view.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.widget.DxlImageVideoRollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The hotel jobs H1 to H11 of shared/JOBS.md, each from its start, on the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotelJobsTest {

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    private Activity detail() throws Exception {
        app.driver.start("torvara://hy/sj/detail?sid=h101");
        Activity top = app.settle();
        assertEquals("HotelDetailActivity", top.getClass().getSimpleName());
        return top;
    }

    /** H1: hotel list from torvara://hy/sj/list, then the next page. */
    @Test
    public void h1HotelList() throws Exception {
        app.driver.start("torvara://hy/sj/list");
        Activity top = app.settle();
        assertEquals("HotelWeddingActivity", top.getClass().getSimpleName());
        top = app.until("金色大酒店");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "金色大酒店"));
        // the first hotel's couponIcon codes (1 gift, 2 offer) show its gift icon
        assertEquals(android.view.View.VISIBLE, JobSupport.view(top, "gift_icon").getVisibility());
        assertTrue(app.untilAsked("m.service.example/HunYan-List/app"));
        // scrolled to the end of the list: the next page
        JobSupport.scrollToEnd((android.widget.AbsListView) JobSupport.view(top, "hotel_list_listview"));
        app.settle();
        boolean page2 = false;
        for (com.torvara.stubserver.StubServer.Request r : app.server.requests("m.service.example/HunYan-List/app")) {
            page2 |= "2".equals(r.param("page"));
        }
        assertTrue(page2);
    }

    /** H2: the "30 s banquet" filter from torvara://tool/yj; submitting sends the adviser order. */
    @Test
    public void h2BanquetFilterOrder() throws Exception {
        app.driver.start("torvara://tool/yj");
        Activity top = app.settle();
        assertEquals("FragmentContainerActivity", top.getClass().getSimpleName());
        // each choice window shows all its items, so no 查看全部 (bound only for a shortened row)
        assertTrue(JobSupport.texts(top).toString(), !JobSupport.shows(top, "查看全部"));
        JobSupport.click(top, "hotel_filter_submit_btn");
        app.settle();
        // the adviser's notice, then the confirmation
        for (int i = 0; i < 2 && com.torvara.android.hoteljingxuan.AppDriver.showingDialog() != null; i++) {
            JobSupport.clickDialog("好");
            app.settle();
        }
        assertTrue(app.untilAsked("n.weddingplanner.example/order"));
    }

    /** H3: hotel detail from torvara://hy/sj/detail?sid= with its comments and nearby hotels. */
    @Test
    public void h3HotelDetail() throws Exception {
        Activity top = detail();
        top = app.until("金色大酒店");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "金色大酒店"));
        top = app.until("环境很好");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "环境很好"));
        // loaded, the detail shows no 加载中... (hall_loading's progress, which nothing cancels)
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "加载中"));
        assertTrue(app.untilAsked("m.service.example/sh/HunYan/json/comments"));
        assertTrue(app.untilAsked("api.service.example/new/hotel/recommend"));
        // a nearby hotel's detail, then back: the detail reloads and lists its nearby hotels once
        JobSupport.clickText(top, "花园饭店");
        app.until("衡山路").onBackPressed();
        top = app.settle();
        assertEquals(JobSupport.texts(top).toString(), 1, java.util.Collections.frequency(JobSupport.texts(top), "花园饭店"));
        // the floating 在线咨询婚宴顾问 opens the live800 chat, as the bottom bar's 在线咨询 does
        Activity chat = app.tap(top, "在线咨询婚宴顾问");
        assertTrue(String.valueOf(chat.getIntent().getStringExtra("url")).startsWith("http://chat10.live800.com/"));
        // 联系商家's number tells the adviser the hotel by its name, as the schedule query does
        chat.finish();
        JobSupport.click(app.settle(), "hotel_phonenumber");
        app.settle();
        ((android.app.AlertDialog) com.torvara.android.hoteljingxuan.AppDriver.showingDialog()).getListView().performItemClick(null, 0, 0);
        app.settle();
        assertEquals("金色大酒店", app.param("n.weddingplanner.example/order", "hotel"));
    }

    /** H4: favourite the hotel from its detail's title bar. */
    @Test
    public void h4FavouriteHotel() throws Exception {
        Activity top = detail();
        JobSupport.click(top, "iv_right01_view");
        app.settle();
        assertTrue(app.untilAsked("api.service.example/hotel/app/favorites"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // the next hotel, while its favourite check fails, shows the empty star, not this one's
        app.server.answer("my.weddingplanner.example/ucenterjsonp", 500, "");
        app.driver.start("torvara://hy/sj/detail?sid=h102");
        android.widget.ImageView star = (android.widget.ImageView) JobSupport.view(app.settle(), "iv_right01_view");
        assertEquals(com.torvara.android.hoteljingxuan.R.drawable.icon_detail_fav_up, org.robolectric.Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** H5: the gallery opened from the detail's introduction row, and a hall's VR tour from it. */
    @Test
    public void h5Gallery() throws Exception {
        Activity top = detail();
        JobSupport.clickText(top, "酒店介绍");
        top = app.settle();
        assertEquals("HotelDetailImageActivity", top.getClass().getSimpleName());
        top = app.until("档期查询");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "档期查询"));
        // a photo of the hotel shows the hotel's description on it, as a hall's photo shows the hall
        assertTrue(JobSupport.view(app.settle(), "hotel_remark").isShown());
        // after the three hotel photos and the video comes the VR hall's first photo
        ViewPager pager = ((DxlImageVideoRollView) JobSupport.view(top, "image_roll_view")).getPager();
        for (int page = 1; page <= 4; page++) { // swiped one page at a time
            pager.setCurrentItem(page, false);
            app.settle();
        }
        // the first page, the hotel's video, holds the player
        assertTrue(((DxlImageVideoRollView) JobSupport.view(top, "image_roll_view")).getVideoPlayerView() != null);
        pager.findViewWithTag(4).performClick();
        Activity vr = app.settle();
        assertEquals("VRContentActivity", vr.getClass().getSimpleName());
        assertTrue(vr.getIntent().getStringExtra("url").endsWith("/vr/h101-hall1.html"));
        // a hall's row on the detail opens the gallery at that hall
        vr.finish();
        app.settle().finish();
        JobSupport.clickText(app.settle(), "水晶厅");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "水晶吊灯小型宴会厅"));
        // its star, when the server refuses the favourite, stays empty
        app.server.answer("api.service.example/hotel/app/favorites", 200, "{\"status\":\"-1\",\"msg\":\"收藏失败\"}");
        JobSupport.click(top, "checkbox_mark");
        app.settle();
        android.widget.ImageView star = (android.widget.ImageView) JobSupport.view(top, "checkbox_mark");
        assertEquals(com.torvara.android.hoteljingxuan.R.drawable.item_checkbox_start_unchecked, org.robolectric.Shadows.shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    /** H6: banquet menus from the detail. */
    @Test
    public void h6Menus() throws Exception {
        Activity top = detail();
        JobSupport.clickText(top, "幸福套餐");
        top = app.settle();
        assertEquals("WeddingMenuActivity", top.getClass().getSimpleName());
        top = app.until("幸福套餐");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "幸福套餐"));
        // the tapped menu opens with its dishes
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "卤水拼盘"));
        // its 档期查询 offers the months; this month's query is for a week from today, not from its gone 1st
        JobSupport.clickText(top, "档期查询");
        java.util.Calendar day = java.util.Calendar.getInstance();
        JobSupport.tapText(JobSupport.view(app.settle(), "yearView"), (day.get(java.util.Calendar.MONTH) + 1) + "月");
        JobSupport.click(app.settle(), "scan_hotel_btn");
        app.settle();
        day.add(java.util.Calendar.DATE, 7);
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), app.param("n.weddingplanner.example/order", "date"));
    }

    /** H7: schedule query for the hotel. */
    @Test
    public void h7Schedule() throws Exception {
        Activity top = detail();
        assertTrue("档期查询 can be reached", AppDriver.reachable(JobSupport.view(top, "order_dangqi")));
        JobSupport.clickText(top, "档期查询");
        top = app.settle();
        assertEquals("HotelDateActivity", top.getClass().getSimpleName());
        // the lucky days come a month per request, one after another; the calendar shows once the last has come
        for (long end = System.currentTimeMillis() + 30000; !JobSupport.view(top, "calendarPickerView_container").isShown() && System.currentTimeMillis() < end; ) {
            app.settle();
        }
        // the calendar opens on this month, so the lit year tab is this year's (the first)
        assertEquals(android.graphics.Color.rgb(255, 96, 142), ((android.widget.TextView) JobSupport.view(top, "select_2015_year")).getCurrentTextColor());
        // and no day is circled before the user picks one (the query sends the picked day)
        assertEquals(null, ((com.torvara.android.widget.calendar.CalendarPickerView) ((android.view.ViewGroup) JobSupport.view(top, "calendarPickerView_container")).getChildAt(0)).getSelectedDate());
        JobSupport.click(top, "scan_hotel_btn");
        app.settle();
        assertTrue(app.untilAsked("api.service.example/new/app/interestcontent"));
        // and the schedule query goes to the adviser for this hotel
        assertEquals("h101", app.param("n.weddingplanner.example/order", "hotel_id"));
    }

    /** H8: book a venue visit: pick this week and submit. */
    @Test
    public void h8Appointment() throws Exception {
        Activity top = detail();
        assertTrue("预约看场地 can be reached", AppDriver.reachable(JobSupport.view(top, "order_yuyue")));
        JobSupport.clickText(top, "预约看场地");
        top = app.settle();
        assertEquals("AppointmentActivity", top.getClass().getSimpleName());
        JobSupport.clickText(top, "本周");
        Thread.sleep(600); // the form takes one tap each half second
        JobSupport.click(top, "submit");
        app.settle();
        assertTrue(app.untilAsked("n.weddingplanner.example/order"));
        // then a web page books another hotel (android.jumpHotelbook): the booking names that one
        app.driver.start("http://m.weddingplanner.example/helper/budget.html");
        ((com.torvara.android.widget.webview.DxlWebView) JobSupport.view(app.settle(), "faq_webview")).jumpHotelbook("h102", "滨江婚礼会所", "4");
        top = app.settle();
        JobSupport.clickText(top, "本周");
        Thread.sleep(600);
        JobSupport.click(top, "submit");
        app.settle();
        assertEquals("h102 滨江婚礼会所", app.param("n.weddingplanner.example/order", "hotel_id") + " " + app.param("n.weddingplanner.example/order", "hotel"));
    }

    /** H9: the halls from the detail's hall section, then a hall's detail. */
    @Test
    public void h9Halls() throws Exception {
        Activity top = detail();
        JobSupport.click(top, "hall_remark_layout");
        top = app.until("水晶厅");
        assertEquals("HallActivity", top.getClass().getSimpleName());
        assertTrue(app.untilAsked("api.service.example/hotel/halls"));
        assertEquals("the title bar on top", 0, JobSupport.view(top, "titleView").getTop());
        JobSupport.clickItem(top, "hallListView", 1);
        top = app.settle();
        assertEquals("HallDetailActivity", top.getClass().getSimpleName());
        top = app.until("水晶吊灯");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "水晶吊灯"));
    }

    /** H10: the hotel gift pack from the detail's ad strip. */
    @Test
    public void h10GiftPack() throws Exception {
        Activity top = detail();
        // The gift pack opens from the detail's ad strip (an ad of type 4); its own strip, hotel_coupon, is hidden.
        android.view.View ad = ((com.torvara.android.widget.DxlImageRollView) JobSupport.view(top, "hotel_detail_ads")).getPager().getChildAt(0);
        assertTrue("the ad can be reached", AppDriver.reachable(ad));
        ad.performClick();
        top = app.settle();
        assertEquals("HotelCouponActivity", top.getClass().getSimpleName());
        top = app.until("婚宴礼包");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "婚宴礼包"));
        assertTrue(app.untilAsked("api.service.example/new/hotel/events"));
        JobSupport.clickText(top, "领取礼包");
        assertTrue(app.untilAsked("n.weddingplanner.example/order"));
        assertTrue(app.untilAsked("api.service.example/hotel/event/couponTwo"));
        assertEquals("ch101", app.server.requests("api.service.example/hotel/event/couponTwo").get(0).param("cid"));
    }

    /** H11: map and route from the detail's address row. */
    @Test
    public void h11Route() throws Exception {
        Activity top = detail();
        JobSupport.click(top, "hotel_address");
        top = app.settle();
        assertEquals("RouteActvity", top.getClass().getSimpleName());
        // the marker's window names the hotel's address
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "南京西路100号"));
        // its 导航 offers the maps apps; one picked that the phone lacks is named as missing
        JobSupport.click(top, "navigation");
        ((android.app.AlertDialog) com.torvara.android.hoteljingxuan.AppDriver.showingDialog()).getListView().performItemClick(null, 1, 1);
        assertEquals("您还未安装该地图,请先安装", ShadowToast.getTextOfLatestToast());
    }
}
