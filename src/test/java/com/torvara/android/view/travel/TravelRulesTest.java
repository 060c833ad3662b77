package com.torvara.android.view.travel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.model.overseaswedding.WeddingImageModel;
import com.torvara.android.model.profile.order.HoneymoonPayModel;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.view.wedding.WeddingRulesTest;
import com.torvara.android.widget.loadmorerecycleview.DxlLoadMoreRecycleView;
import com.torvara.android.widget.materialcalendarview.CalendarDay;
import com.torvara.android.widget.materialcalendarview.MaterialCalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The rules, branches and error paths under the travel photography, honeymoon and overseas
 * wedding jobs T1, M3, M4 and M5 of shared/JOBS.md: the series filter's request parameters, the
 * honeymoon order's date check and price, a refused custom request, and the overseas list's
 * paging, failure and empty branches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TravelRulesTest {

    private static final String API = "api.service.example";
    private static final String ORDER = "n.weddingplanner.example/order";
    private static final String PAGE = "m.service.example/HaiWaiHunLi/page-";
    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    /** T1: the series filter's destination, product types, price range and sort become the photogoods parameters. */
    @Test
    public void seriesFilterMapsToParameters() throws Exception {
        app.driver.start("torvara://lp/tx/list");
        Activity top = app.settle();
        JobSupport.click(top, "filter_layout");
        app.settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup != null && popup.isShowing());
        List<View> grids = all(popup.getContentView(), R.id.grid_module_grid);
        JobSupport.tapText((AdapterView<?>) grids.get(0), "三亚");
        JobSupport.tapText((AdapterView<?>) grids.get(1), "含机票");
        JobSupport.tapText((AdapterView<?>) grids.get(1), "含酒店");
        JobSupport.tapText((AdapterView<?>) grids.get(2), "价格最低");
        // prices 0, 5000, 10000, 20000: the thumbs go to 5000 and 10000
        View bar = popup.getContentView().findViewById(R.id.module_sliderrangebar);
        JobSupport.drag(bar, 0, 1, 4);
        JobSupport.drag(bar, 3, 2, 4);
        app.server.clearRequests();
        popup.getContentView().findViewById(R.id.tv_submit).performClick();
        app.settle();
        String goods = API + "/new/wedding/photogoods";
        assertEquals("0", app.param(goods, "offset"));
        assertEquals("三亚", app.param(goods, "travelDestAll"));
        assertEquals("1,2", app.param(goods, "type"));
        assertEquals("5000", app.param(goods, "minPrice"));
        assertEquals("10000", app.param(goods, "maxPrice"));
        assertEquals("1", app.param(goods, "sort"));

        // 重置 puts each choice back to its own first tag: the next 确定 asks the default sort
        JobSupport.click(top, "filter_layout");
        app.settle();
        popup.getContentView().findViewById(R.id.tv_replay).performClick();
        popup.getContentView().findViewById(R.id.tv_submit).performClick();
        app.settle();
        assertEquals("0", app.param(goods, "sort"));
    }

    /** T1: the works filter's 作品类型 客照 asks the customers' photos (kezhao=1). */
    @Test
    public void worksFilterAsksCustomerPhotos() throws Exception {
        app.driver.start("torvara://lp/zp/list");
        Activity top = app.settle();
        JobSupport.click(top, "filter_layout");
        app.settle();
        View popup = JobSupport.popup();
        JobSupport.tapText((AdapterView<?>) all(popup, R.id.grid_module_grid).get(1), "客照");
        popup.findViewById(R.id.tv_submit).performClick();
        app.settle();
        assertEquals("1", app.param(API + "/new/wedding/photoalbum", "kezhao"));
    }

    /** T5: both 3-step grids start with 不限 ticked; choosing a destination unticks it and leaves it out of the remark. */
    @Test
    public void threeStepDestinationReplacesUnlimited() throws Exception {
        app.driver.start("torvara://lp/3Steps");
        Activity top = app.settle();
        AdapterView<?> dests = (AdapterView<?>) JobSupport.view(top, "dest_gridview");
        assertTrue(WeddingRulesTest.ticked(JobSupport.view(top, "services_gridview"), "不限"));
        assertTrue(WeddingRulesTest.ticked(dests, "不限"));
        JobSupport.tapText(dests, "三亚");
        app.settle();
        assertFalse(WeddingRulesTest.ticked(dests, "不限"));
        JobSupport.click(top, "btn_order");
        app.settle();
        assertEquals("App三步下单 (不限_三亚_0-20000)", app.param(ORDER, "remark"));
    }

    /**
     * M2, M3: the order needs a departure date (none picked, or the picker confirmed empty, sends
     * nothing); the chosen package and count set the price and the pay model.
     */
    @Test
    public void honeymoonOrderNeedsDateAndPricesPackageTimesCount() throws Exception {
        app.driver.start("torvara://my/sj/detail?tid=my701");
        Activity top = app.settle();
        // select_package_bar and pay_btn share a listener that drops a tap within 500 ms of the
        // last it took: three settles (each at least 0.3 s) lie between them
        JobSupport.click(top, "select_package_bar");
        app.settle();
        View dialog = AppDriver.showingDialog().getWindow().getDecorView();
        JobSupport.tapText(dialog, "豪华套餐");
        app.settle();
        AppDriver.showingDialog().findViewById(R.id.select_package_ok_btn).performClick();
        app.settle();
        JobSupport.clickText(top, "付款");
        top = app.settle();
        ViewGroup count = (ViewGroup) JobSupport.view(top, "add_sub_num_view");
        count.getChildAt(count.getChildCount() - 1).performClick(); // "+": 3 people
        JobSupport.click(top, "next_btn");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "套餐: 豪华套餐"));
        assertTrue(JobSupport.shows(top, "x3"));

        JobSupport.click(top, "settlement_btn");
        app.settle();
        assertEquals("请输入出发日期", ShadowToast.getTextOfLatestToast());
        JobSupport.click(top, "select_date_btn");
        app.settle();
        ((AlertDialog) AppDriver.showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("请选择一个日期", ShadowToast.getTextOfLatestToast());
        JobSupport.click(top, "settlement_btn");
        app.settle();
        assertFalse(app.asked(API + "/new/pay/methods"));

        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        int year = next.get(Calendar.YEAR);
        int month = next.get(Calendar.MONTH);
        pickDate(app, top, year, month, 15);
        assertTrue(JobSupport.shows(top, year + "年" + (month + 1) + "月15日"));
        JobSupport.click(top, "settlement_btn");
        top = app.settle();
        assertEquals("PayActivity", top.getClass().getSimpleName());
        HoneymoonPayModel pay = (HoneymoonPayModel) top.getIntent().getSerializableExtra("pay_model");
        // 3 x 24999 is priced, less the 50 of balance the stand-in's discount offers
        assertEquals("74997.0", app.param(API + "/new/pay/discount", "amount"));
        assertEquals("74947.0", app.param(API + "/new/pay/methods", "order_amount"));
        assertEquals("74947.0", pay.getOrderAmount());
        assertEquals("3", pay.getCount());
        assertEquals(year + "-" + (month + 1) + "-15", pay.getDepart_date());
        assertTrue(pay.getExtra(), pay.getExtra().contains("\"sku_id\":\"my701-2\""));
    }

    /** Picks this day in the order form's date picker (select_date_btn) and confirms it. */
    static void pickDate(JobSupport app, Activity top, int year, int month, int day) throws Exception {
        JobSupport.click(top, "select_date_btn");
        app.settle();
        Dialog picker = AppDriver.showingDialog();
        ((MaterialCalendarView) picker.findViewById(R.id.calendarView)).setSelectedDate(CalendarDay.from(year, month, day));
        ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** M4: the custom request sends the feature ticked and the travel date picked; a refused answer shows its message and opens nothing. */
    @Test
    public void customRequestSendsFeatureAndShowsRefusal() throws Exception {
        app.driver.start("torvara://my/sj/list");
        Activity top = app.settle();
        JobSupport.clickText(top, "蜜月订制");
        top = app.settle();
        // The page's views share one listener that drops a tap within 500 ms of the last one it
        // took; two settles (each at least 0.3 s) lie between taps.
        ViewGroup features = (ViewGroup) JobSupport.view(top, "ll_honeymoon_feature");
        ((ViewGroup) features.getChildAt(1)).getChildAt(1).findViewById(R.id.iv_feature).performClick(); // 海外婚礼
        app.settle();
        app.settle();
        // the date row opens the picker over the page; its 确定 takes the wheels' year (this one first)
        JobSupport.click(top, "rl_select_date");
        app.settle();
        app.settle();
        View page = top.getWindow().getDecorView();
        JobSupport.tapText(page, "确定");
        app.settle();
        app.settle();
        app.server.answer(ORDER, 200, "{\"code\":\"0\",\"msg\":\"今日已提交\"}");
        JobSupport.clickText(top, "立即订制");
        assertEquals(top, app.settle());
        assertEquals("今日已提交", ShadowToast.getTextOfLatestToast());
        assertTrue(app.param(ORDER, "remark"), app.param(ORDER, "remark").contains("\"_featurename\":\"海外婚礼-\""));
        assertEquals("9", app.param(ORDER, "service_type"));
        assertTrue(app.param(ORDER, "remark"), app.param(ORDER, "remark").contains("\"_traveldate\":\"" + Calendar.getInstance().get(Calendar.YEAR) + "年"));

        app.server.clearAnswers();
        app.settle();
        JobSupport.clickText(top, "立即订制");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "订制成功"));
    }

    /** M4: a destinations answer without its items leaves the custom request open, its other choices working. */
    @Test
    public void customRequestWithoutDestinations() throws Exception {
        app.server.answer(API + "/new/honeymoon/destination", 200, "{\"code\":\"1\",\"data\":{}}");
        app.driver.start("torvara://my/sj/list");
        JobSupport.clickText(app.settle(), "蜜月订制");
        Activity top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "立即订制"));
    }

    /** M5: near the list's end the next page (the answer's page number + 1) loads, until the rows reach the total. */
    @Test
    public void overseasListPagesUntilTotal() throws Exception {
        app.server.answer(PAGE + "1", 200, page(4, 1, "hw801", "巴厘岛教堂婚礼", "hw802", "塞班岛海滩婚礼", "hw803", "夏威夷草坪婚礼"));
        app.server.answer(PAGE + "2", 200, page(4, 2, "hw804", "圣托里尼婚礼"));
        app.driver.start("torvara://hwhl/sj/list");
        Activity top = app.settle();
        // three short rows leave the end in sight, so the next page loads by itself
        assertEquals(1, app.server.requests(PAGE + "2").size());
        DxlLoadMoreRecycleView list = (DxlLoadMoreRecycleView) JobSupport.view(top, "water_wall_listView");
        assertEquals(4, list.getAdapter().getItemCount() - list.getHeaderCount() - list.getFooterCount());
        TextView more = (TextView) JobSupport.view(top, "pull_to_load_text");
        assertEquals("没有更多了", String.valueOf(more.getText()));
        list.scrollBy(0, 2000);
        app.settle();
        assertFalse(app.server.requests().toString(), app.asked(PAGE + "3"));
    }

    /** M5: a failed first page shows the error mask; its retry here gets an empty list, which shows the no-data view. */
    @Test
    public void overseasListFailureThenEmpty() throws Exception {
        View mask = failedLoadMask(PAGE + "1", "torvara://hwhl/sj/list");
        app.server.answer(PAGE + "1", 200, page(0, 1));
        mask.performClick();
        Activity top = app.settle();
        assertEquals(2, app.server.requests(PAGE + "1").size());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "宝宝已经尽力了"));
    }

    /** M6: the overseas wedding's image viewer, opened without a start index, starts at its first image. */
    @Test
    public void overseasImagesStartAtFirst() throws Exception {
        ArrayList<WeddingImageModel> models = new ArrayList<WeddingImageModel>();
        ArrayList<String> urls = new ArrayList<String>();
        for (String name : new String[] {"图1", "图2"}) {
            WeddingImageModel model = new WeddingImageModel();
            model.setName(name);
            models.add(model);
            urls.add(app.server.baseUrl() + "/images/hw80" + models.size() + "_600x400.png");
        }
        Activity top = app.driver.open(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.torvara.android.view.overseaswedding.OverseasWeddingImageActivity")
                .putStringArrayListExtra("urls", urls).putExtra("imgModel", models));
        assertNotNull(app.driver.notes().toString(), top);
        app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "图1"));
    }

    /** M1: a failed honeymoon home keeps the error mask; its retry shows the packages. */
    @Test
    public void honeymoonHomeFailureOffersRetry() throws Exception {
        View mask = failedLoadMask(API + "/new/honeymoon/index_v2", "torvara://my/sj/list");
        app.server.clearAnswers();
        mask.performClick();
        Activity top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "马尔代夫蜜月"));
    }

    /** M2, M6: a package without flights and day entries without pictures still show their details. */
    @Test
    public void detailsWithoutFlightsOrDayPictures() throws Exception {
        org.json.JSONObject honeymoon = stored(API + "/new/honeymoon/detail/my701.json");
        honeymoon.getJSONObject("data").remove("flight");
        honeymoon.getJSONObject("data").getJSONArray("content").getJSONObject(0).remove("images");
        app.server.answer(API + "/new/honeymoon/detail", 200, honeymoon.toString());
        app.driver.start("torvara://my/sj/detail?tid=my701");
        Activity top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "4001234567"));
        assertEquals(View.GONE, JobSupport.view(top, "fl_flight_layout").getVisibility());

        String travel = "m.service.example/HaiWaiHunLi/travel-hw801";
        org.json.JSONObject overseas = stored(travel + ".json");
        overseas.getJSONObject("data").getJSONArray("content").getJSONObject(0).remove("images");
        app.server.answer(travel, 200, overseas.toString());
        app.driver.start("torvara://hwhl/sj/detail?tid=hw801");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "伍拉·赖国际机场"));
    }

    /** A stand-in server data file. */
    private static org.json.JSONObject stored(String file) throws Exception {
        return new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(
                java.nio.file.Paths.get("stubs/server/data/" + file)), "UTF-8"));
    }

    /** Starts a link whose first request fails, and gives the failed-load mask its screen lays. */
    private View failedLoadMask(String request, String link) throws Exception {
        app.server.answer(request, 500, "");
        app.driver.start(link);
        View mask = ((ViewGroup) JobSupport.view(app.settle(), "loadingLayout")).findViewWithTag("error2");
        assertNotNull("no error mask", mask);
        return mask;
    }

    /** A page of the overseas list: total, page number, then id and name of each row. */
    private static String page(int total, int pageNo, String... rows) {
        StringBuilder data = new StringBuilder();
        for (int i = 0; i + 1 < rows.length; i += 2) {
            data.append(data.length() == 0 ? "" : ",").append("{\"id\":\"").append(rows[i]).append("\",\"name\":\"")
                    .append(rows[i + 1]).append("\",\"background\":\"\",\"price\":\"19999\"}");
        }
        return "{\"code\":\"1\",\"data\":{\"list\":{\"total\":" + total + ",\"curPageNo\":" + pageNo
                + ",\"totalPage\":2,\"data\":[" + data + "]}}}";
    }

    /** The views under root with this id, in layout order. */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<View>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** T1: the merchants, paged to 2 of 3, then the series tab and back: the next scroll asks page 3. */
    @Test
    public void merchantPageKeptAcrossTabs() throws Exception {
        app.server.answer("api.service.example/new/wedding/newlist", 200, JobSupport.fifteenMerchants(45));
        app.driver.start("torvara://lp/sj/list");
        app.scrollEachTab(app.until("商家14"), "tab_3", "tab_1", "tab_3");
        assertEquals("3", app.param("api.service.example/new/wedding/newlist", "page"));
    }

    /** T1: a merchant page that fails is asked again by the next scroll to the end, not skipped. */
    @Test
    public void failedMerchantPageAskedAgain() throws Exception {
        String merchants = API + "/new/wedding/newlist";
        app.server.answer(merchants, 200, JobSupport.fifteenMerchants(45));
        app.driver.start("torvara://lp/sj/list");
        Activity top = app.until("商家14");
        app.server.answer(merchants, 500, "");
        app.scrollEachTab(top, "tab_3");
        assertEquals("2", app.param(merchants, "page"));
        app.server.answer(merchants, 200, JobSupport.fifteenMerchants(45));
        app.scrollEachTab(top, "tab_3");
        assertEquals("2", app.param(merchants, "page"));
        assertEquals(30, JobSupport.rows(JobSupport.view(top, "list_view")));
    }

    /** T1: merchants without events, or with an event without texts, are listed. */
    @Test
    public void merchantsWithoutEventsAreListed() throws Exception {
        app.server.answer(API + "/new/wedding/newlist", 200, "{\"code\":\"1\",\"data\":{\"total\":\"2\",\"data\":["
                + "{\"biz_id\":\"b91\",\"name\":\"商家甲\",\"event\":[{\"name\":\"优惠礼\"}]},{\"biz_id\":\"b92\",\"name\":\"商家乙\"}]}}");
        app.driver.start("torvara://lp/sj/list");
        assertEquals(2, JobSupport.rows(JobSupport.view(app.until("商家甲"), "list_view")));
    }

    /** M3: a failed schedule query, and a failed 确定 on its success page, end the progress and say so; the screen stays. */
    @Test
    public void failedHoneymoonBookingEndsProgress() throws Exception {
        app.driver.start("torvara://my/sj/detail?tid=my701");
        Activity top = app.settle();
        app.server.answer(ORDER, 500, "");
        JobSupport.clickText(top, "查询行程档期");
        assertEquals(top, app.settle());
        assertEquals(null, AppDriver.showingDialog());
        assertEquals("提交失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // the page's buttons drop a tap within 500 ms of the last they took
        app.server.clearAnswers();
        app.settle();
        JobSupport.clickText(top, "查询行程档期");
        Activity done = app.settle();
        assertEquals("HoneyMoonOrderSuccessActivity", done.getClass().getSimpleName());
        app.server.answer(ORDER, 500, "");
        JobSupport.click(done, "finish_btn");
        app.settle();
        assertEquals(null, AppDriver.showingDialog());
        assertEquals("下单失败", ShadowToast.getTextOfLatestToast());
        assertFalse(done.isFinishing());
    }

    /** T2: a merchant's works that failed, asked again by the works tab without a network, say so on the merchant's screen. */
    @Test
    public void merchantWorksAskedAgainWithoutNetwork() throws Exception {
        app.server.answer(API + "/new/wedding/photoalbum", 500, "");
        app.driver.start("torvara://lp/sj/detail?sid=lp201");
        Activity top = app.settle();
        try (java.net.ServerSocket closed = new java.net.ServerSocket(0)) {
            AppDriver.setting("proxy_port", closed.getLocalPort());
        }
        ShadowToast.reset();
        JobSupport.click(top, "top_zuopin");
        app.settle();
        assertEquals("当前网络不给力，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    /** T2/W8: a review from a travel merchant's reviews reloads its detail, which asks past its 2 series and keeps them. */
    @Test
    public void merchantKeepsItsSeriesAfterAReview() throws Exception {
        app.driver.start("torvara://lp/sj/detail?sid=lp201");
        Activity detail = app.until("拍得非常满意");
        JobSupport.clickText(detail, "拍得非常满意");
        JobSupport.tapTitleRight(app.until("非常满意的一次拍摄体验"), "titleView");
        Activity top = app.settle();
        ((android.widget.RatingBar) JobSupport.view(top, "total_ratingbar")).setRating(4);
        ((android.widget.EditText) JobSupport.view(top, "content")).setText("拍摄体验很好，摄影师和化妆师都很专业，推荐给大家。");
        JobSupport.tapTitleRight(top, "titleView");
        assertTrue(app.untilAsked(API + "/biz/comment/review"));
        app.settle();
        assertEquals(2, JobSupport.rows(JobSupport.view(detail, "foreground")));
    }
}
