package com.torvara.android.view.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.widget.DxlDropDownListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules, branches and error paths under the wedding photography jobs W1 to W11: input checks
 * that send nothing, server refusals, toggles, price ranges mapped to requests, list branches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeddingRulesTest {

    private static final String API = "api.service.example";
    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    /** W8: the review is refused with a toast, and nothing is sent, until all scores are given and the text is 20 to 1000 characters. */
    @Test
    public void reviewNeedsScoresAndTwentyToThousandCharacters() throws Exception {
        Activity top = openEditor();
        RatingBar total = (RatingBar) JobSupport.view(top, "total_ratingbar");
        EditText content = (EditText) JobSupport.view(top, "content");
        content.setText("拍摄体验很好，摄影师和化妆师都很专业，推荐给大家。");
        assertRefused(top, "您还未填写综合评价！");
        total.setRating(5);
        View bar1 = JobSupport.view(top, "detail_ratingbar1");
        bar1.getClass().getMethod("setRating", float.class).invoke(bar1, 0f);
        assertRefused(top, "您还未给摄影打分！");
        total.setRating(4); // the overall score sets the three detail scores
        content.setText("  拍得很好，推荐。               ");
        assertRefused(top, "您的点评输入不足20个字！");
        StringBuilder tooLong = new StringBuilder("拍得很好");
        while (tooLong.length() <= 1000) {
            tooLong.append(tooLong);
        }
        content.setText(tooLong);
        assertRefused(top, "您的点评输入已超过1000字！");
    }

    /** W8: a review the server refuses (code not "1") shows its message and keeps the editor open; an accepted one closes it. */
    @Test
    public void reviewRefusedByServerKeepsEditorOpen() throws Exception {
        Activity top = filledEditor();
        app.server.answer(API + "/biz/comment/review", 200, "{\"code\":\"0\",\"msg\":\"您已点评过该商家\"}");
        JobSupport.tapTitleRight(top, "titleView");
        assertTrue(app.untilAsked(API + "/biz/comment/review"));
        app.settle();
        assertEquals("您已点评过该商家", ShadowToast.getTextOfLatestToast());
        assertEquals("4.0", app.param(API + "/biz/comment/review", "photograph"));
        assertFalse(top.isFinishing());
        assertFalse(app.asked("my.weddingplanner.example/my/api/userComment"));
        app.server.clearAnswers();
        JobSupport.tapTitleRight(top, "titleView");
        assertTrue(app.untilAsked("my.weddingplanner.example/my/api/userComment"));
        app.settle();
        assertTrue(top.isFinishing());
    }

    /** W8: a photo removed while its upload fails leaves nothing failed: the review is still sent, without it. */
    @Test
    public void reviewSentAfterPhotoRemovedWhileItsUploadFails() throws Exception {
        Activity top = filledEditor();
        app.server.answer(API + "/biz/comment/upload", 500, "");
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) JobSupport.view(top, "hsv_image")).getChildAt(0);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        app.settle();
        AppDriver.showingDialog().findViewById(R.id.album).performClick();
        Activity album = app.settle();
        String photo = new java.io.File("stubs/server/data/images/placeholder_pink.png").getAbsolutePath();
        Shadows.shadowOf(top).receiveResult(album.getIntent(), Activity.RESULT_OK,
                new android.content.Intent().putStringArrayListExtra("data", new java.util.ArrayList<>(java.util.Collections.singletonList(photo))));
        album.finish();
        strip.findViewById(R.id.delete).performClick(); // removed at once, while it is compressed and sent
        assertTrue(app.untilAsked(API + "/biz/comment/upload"));
        app.settle();
        JobSupport.tapTitleRight(top, "titleView");
        assertTrue(app.untilAsked(API + "/biz/comment/review"));
        assertEquals("", app.param(API + "/biz/comment/review", "image"));
    }

    /** W4: the favourite toggles: on sends no del flag, off sends del=del; a refused change leaves the state, so the next tap adds again. */
    @Test
    public void favouriteOnThenOffAndRefused() throws Exception {
        app.driver.start("torvara://hs/sj/detail?sid=b201");
        Activity top = app.until("唯美婚纱摄影");
        String favourites = API + "/biz/favorites/favorites";
        tapFavourite(top, 1);
        assertNull(app.param(favourites, "del"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        tapFavourite(top, 2);
        assertEquals("del", app.param(favourites, "del"));
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        app.server.answer(favourites, 200, "{\"code\":\"0\",\"msg\":\"操作失败\"}");
        tapFavourite(top, 3);
        assertNull(app.param(favourites, "del"));
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        tapFavourite(top, 4);
        assertNull("a refused add must not count as added", app.param(favourites, "del"));
    }

    /** W10: the price range chosen on the slider goes into the booking remark. */
    @Test
    public void threeStepPriceRangeGoesIntoRemark() throws Exception {
        assertEquals("App三步下单 (个性_5000-8000_不限)", threeStepRemark(0, 1, 3, 2));
    }

    /** W10: the region grid starts with 不限 ticked; choosing a region unticks it and leaves it out of the remark. */
    @Test
    public void threeStepRegionReplacesUnlimited() throws Exception {
        app.driver.start("torvara://hs/3Steps");
        View regions = JobSupport.view(app.settle(), "region_gridview");
        assertTrue(ticked(regions, "不限"));
        JobSupport.tapText(regions, "徐汇区");
        app.settle();
        assertFalse(ticked(regions, "不限"));
        JobSupport.click(app.driver.top(), "btn_order");
        assertTrue(app.untilAsked("n.weddingplanner.example/order"));
        assertEquals("App三步下单 (个性_0-13000+_徐汇区)", app.param("n.weddingplanner.example/order", "remark"));
    }

    /** Whether the 3-step grid's cell showing name has its check mark. */
    public static boolean ticked(View grid, String name) {
        View cell = AppDriver.findText(grid, t -> t.equals(name));
        return ((View) cell.getParent()).findViewById(R.id.region_tag).getVisibility() == View.VISIBLE;
    }

    /** W1: the merchant filter maps style and region to tag, and the price range to minPrice/maxPrice, leaving out "0" and the top price. */
    @Test
    public void merchantFilterMapsToListParameters() throws Exception {
        app.driver.start("torvara://hs/sj/list");
        Activity top = app.until("唯美婚纱摄影");
        String list = API + "/new/wedding/newlist";
        JobSupport.click(top, "filter_layout");
        app.settle();
        View popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        JobSupport.tapText(popup, "韩式");
        JobSupport.tapText(popup, "徐汇区");
        View prices = popup.findViewById(top.getResources().getIdentifier("filter_price_sliderrangebar", "id", top.getPackageName()));
        drag(prices, 0, 1);
        drag(prices, 3, 2);
        app.server.clearRequests();
        JobSupport.tapText(popup, "确定");
        assertTrue(app.untilAsked(list));
        assertEquals("f1-r2", app.param(list, "tag"));
        assertEquals("5000", app.param(list, "minPrice"));
        assertEquals("8000", app.param(list, "maxPrice"));
        JobSupport.click(top, "filter_layout");
        app.settle();
        drag(prices, 1, 0);
        drag(prices, 2, 3);
        app.server.clearRequests();
        JobSupport.tapText(popup, "确定");
        assertTrue(app.untilAsked(list));
        assertEquals("f1-r2", app.param(list, "tag"));
        assertNull(app.param(list, "minPrice"));
        assertNull(app.param(list, "maxPrice"));
    }

    /** W1: the series tab's filter sends its sort and price range to the series list, the works tab's its style and 客照 to the works list. */
    @Test
    public void seriesAndWorksFiltersMapToListParameters() throws Exception {
        app.driver.start("torvara://hs/sj/list");
        Activity top = app.until("唯美婚纱摄影");
        JobSupport.click(top, "tab_2");
        JobSupport.click(app.until("韩式唯美套系"), "filter_layout");
        app.settle();
        JobSupport.tapText(JobSupport.popup(), "价格从低到高");
        drag(JobSupport.popup().findViewById(R.id.filter_price_sliderrangebar), 0, 1);
        app.server.clearRequests();
        JobSupport.tapText(JobSupport.popup(), "确定");
        assertTrue(app.untilAsked(API + "/new/wedding/goodslist"));
        assertEquals("price_asc", app.param(API + "/new/wedding/goodslist", "sort"));
        assertEquals("5000", app.param(API + "/new/wedding/goodslist", "minPrice"));
        JobSupport.click(top, "tab_3");
        app.settle();
        JobSupport.click(top, "filter_layout");
        app.settle();
        JobSupport.tapText(JobSupport.popup(), "欧式");
        JobSupport.tapText(JobSupport.popup(), "客照");
        app.server.clearRequests();
        JobSupport.tapText(JobSupport.popup(), "确定");
        assertTrue(app.untilAsked(API + "/new/wedding/photoalbumlist"));
        assertEquals("欧式", app.param(API + "/new/wedding/photoalbumlist", "features"));
        assertEquals("1", app.param(API + "/new/wedding/photoalbumlist", "kezhao"));
    }

    /** W9: the two offer lines of a special offer follow the priority discount, cash back, gift, benefit. */
    @Test
    public void offerLinesFollowPriority() throws Exception {
        Activity top = openOffer("韩式唯美套系", "{\"backValue\":\"返现200元\",\"liValue\":\"到店送相框\",\"benefitValue\":[\"赠送化妆\"]}");
        assertEquals("[返现] 返现200元", offerLine(top, "youhui"));
        assertEquals("[到店礼] 到店送相框", offerLine(top, "fan"));
        top = openOffer("欧式宫廷套系", "{\"benefitValue\":[\"赠送化妆\"]}");
        assertEquals("[优惠] 赠送化妆", offerLine(top, "youhui"));
        assertFalse(JobSupport.view(top, "include_coupon_detail_header_fanText").isShown());
    }

    /** W9: when the offer's detail fails (server error), the order button sends no order and nothing crashes. */
    @Test
    public void offerDetailErrorOrdersNothing() throws Exception {
        app.server.answer(API + "/new/wedding/detail", 500, "");
        Activity top = offer("韩式唯美套系");
        assertTrue(app.untilAsked(API + "/new/wedding/detail"));
        app.settle();
        JobSupport.click(top, "include_coupon_order_btn");
        app.settle();
        assertFalse(app.asked(API + "/order/wedding/create"));
        assertEquals(top, app.driver.top());
    }

    /** W7: a user who already reviewed (commented=1) gets no write button and a toast instead of the editor. */
    @Test
    public void alreadyReviewedGetsNoEditor() throws Exception {
        app.server.answer(API + "/biz/comment/list", 200, "{\"code\":\"1\",\"total\":\"1\",\"commented\":1,\"data\":["
                + "{\"content\":\"非常满意的一次拍摄体验\",\"main_score\":\"5\",\"user_name\":\"张小姐\"}]}");
        Activity top = app.reviews();
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "写评论"));
        JobSupport.tapTitleRight(top, "titleView");
        app.settle();
        assertEquals("您已评论过该商家喔", ShadowToast.getTextOfLatestToast());
        assertEquals("WeddingBizCommentListActivity", app.driver.top().getClass().getSimpleName());
    }

    /** W7: a review whose image field is empty (no pictures) is listed like the others. */
    @Test
    public void reviewWithEmptyImageListed() throws Exception {
        app.server.answer(API + "/biz/comment/list", 200, "{\"code\":\"1\",\"total\":\"1\",\"commented\":0,\"data\":["
                + "{\"content\":\"非常满意的一次拍摄体验\",\"main_score\":\"5\",\"user_name\":\"张小姐\",\"image\":\"\"}]}");
        Activity top = app.reviews();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "非常满意的一次拍摄体验"));
    }

    /** W3: in the merchant's series, after a load-more page with more to come, a tap on the footer's 加载更多 asks for the next page (offset 60). */
    @Test
    public void merchantSeriesFooterTapLoadsMore() throws Exception {
        app.server.answer(API + "/new/wedding/goodslist", 200, "{\"code\":\"1\",\"data\":{\"total\":100,\"list\":[{\"goodsId\":\"s40\",\"name\":\"套系0\",\"price\":\"5999\",\"bizId\":\"b201\"}]}}");
        Activity top = app.bizDetail();
        app.until("套系0");
        DxlDropDownListView list = (DxlDropDownListView) JobSupport.view(top, "foreground");
        JobSupport.scrollToEnd(list);
        app.settle();
        assertEquals("30", app.param(API + "/new/wedding/goodslist", "offset"));
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); // the finger lifts with the footer in view
        list.setSelection(list.getCount() - 1);
        app.settle();
        JobSupport.clickText(top, "加载更多");
        app.settle();
        assertEquals("60", app.param(API + "/new/wedding/goodslist", "offset"));
    }

    /** W1: the home's merchants, paged to 2 of 3, then the series tab and back: the next scroll asks page 3. */
    @Test
    public void merchantPageKeptAcrossTabs() throws Exception {
        app.server.answer(API + "/new/wedding/newlist", 200, JobSupport.fifteenMerchants(45));
        app.driver.start("torvara://hs/sj/list");
        app.scrollEachTab(app.until("商家14"), "tab_1", "tab_2", "tab_1");
        assertEquals("3", app.param(API + "/new/wedding/newlist", "page"));
    }

    /** W1: the home's series tab, taken and left before its answer: the merchants stay shown. */
    @Test
    public void lateSeriesAnswerKeepsMerchantsShown() throws Exception {
        app.driver.start("torvara://hs/sj/list");
        Activity top = app.settle();
        JobSupport.click(top, "tab_2");
        JobSupport.click(top, "tab_1");
        app.settle();
        android.widget.ListView list = (android.widget.ListView) JobSupport.view(top, "list_view");
        assertEquals("WeddingBizAdapter", ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getClass().getSimpleName());
    }

    /** W2: back from a search's results, the merchant list's next page is added to its 15 rows, not put in their place. */
    @Test
    public void merchantListKeepsItsRowsAfterASearch() throws Exception {
        app.server.answer(API + "/new/wedding/newlist", 200, JobSupport.fifteenMerchants(30));
        app.merchantsPager();
        Activity top = app.until("商家14");
        app.server.clearAnswers();
        JobSupport.tapTitleRight(top, "titleView");
        Activity search = app.settle();
        ((EditText) JobSupport.view(search, "search_edit")).setText("罗马");
        JobSupport.pressKeyboardAction((EditText) JobSupport.view(search, "search_edit"));
        app.until("罗马假日婚纱").onBackPressed();
        search.onBackPressed();
        app.settle();
        app.server.answer(API + "/new/wedding/newlist", 200, JobSupport.fifteenMerchants(30));
        com.torvara.android.widget.DxlLoadMoreListView list = (com.torvara.android.widget.DxlLoadMoreListView) JobSupport.view(top, "listView");
        JobSupport.scrollToEnd(list);
        app.settle();
        assertEquals(30, JobSupport.rows(list));
    }

    /** W2: a list answer with no merchant shows the list's no-result view. */
    @Test
    public void noMerchantFoundSaysSo() throws Exception {
        app.server.answer(API + "/new/wedding/newlist", 200, "{\"code\":\"1\",\"data\":{\"total\":\"0\",\"data\":[]}}");
        Activity top = app.merchantsPager();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "暂无相关结果"));
    }

    /** W2: merchants without events, or an event without texts, are listed; a row reused for a merchant without counts shows none. */
    @Test
    public void merchantsWithoutEventsOrCountsAreListed() throws Exception {
        app.server.answer(API + "/new/wedding/newlist", 200, "{\"code\":\"1\",\"data\":{\"total\":\"2\",\"data\":["
                + "{\"biz_id\":\"b91\",\"name\":\"商家甲\",\"albumCount\":\"20\",\"goods_count\":\"12\",\"reviewCount\":\"35\",\"event\":[{\"name\":\"优惠礼\"}]},"
                + "{\"biz_id\":\"b92\",\"name\":\"商家乙\"}]}}");
        app.merchantsPager();
        android.widget.ListView list = (android.widget.ListView) JobSupport.view(app.until("商家甲"), "listView");
        assertEquals(2, JobSupport.rows(list));
        android.widget.Adapter rows = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        View reused = rows.getView(1, rows.getView(0, null, list), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_album_count)).getText().toString());
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_review_count)).getText().toString());
    }

    /** W2: a next page of the merchant list that fails is asked for again on the next scroll. */
    @Test
    public void failedMerchantPageIsAskedAgain() throws Exception {
        String list = API + "/new/wedding/newlist";
        app.server.answer(list, 200, JobSupport.fifteenMerchants(45));
        Activity top = app.merchantsPager();
        app.until("商家14");
        app.server.answer(list, 500, "");
        com.torvara.android.widget.DxlLoadMoreListView rows = (com.torvara.android.widget.DxlLoadMoreListView) JobSupport.view(top, "listView");
        JobSupport.scrollToEnd(rows);
        app.settle();
        assertEquals("2", app.param(list, "page"));
        app.server.clearRequests();
        app.server.answer(list, 200, JobSupport.fifteenMerchants(45));
        rows.onScroll(rows, 0, 1, rows.getCount()); // the finger goes up, then down to the end again
        JobSupport.scrollToEnd(rows);
        assertTrue(app.untilAsked(list));
        assertEquals("2", app.param(list, "page"));
    }

    /** W10: while the regions (the filter tags) failed to come, the 3-step order sends nothing and stays open. */
    @Test
    public void threeStepWithoutRegionsOrdersNothing() throws Exception {
        app.server.answer(API + "/new/wedding/tag", 500, "");
        app.driver.start("torvara://hs/3Steps");
        Activity top = app.settle();
        assertTrue(app.untilAsked(API + "/new/wedding/tag"));
        assertTrue(AppDriver.reachable(JobSupport.view(top, "btn_order")));
        JobSupport.click(top, "btn_order");
        app.settle();
        assertFalse(app.asked("n.weddingplanner.example/order"));
        assertEquals(top, app.driver.top());
    }

    /** W1: the works tab, once filtered, still pages on: a scroll to its end asks for the works after the 4 it holds. */
    @Test
    public void filteredWorksListPagesOn() throws Exception {
        String works = API + "/new/wedding/photoalbumlist";
        app.server.answer(works, 200, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/api.service.example/new/wedding/photoalbumlist.json")), "UTF-8").replace("\"total\": \"4\"", "\"total\": \"10\""));
        app.driver.start("torvara://hs/sj/list");
        Activity top = app.until("唯美婚纱摄影");
        JobSupport.click(top, "tab_3");
        app.settle();
        JobSupport.click(top, "filter_layout");
        app.settle();
        JobSupport.tapText(JobSupport.popup(), "欧式");
        app.server.clearRequests();
        JobSupport.tapText(JobSupport.popup(), "确定");
        assertTrue(app.untilAsked(works));
        app.settle();
        app.server.clearRequests();
        JobSupport.scrollToEnd((AbsListView) JobSupport.view(top, "list_view"));
        assertTrue(app.untilAsked(works));
        assertEquals("4", app.param(works, "offset"));
    }

    /** W11: the merchant's branches, back on top when a screen opened over them closes, are each listed once. */
    @Test
    public void branchesListedOnceAfterReturn() throws Exception {
        java.util.ArrayList<com.torvara.android.model.wedding.WeddingBizBranch> branches = new java.util.ArrayList<>();
        for (String name : new String[]{"徐汇分店", "静安分店"}) {
            com.torvara.android.model.wedding.WeddingBizBranch branch = new com.torvara.android.model.wedding.WeddingBizBranch();
            branch.setName(name);
            branch.setAddress(name + "地址");
            branches.add(branch);
        }
        Activity top = app.driver.open(new android.content.Intent(RuntimeEnvironment.getApplication(), WeddingSubbranchActivity.class).putExtra("bizBranchs", branches));
        android.view.ViewGroup list = (android.view.ViewGroup) JobSupport.view(top, "wedding_branch_container");
        assertEquals(4, list.getChildCount()); // a name and an address per branch
        app.driver.open(new android.content.Intent(top, WeddingSubbranchActivity.class)).finish();
        app.settle();
        assertEquals(top, app.driver.top());
        assertEquals(4, list.getChildCount());
    }

    /** The review editor, from the write button of the merchant's reviews. */
    private Activity openEditor() throws Exception {
        JobSupport.tapTitleRight(app.reviews(), "titleView");
        return app.settle();
    }

    /** The review editor with an overall score of 4 and a review long enough to send. */
    private Activity filledEditor() throws Exception {
        Activity top = openEditor();
        ((RatingBar) JobSupport.view(top, "total_ratingbar")).setRating(4);
        ((EditText) JobSupport.view(top, "content")).setText("拍摄体验很好，摄影师和化妆师都很专业，推荐给大家。");
        return top;
    }

    private void assertRefused(Activity editor, String toast) throws Exception {
        JobSupport.tapTitleRight(editor, "titleView");
        app.settle();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertFalse(app.asked(API + "/biz/comment/review"));
    }

    /** Taps the title bar's favourite icon and waits for the count-th favourite request. */
    private void tapFavourite(Activity detail, int count) throws Exception {
        JobSupport.click(detail, "iv_right01_view");
        for (long end = System.currentTimeMillis() + 20000; app.server.requests(API + "/biz/favorites/favorites").size() < count
                && System.currentTimeMillis() < end; ) {
            app.driver.settle(1, 10);
        }
        app.settle();
        assertEquals(count, app.server.requests(API + "/biz/favorites/favorites").size());
    }

    /** Opens the 3-step order, drags the price thumbs (pairs of from, to steps), orders, and returns the remark sent. */
    private String threeStepRemark(int... fromTo) throws Exception {
        app.server.clearRequests();
        app.driver.start("torvara://hs/3Steps");
        Activity top = app.settle();
        assertEquals("WeddingThreddStepActivity", top.getClass().getSimpleName());
        View prices = JobSupport.view(top, "filter_price_sliderrangebar");
        for (int i = 0; i + 1 < fromTo.length; i += 2) {
            drag(prices, fromTo[i], fromTo[i + 1]);
        }
        JobSupport.click(top, "btn_order");
        assertTrue(app.untilAsked("n.weddingplanner.example/order"));
        return app.param("n.weddingplanner.example/order", "remark");
    }

    private Activity openOffer(String name, String couponMessage) throws Exception {
        app.server.answer(API + "/new/wedding/detail", 200, "{\"code\":\"1\",\"data\":{\"name\":\"韩式唯美套系\",\"bizId\":\"b201\","
                + "\"price\":\"5999\",\"marketPrice\":\"8999\",\"couponMessage\":" + couponMessage + "}}");
        offer(name);
        return app.until("韩式唯美套系");
    }

    /** The detail of the special offer named name, tapped in the 特惠 tab of the merchants pager. */
    private Activity offer(String name) throws Exception {
        Activity top = app.offersTab();
        JobSupport.tapChoice(JobSupport.view(top, "wedding_coupon_ListView"), name);
        top = app.settle();
        assertEquals("WeddingCouponDetailActivity", top.getClass().getSimpleName());
        return top;
    }

    private static String offerLine(Activity offer, String name) {
        return ((TextView) JobSupport.view(offer, "include_coupon_detail_header_" + name + "Text")).getText().toString();
    }

    /** Drags a thumb of a price range bar (four steps: ￥0, ￥5000, ￥8000, ￥13000+) from one step to another, as a finger would. */
    private static void drag(View bar, int from, int to) {
        assertTrue("the range bar is not laid out", bar.getWidth() > 0);
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float start = bar.getPaddingLeft() + radius * 2;
        float end = bar.getWidth() - bar.getPaddingRight() - radius * 2;
        float y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float x = start + (end - start) * (i == 0 ? from : to) / 3;
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], x, y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }
}
