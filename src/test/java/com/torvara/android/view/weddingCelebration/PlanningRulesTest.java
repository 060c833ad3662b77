package com.torvara.android.view.weddingCelebration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The rules, branches and error paths under the wedding planner jobs P1 to P9 of shared/JOBS.md:
 * the favourite toggle, the list filter's request parameters, the empty list, the 3-step order's
 * checks and price range, and a detail the server fails.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlanningRulesTest {

    private static final String API = "api.service.example";
    private static final String ORDER = "n.weddingplanner.example/order";
    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    /** P3: a tap adds the planner (no del flag), the next removes it (del=del); a refused add changes nothing. */
    @Test
    public void favouriteOnThenOffAndRefused() throws Exception {
        app.driver.start("torvara://hq/sj/detail?sid=hq101");
        Activity top = app.settle();
        JobSupport.click(top, "iv_right01_view");
        app.settle();
        JobSupport.click(top, "iv_right01_view");
        app.settle();
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        List<StubServer.Request> sent = app.server.requests(API + "/biz/hunqing/favorites");
        assertEquals(sent.toString(), 2, sent.size());
        assertEquals("hq101", sent.get(0).param("id"));
        assertNull(sent.get(0).param("del"));
        assertEquals("del", sent.get(1).param("del"));

        // now off: the server refuses the add, so the planner stays off and the next tap adds again
        app.server.answer(API + "/biz/hunqing/favorites", 200, "{\"code\":\"0\",\"msg\":\"收藏失败\",\"data\":\"\"}");
        JobSupport.click(top, "iv_right01_view");
        app.settle();
        assertEquals("收藏失败", ShadowToast.getTextOfLatestToast());
        JobSupport.click(top, "iv_right01_view");
        app.settle();
        sent = app.server.requests(API + "/biz/hunqing/favorites");
        assertEquals(4, sent.size());
        assertNull(sent.get(3).param("del"));
    }

    /** P1: the planners filter's price range and sort become priceMin, priceMax and sort of a new first page. */
    @Test
    public void plannerFilterMapsToListParameters() throws Exception {
        app.driver.start("torvara://hq/sj/list");
        Activity top = app.settle();
        JobSupport.click(top, "filter_layout");
        app.settle();
        View popup = popupContent();
        // the modules scroll under 重置/确定: 排序's last tag lies below the popup's 300dp
        assertTrue(popup.findViewById(R.id.scroll_view).canScrollVertically(1));
        // prices 0, 5000, 10000, 20000, 50000: the thumbs go to 5000 and 20000
        View bar = popup.findViewById(R.id.module_sliderrangebar);
        JobSupport.drag(bar, 0, 1, 5);
        JobSupport.drag(bar, 4, 3, 5);
        JobSupport.tapText((AdapterView<?>) popup.findViewById(R.id.grid_module_grid), "价格最低");
        app.server.clearRequests();
        popup.findViewById(R.id.tv_submit).performClick();
        app.settle();
        assertEquals("0", app.param(API + "/new/hunqing/list", "offset"));
        assertEquals("5000", app.param(API + "/new/hunqing/list", "priceMin"));
        assertEquals("20000", app.param(API + "/new/hunqing/list", "priceMax"));
        assertEquals("1", app.param(API + "/new/hunqing/list", "sort"));

        // the whole range, from 0 to the open last price, sends no bounds
        JobSupport.click(top, "filter_layout");
        app.settle();
        JobSupport.drag(bar, 1, 0, 5);
        JobSupport.drag(bar, 3, 4, 5);
        app.server.clearRequests();
        popup.findViewById(R.id.tv_submit).performClick();
        app.settle();
        assertNull(app.param(API + "/new/hunqing/list", "priceMin"));
        assertNull(app.param(API + "/new/hunqing/list", "priceMax"));
    }

    /** P1: in a style's cases, after a load-more page with more to come, a tap on the footer's 加载更多 asks for the next page (offset 20). */
    @Test
    public void styleCasesFooterTapLoadsMore() throws Exception {
        app.server.answer(API + "/new/hunqing/anliList", 200, "{\"code\":\"1\",\"data\":{\"total\":40,\"list\":[{\"id\":\"c201\",\"name\":\"梦幻城堡\"}]}}");
        app.driver.start("torvara://hq/sj/list");
        JobSupport.tapFirstTag(app.settle());
        Activity top = app.settle();
        ListView list = (ListView) JobSupport.view(top, "listView");
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL); // a finger scrolls to the end
        ((AbsListView.OnScrollListener) list).onScroll(list, 1, 1, list.getCount());
        app.settle();
        assertEquals("10", app.param(API + "/new/hunqing/anliList", "offset"));
        JobSupport.clickText(top, "加载更多");
        app.settle();
        assertEquals("20", app.param(API + "/new/hunqing/anliList", "offset"));
    }

    /** P1: in a style's cases, a load-more page that fails leaves the footer's 加载更多, whose tap asks that page again. */
    @Test
    public void styleCasesFailedPageCanBeAskedAgain() throws Exception {
        String page = "{\"code\":\"1\",\"data\":{\"total\":40,\"list\":[{\"id\":\"c201\",\"name\":\"梦幻城堡\"}]}}";
        app.server.answer(API + "/new/hunqing/anliList", 200, page);
        app.driver.start("torvara://hq/sj/list");
        JobSupport.tapFirstTag(app.settle());
        Activity top = app.settle();
        ListView list = (ListView) JobSupport.view(top, "listView");
        app.server.answer(API + "/new/hunqing/anliList", 500, "");
        ((AbsListView.OnScrollListener) list).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        ((AbsListView.OnScrollListener) list).onScroll(list, 1, 1, list.getCount());
        app.settle();
        assertLoadMoreAsksAgain(list, API + "/new/hunqing/anliList", page, "10");
    }

    /** P1: a pull on a style's cases, scrolled on before the cases come again, keeps the screen and shows them once. */
    @Test
    public void styleCasesPullAndScrollBeforeTheAnswer() throws Exception {
        app.driver.start("torvara://hq/sj/list");
        JobSupport.tapFirstTag(app.settle());
        assertPullScrolledKeepsRows(app.settle(), "listView", "swipe_refresh_layout");
    }

    /** P1: an empty planners page shows the no-result row, and tapping it opens nothing. */
    @Test
    public void emptyPlannerListShowsNoResult() throws Exception {
        app.server.answer(API + "/new/hunqing/list", 200, "{\"code\":\"1\",\"data\":{\"total\":0,\"list\":[]}}");
        app.driver.start("torvara://hq/sj/list");
        Activity top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "暂无相关结果"));
        assertFalse(JobSupport.shows(top, "花嫁婚礼策划"));
        ListView list = (ListView) JobSupport.view(top, "list_view");
        View row = AppDriver.findText(list, t -> t.contains("暂无相关结果"));
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertEquals(top, app.settle());
        assertFalse(app.asked(API + "/new/hunqing/detail_2"));
    }

    /** P1, P2: a planner whose offer comes without text is listed with the others, and its detail opens. */
    @Test
    public void plannerOfferWithoutTextIsShown() throws Exception {
        String offer = "\"activitys\":[{\"name\":\"礼\",\"title\":\"到店有礼\"}]";
        app.server.answer(API + "/new/hunqing/list", 200, "{\"code\":\"1\",\"data\":{\"total\":2,\"list\":["
                + "{\"id\":\"hq91\",\"name\":\"策划甲\"," + offer + "},{\"id\":\"hq92\",\"name\":\"策划乙\"}]}}");
        app.server.answer(API + "/new/hunqing/detail_2", 200, "{\"code\":\"1\",\"data\":{\"id\":\"hq91\",\"name\":\"策划甲\"," + offer + "}}");
        app.driver.start("torvara://hq/sj/list");
        Activity top = app.until("策划乙");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "策划甲") && JobSupport.shows(top, "到店有礼"));
        app.driver.start("torvara://hq/sj/detail?sid=hq91");
        top = app.settle();
        assertEquals("WeddingCelebrationDetailActivity", top.getClass().getSimpleName());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "策划甲"));
    }

    /** P6: a package whose planner has no cases: its 参考案例 tab, tapped, goes and leaves 套系详情 to go back to. */
    @Test
    public void packageWithoutCasesKeepsDetailsTab() throws Exception {
        app.server.answer(API + "/new/hunqing/anliList", 200, "{\"code\":\"1\",\"data\":{\"total\":0,\"list\":[]}}");
        app.driver.start("torvara://hq/tx/detail?sid=hq101&tid=tx301");
        Activity top = app.settle();
        JobSupport.click(top, "taoxi");
        app.settle();
        assertEquals(View.VISIBLE, JobSupport.view(top, "zuopin").getVisibility());
    }

    /** P8: with every style cleared the 3-step order sends nothing. */
    @Test
    public void threeStepsRefuseWithoutStyle() throws Exception {
        app.driver.start("torvara://hq/3Steps");
        Activity top = app.settle();
        // the first style starts selected; a tap clears it
        tapCell((AdapterView<?>) JobSupport.view(top, "style_gridview"), 0);
        JobSupport.click(top, "btn_order");
        app.settle();
        assertFalse(app.server.requests().toString(), app.asked(ORDER));
    }

    /** P8: the 3-step order's remark names the chosen styles, the slider's price range and the services. */
    @Test
    public void threeStepsRemarkCarriesChoices() throws Exception {
        app.driver.start("torvara://hq/3Steps");
        Activity top = app.settle();
        tapCell((AdapterView<?>) JobSupport.view(top, "style_gridview"), 2);
        // the first service is exclusive: choosing others drops it
        JobSupport.tapText((AdapterView<?>) JobSupport.view(top, "region_gridview"), "婚礼策划");
        JobSupport.tapText((AdapterView<?>) JobSupport.view(top, "region_gridview"), "婚车");
        // labels ￥0 ￥10000 ￥20000 ￥30000 ￥40000+: the thumbs go to 10000 and 30000
        View bar = JobSupport.view(top, "filter_price_sliderrangebar");
        JobSupport.drag(bar, 0, 1, 5);
        JobSupport.drag(bar, 4, 3, 5);
        JobSupport.click(top, "btn_order");
        app.settle();
        assertEquals("App三步下单 (私人定制_游轮婚礼_10000-30000_婚礼策划_婚车)", app.param(ORDER, "remark"));
        assertEquals("7", app.param(ORDER, "service_type"));
    }

    /** P2: a detail the server fails shows the error mask; a tap on it asks again and shows the planner. */
    @Test
    public void plannerDetailServerErrorThenRetry() throws Exception {
        app.server.answer(API + "/new/hunqing/detail_2", 500, "");
        app.driver.start("torvara://hq/sj/detail?sid=hq101");
        Activity top = app.settle();
        assertEquals("WeddingCelebrationDetailActivity", top.getClass().getSimpleName());
        View mask = ((ViewGroup) JobSupport.view(top, "loadingLayout")).findViewWithTag("error2");
        assertNotNull("no error mask", mask);
        assertFalse(JobSupport.shows(top, "花嫁婚礼策划"));
        app.server.clearAnswers();
        mask.performClick();
        top = app.settle();
        assertEquals(2, app.server.requests(API + "/new/hunqing/detail_2").size());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "花嫁婚礼策划"));
    }

    /** The content of the popup window shown last (the filter popup). */
    private static View popupContent() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", popup);
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** Taps the grid cell at position: the first view in it that takes clicks (a style's picture). */
    private static void tapCell(AdapterView<?> grid, int position) {
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        assertNotNull("no cell " + position, cell);
        assertNotNull("nothing to tap in cell " + position, clickable(cell));
        clickable(cell).performClick();
    }

    /** The first view with a click listener under a cell, the cell itself included. */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** P1: the planners, paged to 2 of 3, then the cases tab and back: the next scroll asks the third page. */
    @Test
    public void plannerPageKeptAcrossTabs() throws Exception {
        app.server.answer(API + "/new/hunqing/list", 200, fifteenPlanners(45));
        app.driver.start("torvara://hq/sj/list");
        app.scrollEachTab(app.until("策划14"), "tab_1", "tab_2", "tab_1");
        assertEquals("30", app.param(API + "/new/hunqing/list", "offset"));
    }

    /** P1: a failed first planners page is asked again from the tab; an answer come after the cases tab was taken leaves the cases shown. */
    @Test
    public void plannerTabAfterFailureAndLateAnswer() throws Exception {
        app.driver.start("torvara://hq/al/list");
        Activity top = app.settle();
        ListView list = (ListView) JobSupport.view(top, "list_view");
        app.server.answer(API + "/new/hunqing/list", 500, "");
        JobSupport.click(top, "tab_1");
        app.settle();
        JobSupport.click(top, "tab_2");
        app.settle();
        app.server.clearAnswers();
        // the planners again, the cases taken before their answer
        JobSupport.click(top, "tab_1");
        JobSupport.click(top, "tab_2");
        app.settle();
        assertEquals(2, app.server.requests(API + "/new/hunqing/list").size());
        assertEquals("WorksAdapter", shownAdapter(list));
        JobSupport.click(top, "tab_1");
        app.settle();
        assertEquals("WeddingCelebrationAdapter", shownAdapter(list));
    }

    /** P1: a pull on the planners, scrolled on before their answer, keeps the screen and shows them once. */
    @Test
    public void plannersPullAndScrollBeforeTheAnswer() throws Exception {
        app.server.answer(API + "/new/hunqing/list", 200, fifteenPlanners(15));
        app.driver.start("torvara://hq/sj/list");
        assertPullScrolledKeepsRows(app.settle(), "list_view", "swipe_container");
    }

    /** P1: in the planners under the hotel list's type filter, a load-more page that fails leaves 加载更多, whose tap asks that page again. */
    @Test
    public void typeFilterPlannersFailedPageCanBeAskedAgain() throws Exception {
        String page = "{\"code\":\"1\",\"data\":{\"total\":40,\"list\":[{\"id\":\"hq101\",\"name\":\"花嫁婚礼策划\"}]}}";
        app.server.answer(API + "/new/hunqing/list", 200, page);
        Activity top = app.plannersFromHotelList();
        ListView list = null;
        for (android.support.v4.app.Fragment child : ((android.support.v4.app.FragmentActivity) top).getSupportFragmentManager()
                .getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (child instanceof WeddingCelebrationListFragment) {
                list = (ListView) child.getView().findViewById(R.id.listView);
            }
        }
        app.server.answer(API + "/new/hunqing/list", 500, "");
        JobSupport.scrollToEnd(list);
        app.settle();
        assertLoadMoreAsksAgain(list, API + "/new/hunqing/list", page, "10");
    }

    /** P2, P6: a package page that fails, on the planner detail and on the package detail's other packages, leaves 加载更多, whose tap asks that page again. */
    @Test
    public void failedPackagePagesCanBeAskedAgain() throws Exception {
        String page = "{\"code\":\"1\",\"data\":{\"total\":30,\"list\":[{\"id\":\"tx302\",\"name\":\"经典套系\"}]}}";
        app.server.answer(API + "/new/hunqing/taoxiList", 200, page);
        app.driver.start("torvara://hq/sj/detail?sid=hq101");
        Activity top = app.settle();
        JobSupport.click(top, "top_taoxi");
        app.settle();
        ListView list = (ListView) JobSupport.view(top, "foreground");
        app.server.answer(API + "/new/hunqing/taoxiList", 500, "");
        JobSupport.scrollToEnd(list);
        app.settle();
        assertLoadMoreAsksAgain(list, API + "/new/hunqing/taoxiList", page, "10");

        app.driver.start("torvara://hq/tx/detail?sid=hq101&tid=tx301");
        top = app.settle();
        JobSupport.click(top, "top_3_layout");
        app.settle();
        list = (ListView) JobSupport.view(top, "listview");
        app.server.answer(API + "/new/hunqing/taoxiList", 500, "");
        JobSupport.scrollToEnd(list);
        app.settle();
        assertLoadMoreAsksAgain(list, API + "/new/hunqing/taoxiList", page, "10");
    }

    /** P6: a package detail the server fails: its 联系商家 offers the service number, and its favourite sends nothing. */
    @Test
    public void failedPackageDetailStillTakesTaps() throws Exception {
        app.server.answer(API + "/new/hunqing/taoxiDetail", 500, "");
        app.driver.start("torvara://hq/tx/detail?sid=hq101&tid=tx301");
        Activity top = app.settle();
        JobSupport.click(top, "hotel_phonenumber");
        app.settle();
        assertNotNull(AppDriver.findText(AppDriver.showingDialog().getWindow().getDecorView(), t -> t.equals("4001234567")));
        JobSupport.click(top, "iv_right01_view");
        app.settle();
        assertFalse(app.asked(API + "/biz/hunqing/favorites"));
    }

    /** A /new/hunqing/list answer of fifteen planners (策划0 to 策划14) out of total. */
    private static String fifteenPlanners(int total) {
        StringBuilder page = new StringBuilder("{\"code\":\"1\",\"data\":{\"total\":" + total + ",\"list\":[");
        for (int i = 0; i < 15; i++) {
            page.append(i == 0 ? "" : ",").append("{\"id\":\"hq9" + i + "\",\"name\":\"策划" + i + "\"}");
        }
        return page + "]}}";
    }

    /** The class of the adapter a list shows under its headers. */
    private static String shownAdapter(ListView list) {
        return ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass().getSimpleName();
    }

    /** A pull on the list, scrolled on by a finger before the answer: the screen stays and shows the rows once. */
    private void assertPullScrolledKeepsRows(Activity top, String listIdName, String swipeIdName) throws Exception {
        ListView list = (ListView) JobSupport.view(top, listIdName);
        int rows = JobSupport.rows(list);
        assertTrue(rows > 0);
        JobSupport.pull(top, swipeIdName);
        list.scrollListBy(list.getHeight());
        app.settle();
        assertEquals(rows, JobSupport.rows(list));
    }

    /** After a failed load-more page: the footer's 加载更多, tapped, asks the page at offset again. */
    private void assertLoadMoreAsksAgain(ListView list, String hostAndPath, String page, String offset) throws Exception {
        app.server.answer(hostAndPath, 200, page);
        app.server.clearRequests();
        View more = AppDriver.findText(list, t -> t.equals("加载更多"));
        assertNotNull("no 加载更多: " + AppDriver.visibleTexts(list), more);
        more.performClick();
        app.settle();
        assertEquals(offset, app.param(hostAndPath, "offset"));
    }
}
