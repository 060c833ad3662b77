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

/** A booking lead sent through BaseOrderActivity and its success page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BookingJobsTest {

    @After
    public void tearDown() {
        CardsPaySupport.signOut();
    }

    // K13 Booking lead and success page with recommendations (a hotel's date enquiry)
    @Test
    public void dateEnquiryLeadShowsRecommendations() throws Exception {
        AppDriver driver = new AppDriver();
        StubServer server = driver.pointAtStubServer();
        server.clearRequests();
        CardsPaySupport.signIn("10086");

        driver.start("torvara://hy/sj/detail?sid=h101");
        Activity hotel = driver.settle(2, 40);
        CardsPaySupport.tap(hotel, "档期查询");
        Activity dates = driver.settle(1, 30);
        assertEquals("HotelDateActivity", dates.getClass().getSimpleName());
        dates.findViewById(R.id.scan_hotel_btn).performClick();
        Activity success = driver.settle(2, 30);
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
}
