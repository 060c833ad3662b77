/*
 * Drives the app from a hotel detail deep link through its date enquiry to the order call and the
 * success page, using the stub server and the shared helpers in CardsPaySupport. The first test
 * checks the order request, the recommendation request and the success page's taps. The second
 * stubs a refused order and checks that the refusal toast appears and the user's order flag stays
 * unset. Each test signs in first, and tearDown signs out afterwards so the app database shared
 * across tests starts clean.
 */
package com.torvara.android.view.card;

import static com.torvara.android.view.card.CardsPaySupport.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import unnamed.PreferenceStore;

/** A booking lead sent through BaseOrderActivity and its success page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingJobsTest {

    @After
    public void tearDown() {
        // Runs after every test, even a failing one, so the next test finds no user, no cart and
        // no kept wedding dates.
        CardsPaySupport.signOut();
    }

    // K13 Booking lead and success page with recommendations (a hotel's date enquiry)
    @Test
    public void dateEnquiryLeadShowsRecommendations() throws Exception {
        AppDriver driver = new AppDriver();
        StubServer server = driver.pointAtStubServer();
        // Drops requests recorded earlier, so get(0) below refers to this test's own order and
        // detail calls.
        server.clearRequests();
        CardsPaySupport.signIn("10086");

        driver.start("torvara://hy/sj/detail?sid=h101");
        Activity hotel = driver.settle(2, 40);
        CardsPaySupport.tap(hotel, "档期查询");
        Activity dates = driver.settle(1, 30);
        assertEquals("HotelDateActivity", dates.getClass().getSimpleName());
        dates.findViewById(R.id.scan_hotel_btn).performClick();
        Activity success = driver.settle(2, 30);
        // Only the first recorded order request is checked, and it must carry act=createorder.
        assertEquals("createorder", server.requests("n.weddingplanner.example/order").get(0).param("act"));
        assertFalse(server.requests("/app/app/recommend/v/2").isEmpty());
        assertShows(success, "我们正在为您查询该商家档期", "滨江婚礼会所", "罗马假日婚纱");
        CardsPaySupport.tap(success, "花嫁婚礼策划");
        driver.settle(1, 30);
        assertEquals(200, server.requests("/new/hunqing/detail_2").get(0).status);
        // a recommended hotel opens its own detail
        CardsPaySupport.tap(success, "滨江婚礼会所");
        assertShows(driver.settle(1, 30), "滨江婚礼会所");
    }

    // K13 rule: a lead the server refuses shows its message and does not mark the user as having ordered
    @Test
    public void refusedLeadMarksNoOrder() throws Exception {
        AppDriver driver = new AppDriver();
        StubServer server = driver.pointAtStubServer();
        CardsPaySupport.signIn("10086");
        // The stub answers with HTTP 200 but code -1, so the refusal sits in the body and its msg
        // is the text the toast must show.
        server.answer("n.weddingplanner.example/order", 200, "{\"code\":\"-1\",\"msg\":\"手机号不正确\"}");

        driver.start("torvara://hy/sj/detail?sid=h101");
        CardsPaySupport.tap(driver.settle(2, 40), "档期查询");
        driver.settle(1, 30).findViewById(R.id.scan_hotel_btn).performClick();
        driver.settle(1, 30);
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        // The flag is read under the user id with false as the default, so the check passes when
        // the key is missing and when it was written false.
        assertFalse(PreferenceStore.getInstance("user_order_flag").getBoolean("10086", false));
    }
}
