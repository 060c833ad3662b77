package com.torvara.android.view.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.torvara.android.hoteljingxuan.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Locale;

import unnamed.HotelDetail;
import unnamed.ModelRegistry;

/**
 * The rules, branches and error paths under the hotel jobs H1 to H11: paging, empty and failed
 * answers, filter and sort choices as request parameters, the favourite toggle, the visit form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HotelRulesTest {

    private static final String LIST = "m.service.example/HunYan-List/app";
    private static final String ORDER = "n.weddingplanner.example/order";
    private static final String FAVORITES = "api.service.example/hotel/app/favorites";

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    private Activity list() throws Exception {
        app.driver.start("torvara://hy/sj/list");
        assertTrue(app.untilAsked(LIST));
        return app.settle();
    }

    private Activity detail() throws Exception {
        app.driver.start("torvara://hy/sj/detail?sid=h101");
        Activity top = app.settle();
        assertEquals("HotelDetailActivity", top.getClass().getSimpleName());
        return top;
    }

    /** Hotels shown in the list (the ad header and load-more footer left out). */
    private static int rows(Activity top) {
        ListView list = (ListView) JobSupport.view(top, "hotel_list_listview");
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private void loadMore(Activity top) throws Exception {
        Object list = JobSupport.view(top, "hotel_list_listview");
        Object more = list.getClass().getMethod("getOnLoadMoreListener").invoke(list);
        more.getClass().getMethod("onLoadMore").invoke(more);
        app.settle();
    }

    /** Opens the list's sort bar popup ("筛选"), taps choice if any, then "重置" if reset, then OK. */
    private void sortBy(Activity top, String choice, boolean reset) throws Exception {
        JobSupport.click(top, "sortText3");
        app.settle();
        View popup = JobSupport.popup();
        if (choice != null) {
            JobSupport.tapChoice(popup, choice);
        }
        Thread.sleep(600); // the popup's buttons take one tap each half second
        if (reset) {
            tapId(popup, "resetup_tv"); // "重置"
            Thread.sleep(600);
        }
        tapId(popup, "ok_tv"); // "确定"
        app.settle();
    }

    private static void tapId(View root, String name) {
        root.findViewById(root.getResources().getIdentifier(name, "id", root.getContext().getPackageName())).performClick();
    }

    /** H1: page 2 is added to page 1, and once the total is reached a further scroll asks for nothing. */
    @Test
    public void listPagesAddUpAndStopAtTheTotal() throws Exception {
        Activity top = list();
        assertEquals(3, rows(top));
        loadMore(top);
        assertEquals("2", app.param(LIST, "page"));
        assertEquals("page 1 kept, page 2 added", 5, rows(top));
        int asked = app.server.requests(LIST).size();
        loadMore(top);
        assertEquals("no page past the total of 5", asked, app.server.requests(LIST).size());
    }

    /** H1: a next page that fails is asked again by the next scroll, not skipped. */
    @Test
    public void failedPageIsAskedAgain() throws Exception {
        Activity top = list();
        app.server.answer(LIST, 500, "");
        loadMore(top);
        app.server.clearAnswers();
        app.server.clearRequests();
        loadMore(top);
        assertEquals("2", app.param(LIST, "page"));
        assertEquals(5, rows(top));
    }

    /** H1: an empty answer shows the adviser prompt instead of the list, and its button books a call. */
    @Test
    public void emptyListOffersTheAdviser() throws Exception {
        app.server.answer(LIST, 200, "{\"hotelList\":{\"total\":0,\"entities\":[]}}");
        Activity top = list();
        assertEquals(0, rows(top));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "没有找到合适的酒店"));
        assertFalse(JobSupport.view(top, "hotel_list_listview").isShown());
        JobSupport.click(top, "btn_consult");
        assertTrue(app.untilAsked(ORDER));
    }

    /** H1: the sort bar's price and desk sorts go out as sort 5..8, and "重置" clears the sort. */
    @Test
    public void sortBarChoicesReachTheListRequest() throws Exception {
        Activity top = list();
        assertEquals("", app.param(LIST, "sort"));
        sortBy(top, "价格升序", false);
        assertEquals("price ascending", "5", app.param(LIST, "sort"));
        sortBy(top, "桌数从高到低", false);
        assertEquals("desks descending", "8", app.param(LIST, "sort"));
        sortBy(top, null, true);
        assertEquals("reset", "", app.param(LIST, "sort"));
    }

    /** H2: region, hotel type and desks chosen in "30秒订婚宴" go with the adviser order and then with the list. */
    @Test
    public void banquetFilterChoicesReachOrderAndList() throws Exception {
        app.driver.start("torvara://tool/yj");
        Activity top = app.settle();
        JobSupport.tapChoice(JobSupport.view(top, "hotel_filter__region_view"), "徐汇区");
        JobSupport.tapChoice(JobSupport.view(top, "hotel_filter_type_view"), "婚礼会所");
        JobSupport.tapChoice(JobSupport.view(top, "hotel_filter_desk_sliderrangebar"), "20-30桌");
        submitBanquet(top);
        assertEquals("r2", app.param(ORDER, "region"));
        assertEquals("hs", app.param(ORDER, "hotel_class"));
        assertEquals("20", app.param(ORDER, "desk"));
        assertTrue(app.untilAsked(LIST));
        assertEquals("徐汇区", app.param(LIST, "region"));
        assertEquals("婚礼会所", app.param(LIST, "type"));
        assertEquals("20", app.param(LIST, "desk"));
        // opened again, the screen keeps the choices ticked, and its order sends the desks again
        app.driver.start("torvara://tool/yj");
        top = app.settle();
        app.server.clearRequests();
        submitBanquet(top);
        assertEquals("20", app.param(ORDER, "desk"));
    }

    /** Submits the "30秒订婚宴" choices and answers its notices (好) until the adviser order goes. */
    private void submitBanquet(Activity top) throws Exception {
        JobSupport.click(top, "hotel_filter_submit_btn");
        app.settle();
        for (int i = 0; i < 2 && AppDriver.showingDialog() != null; i++) {
            JobSupport.clickDialog("好");
            app.settle();
        }
        assertTrue(app.untilAsked(ORDER));
    }

    /** H4: no favourite before the detail loads; then on (no del flag), off (del=del); a failed add keeps it off. */
    @Test
    public void favouriteToggleSendsTheRightFlag() throws Exception {
        app.server.answer("m.service.example/HunYan/app", 500, "");
        Activity top = detail();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "网络连接失败，点我加载试试"));
        JobSupport.click(top, "iv_right01_view");
        app.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("数据加载失败啦"));
        assertFalse(app.asked(FAVORITES));
        app.server.clearAnswers();
        app.server.answer(FAVORITES, 500, "");
        top = detail();
        JobSupport.click(top, "iv_right01_view");
        assertTrue(app.untilAsked(FAVORITES));
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        app.server.clearAnswers();

        JobSupport.click(top, "iv_right01_view");
        app.settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(null, app.param(FAVORITES, "del"));
        JobSupport.click(top, "iv_right01_view");
        app.settle();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals("del", app.param(FAVORITES, "del"));
        assertEquals("h101", app.param(FAVORITES, "hotel_id"));
    }

    /** H5: signed out, the gallery's star asks for sign-in; back from it, the gallery asks the hotel again with the city's id, as the detail does. */
    @Test
    public void gallerySignInAsksTheHotelByCityId() throws Exception {
        JobSupport.setting("user_id", "");
        JobSupport.setting("account", "");
        JobSupport.clickText(detail(), "酒店介绍");
        JobSupport.click(app.until("档期查询"), "checkbox_mark");
        Activity signIn = app.settle();
        JobSupport.click(signIn, "go_regist");
        JobSupport.type(signIn, "login_mobile_number_registerView", "13800000000");
        JobSupport.type(signIn, "login_psd_verify", "246810");
        app.server.clearRequests();
        JobSupport.click(signIn, "register_btn");
        assertTrue(app.untilAsked("m.service.example/HunYan/app"));
        assertEquals("1", app.param("m.service.example/HunYan/app", "city"));
    }

    /** H5: the gallery of a hotel whose only own page is its video, swiped on from it, shows the first hall (金色大厅). */
    @Test
    public void gallerySwipedFromTheHotelShowsTheFirstHall() throws Exception {
        org.json.JSONObject hotel = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/m.service.example/HunYan/app/h101.json")), "UTF-8").replace("{base}", app.server.baseUrl()));
        hotel.getJSONObject("data").put("photos", new org.json.JSONArray());
        app.server.answer("m.service.example/HunYan/app", 200, hotel.toString());
        JobSupport.clickText(detail(), "酒店介绍");
        Activity top = app.until("档期查询");
        ((com.torvara.android.widget.DxlImageVideoRollView) JobSupport.view(top, "image_roll_view")).getPager().setCurrentItem(1, false);
        app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "金色大厅"));
    }

    /** H1: a filter change published on the hotel_filter hub reloads the list from page 1. */
    @Test
    public void filterHubReloadsTheList() throws Exception {
        list();
        app.server.clearRequests();
        unnamed.ObserverHub.getInstance("hotel_filter").notifyObservers(new java.util.HashMap<String, Object>());
        assertTrue(app.untilAsked(LIST));
        assertEquals("1", app.param(LIST, "page"));
    }

    /** H8: no week, no order; a failed order keeps the form; next week's visit date is 7 days after this week's. */
    @Test
    public void visitNeedsAWeekAndSurvivesAFailedOrder() throws Exception {
        Activity top = detail();
        JobSupport.clickText(top, "预约看场地");
        top = app.settle();
        JobSupport.click(top, "submit");
        app.settle();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        assertFalse(app.asked(ORDER));
        app.server.answer(ORDER, 500, "");
        Thread.sleep(600); // the form takes one tap each half second
        JobSupport.clickText(top, "本周");
        Thread.sleep(600);
        JobSupport.click(top, "submit");
        assertTrue(app.untilAsked(ORDER));
        assertEquals("预约失败，请重试！", ShadowToast.getTextOfLatestToast());
        assertFalse(top.isFinishing());
        String thisWeek = app.param(ORDER, "date");
        assertEquals("h101", app.param(ORDER, "hotel_id"));
        app.server.clearAnswers();
        Thread.sleep(600);
        JobSupport.clickText(top, "下周");
        Thread.sleep(600);
        JobSupport.click(top, "submit");
        app.settle();
        assertTrue(top.isFinishing());
        SimpleDateFormat day = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA);
        long ms = day.parse(app.param(ORDER, "date")).getTime() - day.parse(thisWeek).getTime();
        assertEquals(thisWeek + " then " + app.param(ORDER, "date"), 7, Math.round(ms / 86400000.0));
    }

    /** H8: the visit date screen opens on a hotel without a chosen time, keeps the picked hour when the day is picked after it, and opens on and keeps what was chosen. */
    @Test
    public void visitDateKeepsTheChosenDayAndHour() throws Exception {
        detail();
        HotelDetail hotel = (HotelDetail) ModelRegistry.getByKey("22");
        String day2 = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(System.currentTimeMillis() + 3 * 86400000L);
        Activity top = app.open("com.torvara.android.view.hotel.ChoseAppointmentDateActivity");
        pick(top, "chose_appoint_hour_grid", 1);
        pick(top, "chose_appoint_day_grid", 2);
        JobSupport.click(top, "submit");
        assertEquals(day2 + "\t10:00", hotel.getRecommendReason());
        top = app.open("com.torvara.android.view.hotel.ChoseAppointmentDateActivity");
        JobSupport.click(top, "submit");
        assertEquals(day2 + "\t10:00", hotel.getRecommendReason());
    }

    private void pick(Activity top, String gridId, int position) throws Exception {
        app.settle();
        android.widget.GridView grid = (android.widget.GridView) JobSupport.view(top, gridId);
        grid.performItemClick(grid.getChildAt(position), position, grid.getItemIdAtPosition(position));
    }

    /** H10: an order the server refuses (code not "1") claims no coupon, though the page still thanks. */
    @Test
    public void refusedGiftOrderClaimsNoCoupon() throws Exception {
        Activity top = detail();
        ((com.torvara.android.widget.DxlImageRollView) JobSupport.view(top, "hotel_detail_ads")).getPager().getChildAt(0).performClick();
        top = app.until("婚宴礼包");
        app.server.answer(ORDER, 200, "{\"code\":\"0\",\"msg\":\"已满\"}");
        JobSupport.clickText(top, "领取礼包");
        assertTrue(app.untilAsked(ORDER));
        top = app.settle();
        assertEquals("FragmentContainerActivity", top.getClass().getSimpleName());
        assertFalse(app.asked("api.service.example/hotel/event/couponTwo"));
    }

    /** A hotel with no reviews: its detail's review block opens the review editor, which offers the hotel's halls as tags. */
    @Test
    public void hotelReviewOffersItsHalls() throws Exception {
        app.server.answer("m.service.example/sh/HunYan/json/comments", 200, "{\"code\":\"1\",\"data\":{\"total\":{\"default\":\"0\"},\"reviews\":[]}}");
        Activity top = detail();
        top = app.tap(top, "快去写第一条评论吧");
        assertEquals("WeddingCommentActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "水晶厅"));
    }
}
