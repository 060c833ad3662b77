package com.torvara.android.view.card;

import static com.torvara.android.view.card.CardsPaySupport.tap;
import static com.torvara.android.view.card.CardsPaySupport.assertShows;
import static com.torvara.android.view.card.CardsPaySupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torvara.android.hoteljingxuan.R;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Calendar;

/** Wedding cars (torvara://hc/sj/list, hc/sj/detail). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WeddingCarJobsTest extends SignedInJobsTest {

    /** The car list, a car's detail, the car put in the cart from the style dialog, then the cart. */
    private Activity cartWithACar() throws Exception {
        driver.start("torvara://hc/sj/list");
        Activity list = driver.settle(2, 30);
        assertEquals("WeddingCarListActivity", list.getClass().getSimpleName());
        assertShows(list, "劳斯莱斯幻影", "奔驰S级");
        // the brand filter asks the list again for the brand picked
        list.findViewById(R.id.sortText1).performClick();
        driver.settle(1, 30);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "奔驰");
        driver.settle(1, 30);
        assertEquals("b2", server.requests("/new/hunche/list").get(1).param("brand"));

        tap(list, "奔驰S级");
        Activity detail = driver.settle(1, 30);
        assertEquals("802", server.requests("/new/hunche/detail").get(0).param("id"));
        // the package: the car itself as head car (1800) and 4 follow cars at 600, at 88%
        assertShows(detail, "奔驰S级", "¥3700");

        assertTrue("加入购物车 can be reached", AppDriver.reachable(detail.findViewById(R.id.add_shopcart_btn)));
        tap(detail, "加入购物车");
        driver.settle(1, 30);
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "加入购物车");
        driver.settle(1, 30);
        tap(detail, "购物车");
        Activity cart = driver.settle(1, 30);
        assertEquals("WeddingCarShopcartActivity", cart.getClass().getSimpleName());
        assertShows(cart, "奔驰S级");
        // the swipe-to-delete guide shows on the first cart only
        cart.finish();
        tap(detail, "购物车");
        cart = driver.settle(1, 30);
        assertEquals(android.view.View.GONE, cart.findViewById(R.id.shopcart_del_guide).getVisibility());
        tap(cart, "+");
        tap(cart, "去结算");
        Activity order = driver.settle(1, 30);
        assertEquals("WeddingCarCreateOrderActivity", order.getClass().getSimpleName());
        return order;
    }

    // K15 Wedding cars: list with filters, detail, cart, order (paid through the stand-in, which answers unpaid)
    @Test
    public void listDetailCartAndOrder() throws Exception {
        Activity order = cartWithACar();
        ((EditText) order.findViewById(R.id.et_order_name)).setText("李明");
        ((EditText) order.findViewById(R.id.et_order_mobile)).setText("13800000000");
        order.findViewById(R.id.select_date_btn).performClick();
        driver.settle(1, 30);
        // the 5th of next month (whatever day the test runs on; in December, across the year's turn)
        View calendar = AppDriver.showingDialog().getWindow().getDecorView();
        tap(calendar, "›");
        ViewPager months = (ViewPager) ((ViewGroup) calendar.findViewById(R.id.calendarView)).getChildAt(2);
        for (int i = 0; i < months.getChildCount(); i++) {
            if (months.getChildAt(i).getLeft() == months.getCurrentItem() * months.getWidth()) {
                tap(months.getChildAt(i), "5");
            }
        }
        tap(calendar, "确定");
        driver.settle(1, 30);
        order.findViewById(R.id.select_addr_btn).performClick();
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "确定");
        order.findViewById(R.id.settlement_btn).performClick();
        Activity pay = driver.settle(1, 30);
        assertEquals(ShadowToast.getTextOfLatestToast(), "PayActivity", pay.getClass().getSimpleName());
        tap(pay, "确认支付");
        driver.settle(1, 30);
        StubServer.Request created = server.requests("/new/hunche/order_create").get(0);
        assertEquals("ALIPAY", created.param("pay_method"));
        assertEquals("李明", created.param("name"));
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-5", created.param("demand_date"));
        // the car is sent as the id of its style and colour, which no other car or follow car shares
        assertTrue(created.param("extra"), created.param("extra").contains("\"colorId\":\"c8021\""));
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        // the booking sent on the way to pay costs both cars, as the detail's own booking counts them
        StubServer.Request booking = server.requests("weddingplanner.example/order").stream()
                .filter(r -> r.param("order_from").endsWith("_42")).findFirst().get();
        assertEquals("{\"Total\":\"2辆车\",\"Cost\":\"3600.0元\"}", booking.param("remark"));
    }

    // K15 a car's 立即预订, then 免费咨询 in single-car mode, books a consultation; the success page follows (K13)
    @Test
    public void carConsultationOpensTheSuccessPage() throws Exception {
        driver.start("torvara://hc/sj/detail?sid=802");
        tap(driver.settle(1, 30), "立即预订");
        driver.settle(1, 30);
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "免费咨询");
        Activity success = driver.settle(1, 30);
        assertEquals("FragmentContainerActivity", success.getClass().getSimpleName());
        assertShows(success, "我们正在为您预约");
    }

    // K10 Choose a coupon for an order (the discount row of the car order)
    @Test
    public void orderCouponIsChosen() throws Exception {
        Activity order = cartWithACar();
        assertEquals("hunche", server.requests("/new/pay/discount").get(0).param("service_type"));
        tap(order, "婚车立减券");
        Activity coupons = driver.settle(1, 30);
        assertEquals("SelectCouponActivity", coupons.getClass().getSimpleName());
        tap(coupons, "婚车满千减百");
        driver.settle(1, 30);
        assertShows(order, "婚车满千减百", "-¥100");
    }

    // K10 a balance of 50.5 with a coupon of 100 takes 150.5 off the order, cents and all
    @Test
    public void balanceAndCouponKeepTheCents() throws Exception {
        String hunche = new String(Files.readAllBytes(Paths.get(
                "stubs/server/data/api.service.example/new/pay/discount/service_type=hunche.json")), StandardCharsets.UTF_8);
        server.answer("api.service.example/new/pay/discount", 200,
                hunche.replace("\"discountMoney\": \"50\"", "\"discountMoney\": \"50.5\""));
        try {
            Activity order = cartWithACar();
            tap(order, "婚车立减券");
            tap(driver.settle(1, 30), "婚车满千减百");
            driver.settle(1, 30);
            // 3600 for the two cars, less 50.5 and 100
            assertShows(order, "-¥50.5", "-¥100", "实付金额:¥3449.5");
        } finally {
            server.clearAnswers();
        }
    }
}
