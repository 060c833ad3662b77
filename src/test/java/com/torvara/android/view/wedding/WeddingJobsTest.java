package com.torvara.android.view.wedding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.view.hotel.JobSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The wedding photography jobs W1 to W11 of shared/JOBS.md, each from its start, on the stand-in
 * server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeddingJobsTest {

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    /** W1: the wedding photography home from torvara://hs/sj/list, its series tab. */
    @Test
    public void w1Home() throws Exception {
        app.driver.start("torvara://hs/sj/list");
        Activity top = app.settle();
        assertEquals("WeddingMainActivity", top.getClass().getSimpleName());
        top = app.until("唯美婚纱摄影");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "唯美婚纱摄影"));
        JobSupport.click(top, "tab_2");
        app.settle();
        top = app.until("韩式唯美套系");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "韩式唯美套系"));
        assertTrue(app.untilAsked("api.service.example/new/wedding/tag"));
        // back on a tab it holds (套系, 作品), a scroll to its end asks past its 4 rows, and none comes twice
        com.torvara.android.widget.DxlLoadMoreListView list = (com.torvara.android.widget.DxlLoadMoreListView) JobSupport.view(top, "list_view");
        for (String tab : new String[]{"tab_3", "tab_2", "tab_3"}) {
            JobSupport.click(top, tab);
            app.untilAsked("api.service.example/new/wedding/photoalbumlist");
            JobSupport.scrollToEnd(list);
            app.settle();
            assertEquals(tab, 4, JobSupport.rows(list));
        }
        // opened again, its filters already held, the home takes down its 加载中... cover
        app.driver.start("torvara://hs/sj/list");
        top = app.until("唯美婚纱摄影");
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "加载中"));
    }

    /** W2: the merchant list of the merchants/works pager, and the merchant search from its title. */
    @Test
    public void w2MerchantList() throws Exception {
        Activity top = app.merchantsPager();
        top = app.until("唯美婚纱摄影");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "唯美婚纱摄影"));
        assertTrue(app.untilAsked("api.service.example/new/wedding/newlist"));
        JobSupport.tapTitleRight(top, "titleView");
        top = app.settle();
        assertEquals("FragmentContainerActivity", top.getClass().getSimpleName());
        app.server.clearRequests();
        ((android.widget.EditText) JobSupport.view(top, "search_edit")).setText("罗马");
        assertTrue(app.untilAsked("api.service.example/new/wedding/newlist"));
        assertEquals("罗马", app.server.requests("api.service.example/new/wedding/newlist").get(0).param("keyword"));
        top = app.until("罗马假日婚纱");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "罗马假日婚纱"));
        // the keyboard's search key opens the results, which page on to the second of the 2 found
        JobSupport.pressKeyboardAction((android.widget.EditText) JobSupport.view(top, "search_edit"));
        app.settle();
        top = app.until("罗马假日婚纱");
        assertEquals("WeddingBizSearchContainerFragment", ((android.support.v4.app.FragmentActivity) top).getSupportFragmentManager()
                .findFragmentById(com.torvara.android.hoteljingxuan.R.id.content_layout).getClass().getSimpleName());
        com.torvara.android.widget.DxlLoadMoreListView results = (com.torvara.android.widget.DxlLoadMoreListView) JobSupport.view(top, "listView");
        results.onScrollStateChanged(results, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        results.onScroll(results, 1, 1, results.getCount()); // a finger's scroll to the end
        app.settle();
        assertEquals("2", app.param("api.service.example/new/wedding/newlist", "page"));
        // the second page's merchant opens its own detail
        JobSupport.tapChoice(results, "罗马印象婚纱");
        Activity biz = app.until("罗马印象婚纱");
        assertTrue(JobSupport.texts(biz).toString(), biz.getClass().getSimpleName().equals("WeddingBizDetailActivity") && JobSupport.shows(biz, "罗马印象婚纱"));
    }

    /** W3: merchant detail from torvara://hs/sj/detail?sid=. */
    @Test
    public void w3MerchantDetail() throws Exception {
        // a merchant with 31 series: the first page holds 30, the request's limit
        StringBuilder page = new StringBuilder("{\"code\":\"1\",\"data\":{\"total\":31,\"list\":[");
        for (int i = 0; i < 30; i++) {
            page.append(i == 0 ? "" : ",").append("{\"goodsId\":\"s4" + i + "\",\"name\":\"套系" + i + "\",\"price\":\"5999\",\"bizId\":\"b201\"}");
        }
        app.server.answer("api.service.example/new/wedding/goodslist", 200, page + "]}}");
        Activity top = app.bizDetail();
        top = app.until("唯美婚纱摄影");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "唯美婚纱摄影"));
        assertTrue(app.untilAsked("api.service.example/new/wedding/hunshadetail"));
        assertTrue(app.untilAsked("api.service.example/biz/comment/recommend"));
        // its head images (/new/wedding/headimage): the pictures of the stand-in's 2 series
        assertEquals(2, ((android.widget.ListView) JobSupport.view(top, "listView")).getCount());
        // scrolled to the end of its series, the next page starts after the 30 held
        JobSupport.scrollToEnd((android.widget.AbsListView) JobSupport.view(top, "foreground"));
        app.settle();
        assertEquals("30", app.param("api.service.example/new/wedding/goodslist", "offset"));
        // the finger carries the list down to its last row and lets go: 顶部 shows over it, and its tap takes the list back to the top
        android.widget.AbsListView series = (android.widget.AbsListView) JobSupport.view(top, "foreground");
        series.setSelection(series.getCount() - 1);
        app.settle();
        ((android.widget.AbsListView.OnScrollListener) series).onScrollStateChanged(series, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        app.settle();
        View backTop = JobSupport.view(top, "ib_wedding_detail_icon_top");
        assertTrue("顶部 can be reached", backTop.isShown() && AppDriver.reachable(backTop));
        JobSupport.click(top, "ib_wedding_detail_icon_top");
        app.settle();
        assertEquals(0, series.getFirstVisiblePosition());
        // a row of its works tab opens that work's album
        JobSupport.click(top, "zuopin");
        app.settle();
        JobSupport.tapRow(top, "foreground", 3); // after the list's three headers
        Activity detail = top;
        top = app.until("外滩夜景");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "外滩夜景"));
        // the album's 去店铺 opens the merchant again; back from it, the first detail's 4 works are not doubled
        JobSupport.click(top, "biz_entrance");
        app.until("唯美婚纱摄影").finish();
        top.finish();
        app.settle();
        assertEquals(4, JobSupport.rows(JobSupport.view(detail, "foreground")));
    }

    /** W4: favourite the merchant from its title bar, and book a visit from its detail. */
    @Test
    public void w4FavouriteAndBookMerchant() throws Exception {
        Activity top = app.bizDetail();
        JobSupport.click(top, "iv_right01_view");
        assertTrue(app.untilAsked("api.service.example/biz/favorites/favorites"));
        assertEquals("b201", app.server.requests("api.service.example/biz/favorites/favorites").get(0).param("biz_id"));
        JobSupport.click(top, "order_yuyue");
        assertTrue(app.untilAsked("n.weddingplanner.example/order"));
    }

    /** W5: series detail from torvara://hs/tx/detail, and its full introduction. */
    @Test
    public void w5SeriesDetail() throws Exception {
        app.driver.start("torvara://hs/tx/detail?sid=b201&tid=s301");
        Activity top = app.settle();
        assertEquals("WeddingSeriesDetailActivity", top.getClass().getSimpleName());
        top = app.until("韩式唯美套系");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "韩式唯美套系"));
        assertTrue(app.untilAsked("api.service.example/new/wedding/commodity"));
        assertTrue("查看更多套系详情 can be reached", AppDriver.reachable(JobSupport.view(top, "look_detail")));
        JobSupport.click(top, "look_detail");
        top = app.settle();
        assertEquals("WeddingSeriesIntroActivity", top.getClass().getSimpleName());
        // the free extras are shown as given: a description, not a bare count
        top = app.until("相册一本");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "相册一本"));
        // the series list of its merchant's detail: the second row opens its own series
        Activity detail = app.bizDetail();
        app.untilAsked("api.service.example/new/wedding/goodslist");
        JobSupport.clickItem(detail, "foreground", 4); // after the list's three headers
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), top instanceof WeddingSeriesDetailActivity && JobSupport.shows(app.until("欧式宫廷套系"), "欧式宫廷套系"));
    }

    /** W6: a works album from a row of the home's works tab (torvara://hs/zp/list). */
    @Test
    public void w6WorksAlbum() throws Exception {
        app.driver.start("torvara://hs/zp/list");
        Activity top = app.settle();
        assertTrue(app.untilAsked("api.service.example/new/wedding/photoalbumlist"));
        top = app.settle();
        JobSupport.tapRow(top, "list_view", 3); // after the carousel, the banner and the tab bar
        top = app.until("外滩夜景");
        assertEquals("WeddingWorksDetailAlbumActivityNew", top.getClass().getSimpleName());
        assertTrue(app.untilAsked("api.service.example/biz/wedding/albumdetail"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "外滩夜景"));
        // the merchant's layer "1" shows the gold badge, as on the merchant detail
        assertEquals(top.getResources().getDrawable(com.torvara.android.hoteljingxuan.R.drawable.hs_shoplist_icon_jinpai).getConstantState(), JobSupport.view(top, "biz_tag").getBackground().getConstantState());
        // the next album reuses the page view: its photo list keeps one share footer
        android.widget.ListView photos = (android.widget.ListView) JobSupport.view(top, "listView_layout");
        assertEquals(4, JobSupport.rows(photos)); // the album's 4 photos
        assertTrue("the album's photo list has room: " + photos.getHeight(), photos.getHeight() > top.getWindow().getDecorView().getHeight() / 4);
        int footers = photos.getFooterViewsCount();
        ((com.torvara.android.widget.pulltonextlayout.PullToNextLayout) JobSupport.view(top, "pulltonextlayout")).showPage(1);
        app.settle();
        assertEquals(footers, photos.getFooterViewsCount());
        // and its share pictures the album shown (森系花园), not the first one opened
        assertTrue(((WeddingWorksDetailAlbumActivityNew) top).coverUrl, ((WeddingWorksDetailAlbumActivityNew) top).coverUrl.endsWith("/images/album2.jpg"));
        // its 预约看店 ends on the success page naming the album's merchant phone
        JobSupport.click(top, "order_yuyue");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "请留意来电：4000000201"));
    }

    /** W7: the merchant's reviews, from the review block of its detail. */
    @Test
    public void w7Reviews() throws Exception {
        Activity top = app.reviews();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "非常满意的一次拍摄体验"));
        // its 5 photos: the fourth tile's 共5张 opens them all in a grid
        top = app.tap(top, "共5张");
        assertEquals("WeddingBizCommentImgActivity", top.getClass().getSimpleName());
        assertEquals(5, ((android.widget.GridView) JobSupport.view(top, "wedding_biz_comment_img_gv")).getAdapter().getCount());
    }

    /** W8: write a review from the reviews' edit button: scores, text, submit. */
    @Test
    public void w8WriteReview() throws Exception {
        Activity top = app.reviews();
        JobSupport.tapTitleRight(top, "titleView");
        top = app.settle();
        assertEquals("WeddingCommentActivity", top.getClass().getSimpleName());
        // the title bar (its 发表) heads the page, above the scores
        int[] title = new int[2], scores = new int[2];
        JobSupport.view(top, "titleView").getLocationInWindow(title);
        JobSupport.view(top, "total_ratingbar").getLocationInWindow(scores);
        assertTrue("title bar at " + title[1] + ", scores at " + scores[1], title[1] < scores[1]);
        // the three scores are named as the editor's own checks name them (您还未给摄影/造型/服务打分)
        assertTrue(JobSupport.texts(top).toString(), JobSupport.texts(top).containsAll(java.util.Arrays.asList("摄影", "服务", "造型")));
        // each name stands over its own bar of five
        assertEquals(JobSupport.texts(top).indexOf("摄影") + 6, JobSupport.texts(top).indexOf("造型"));
        // the overall score: a finger's tap on the fifth star, given to the window
        android.widget.RatingBar total = (android.widget.RatingBar) JobSupport.view(top, "total_ratingbar");
        assertTrue(AppDriver.reachable(total));
        int[] star = new int[2];
        total.getLocationInWindow(star);
        float x = star[0] + total.getWidth() - total.getPaddingRight() - 2, y = star[1] + total.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        total.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        total.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(5f, total.getRating(), 0f);
        for (int i = 1; i <= 3; i++) { // 服务 given 5, 造型 2, 摄影 4, each on the bar under its name
            String name = ((android.widget.TextView) JobSupport.view(top, "rating_hint" + i)).getText().toString();
            View v = JobSupport.view(top, "detail_ratingbar" + i);
            v.getClass().getMethod("setRating", float.class).invoke(v, name.equals("服务") ? 5f : name.equals("造型") ? 2f : 4f);
        }
        ((android.widget.EditText) JobSupport.view(top, "content")).setText("拍摄体验很好，摄影师和化妆师都很专业，推荐给大家。");
        // a photo: the add tile, 从相册选择, and the album's answer (its screens are C11's)
        android.view.ViewGroup strip = (android.view.ViewGroup) ((android.view.ViewGroup) JobSupport.view(top, "hsv_image")).getChildAt(0);
        strip.getChildAt(strip.getChildCount() - 1).performClick();
        app.settle();
        com.torvara.android.hoteljingxuan.AppDriver.showingDialog().findViewById(com.torvara.android.hoteljingxuan.R.id.album).performClick();
        Activity album = app.settle();
        String photo = new java.io.File("stubs/server/data/images/placeholder_pink.png").getAbsolutePath();
        org.robolectric.Shadows.shadowOf(top).receiveResult(album.getIntent(), Activity.RESULT_OK,
                new android.content.Intent().putStringArrayListExtra("data", new java.util.ArrayList<>(java.util.Collections.singletonList(photo))));
        album.finish();
        assertTrue(app.untilAsked("api.service.example/biz/comment/upload"));
        // the photo goes as a multipart file, compressed to a jpg
        assertTrue(app.param("api.service.example/biz/comment/upload", "attachment").matches("\\(file .*\\.jpg, [1-9][0-9]* bytes\\)"));
        app.settle();
        JobSupport.tapTitleRight(top, "titleView");
        assertTrue(app.untilAsked("api.service.example/biz/comment/review"));
        assertEquals("b201", app.server.requests("api.service.example/biz/comment/review").get(0).param("entity_id"));
        String review = "api.service.example/biz/comment/review";
        assertEquals("5.0 4.0 5.0 2.0", app.param(review, "total_main_score") + " " + app.param(review, "photograph") + " " + app.param(review, "service") + " " + app.param(review, "model"));
        assertTrue(app.param("api.service.example/biz/comment/review", "image").endsWith("/images/upload1.jpg,"));
        // the merchant detail behind reloads on the review; its reload asks past its 4 series and keeps them
        app.settle();
        Activity detail = app.driver.activities().stream().filter(a -> a.getClass().getSimpleName().equals("WeddingBizDetailActivity")).findFirst().get();
        assertEquals(4, JobSupport.rows(JobSupport.view(detail, "foreground")));
    }

    /** W9: the special offers tab, an offer's detail and its order. */
    @Test
    public void w9SpecialOffers() throws Exception {
        // the stand-in's offers, said to be 4 in all: the list holds 3 and has more to load
        app.server.answer("api.service.example/new/wedding/list", 200, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/api.service.example/new/wedding/list.json")), "UTF-8").replace("\"total\": 3", "\"total\": 4"));
        Activity top = app.offersTab();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "韩式唯美套系"));
        // the row's discount is the one its detail shows ([特惠] 立减500元)
        assertTrue(JobSupport.texts(top).toString(), JobSupport.texts(top).contains("立减500元"));
        // scrolled to its end, the offers list asks for the page after the 3 offers it holds
        JobSupport.scrollToEnd((android.widget.AbsListView) JobSupport.view(top, "wedding_coupon_ListView"));
        app.settle();
        assertEquals("3", app.param("api.service.example/new/wedding/list", "offset"));
        assertEquals(6, JobSupport.rows(JobSupport.view(top, "wedding_coupon_ListView"))); // that page (the same 3 again) added to the 3 held
        JobSupport.clickItem(top, "wedding_coupon_ListView", 0);
        top = app.settle();
        assertEquals("WeddingCouponDetailActivity", top.getClass().getSimpleName());
        top = app.until("韩式唯美套系");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "韩式唯美套系"));
        // the order button is the 抢订 that its click logs
        assertEquals("抢订", ((android.widget.Button) JobSupport.view(top, "include_coupon_order_btn")).getText().toString());
        // the offer row opens all its offers; the package's intro row its notes
        Activity offers = app.tap(top, "立减500元");
        assertEquals("WeddingAllCouponActivity", offers.getClass().getSimpleName());
        assertTrue(JobSupport.texts(offers).toString(), JobSupport.shows(offers, "到店送相框"));
        offers.finish();
        JobSupport.click(top, "coupon_series_intro_layout");
        Activity intro = app.until("外滩");
        assertEquals("WeddingCouponDetailIntroActivity", intro.getClass().getSimpleName());
        assertTrue(JobSupport.texts(intro).toString(), JobSupport.shows(intro, "外滩"));
        assertTrue("its 抢订 can be reached", AppDriver.reachable(JobSupport.view(intro, "include_coupon_order_btn")));
        intro.finish();
        app.settle();
        assertTrue("抢订 can be reached", AppDriver.reachable(JobSupport.view(top, "include_coupon_order_btn")));
        JobSupport.click(top, "include_coupon_order_btn");
        app.settle();
        assertTrue(app.untilAsked("api.service.example/order/wedding/create"));
        // the success page knows no favourite state, so it offers no 收藏商家
        Activity success = app.until("抢订成功");
        assertFalse(JobSupport.texts(success).toString(), JobSupport.shows(success, "收藏商家"));
        // its recommendations are asked for the offer's merchant
        assertEquals("b201", app.param("api.service.example/app/app/recommend/v/2", "id"));
        // WeddingGetCouponActivity (nothing opens it) with the merchant's detail, the tips fetched by the launcher:
        // its 立即领取 confirms (SheYing_Order_Confirm 1), then orders
        app.home();
        Activity biz = app.bizDetail();
        java.lang.reflect.Field model = biz.getClass().getDeclaredField("bizDetail");
        model.setAccessible(true);
        Activity coupon = app.driver.open(new android.content.Intent(biz, com.torvara.android.view.wedding.WeddingGetCouponActivity.class).putExtra("data", (java.io.Serializable) model.get(biz)));
        assertTrue(JobSupport.texts(coupon).toString(), JobSupport.shows(coupon, "预订立减500元"));
        JobSupport.click(coupon, "get_now_btn");
        JobSupport.clickDialog("确认");
        app.settle();
        assertEquals("android_sh_13", app.param("api.service.example/order/wedding/create", "order_from"));
        Activity done = app.until("优惠券领好啦");
        assertTrue(JobSupport.texts(done).toString(), JobSupport.shows(done, "优惠券领好啦"));
    }

    /** W10: the 3-step order from torvara://hs/3Steps. */
    @Test
    public void w10ThreeSteps() throws Exception {
        app.driver.start("torvara://hs/3Steps");
        Activity top = app.settle();
        assertEquals("WeddingThreddStepActivity", top.getClass().getSimpleName());
        // 个性 starts ticked; a tap takes it off, and 中式 is taken instead (the remark names 中式 alone)
        android.view.ViewGroup styles = (android.view.ViewGroup) JobSupport.view(top, "style_gridview");
        View tick = styles.getChildAt(0).findViewById(com.torvara.android.hoteljingxuan.R.id.iv_selected_item_image_album);
        assertEquals(View.VISIBLE, tick.getVisibility());
        styles.getChildAt(0).findViewById(com.torvara.android.hoteljingxuan.R.id.iv_image_item_image_album).performClick();
        styles.getChildAt(1).findViewById(com.torvara.android.hoteljingxuan.R.id.iv_image_item_image_album).performClick();
        JobSupport.click(top, "btn_order");
        app.settle();
        assertTrue(app.untilAsked("n.weddingplanner.example/order"));
        assertEquals("App三步下单 (中式_0-13000+_不限)", app.param("n.weddingplanner.example/order", "remark"));
    }

    /** W11: the merchant's branches, on the map screen of its detail. */
    @Test
    public void w11Branches() throws Exception {
        Activity top = app.bizDetail();
        JobSupport.click(top, "infobar_map");
        top = app.settle();
        assertEquals("RouteNewActvity", top.getClass().getSimpleName());
        top = app.until("徐汇分店");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "徐汇分店"));
        int[] bar = new int[2];
        JobSupport.view(top, "map_nav").getLocationInWindow(bar);
        assertEquals("the title bar on top", 0, bar[1]);
    }
}
