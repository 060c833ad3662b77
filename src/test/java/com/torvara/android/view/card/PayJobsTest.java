package com.torvara.android.view.card;

import static com.torvara.android.view.card.CardsPaySupport.tap;
import static com.torvara.android.view.card.CardsPaySupport.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Paying an order (PayActivity) through the payment stand-ins, which answer unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PayJobsTest extends SignedInJobsTest {

    @After
    @Override
    public void tearDown() {
        super.tearDown();
        WXAPIFactory.wxAppInstalledForTest = false;
        PayTask.paidForTest = false;
        for (Activity activity : driver.activities()) {
            activity.finish();
        }
    }

    /** The channel of the last payment request: the first one creates the pay order, later ones repay it. */
    private String lastPayMethod() {
        java.util.List<StubServer.Request> sent = server.requests("api.service.example/user/");
        return sent.get(sent.size() - 1).param("pay_method");
    }

    /** From the Me tab: 我的预约单, the hotel appointment's 发起付款 (金色大酒店, b301), a contract total, 下一步. */
    private Activity openPay() throws Exception {
        driver.start("torvara://tab/zs");
        JobSupport.click(driver.settle(1, 30), "homebtn_tab_more");
        JobSupport.clickText(driver.settle(1, 30), "我的预约单");
        JobSupport.clickText(driver.settle(1, 30), "发起付款");
        Activity firstPay = driver.settle(1, 30);
        JobSupport.type(firstPay, "total_money", "50000");
        driver.settle(1, 30);
        JobSupport.click(firstPay, "next_step");
        return driver.settle(1, 30);
    }

    // K8 Pay an order: Alipay answers unpaid, the screen says so and stays
    @Test
    public void alipayAnswerUnpaidIsShown() throws Exception {
        Activity pay = openPay();
        assertShows(pay, "金色大酒店");
        assertEquals("b301", server.requests("n.weddingplanner.example/order").get(0).param("hotel_id"));
        // a hotel's payment is offered no car coupon
        java.util.List<Activity> open = driver.activities();
        assertFalse(JobSupport.shows(open.get(open.size() - 2), "婚车立减券"));
        tap(pay, "确认支付");
        driver.settle(1, 30);
        assertEquals("ALIPAY", lastPayMethod());
        assertEquals("用户中途取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    // K8 Pay an order: WeChat Pay and UnionPay answer unpaid (cancelled)
    @Test
    public void weChatAndUnionPayAnswersUnpaidAreShown() throws Exception {
        WXAPIFactory.wxAppInstalledForTest = true;
        Activity pay = openPay();
        tap(pay, "微信支付");
        tap(pay, "确认支付");
        driver.settle(1, 30);
        assertEquals("WXPAY", lastPayMethod());
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());

        ShadowToast.reset(); // the UnionPay answer shows its own toast, not WeChat's left above
        tap(pay, "银联支付");
        tap(pay, "确认支付");
        driver.settle(1, 30);
        assertEquals("UNIONPAY", lastPayMethod());
        // the second payment pays the order the first one created
        assertEquals("20261216000888", server.requests("/user/createPay").get(0).param("outer_trade_no_list"));
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(pay.isFinishing());
    }

    // K9 POS barcode payment
    @Test
    public void posPaymentShowsTheBarcodeAndWaitsForThePayment() throws Exception {
        Activity pay = openPay();
        tap(pay, "POS机刷卡");
        tap(pay, "确认支付");
        Activity pos = driver.settle(4, 30);
        assertEquals("PosPayActivity", pos.getClass().getSimpleName());
        assertNotNull(pos.findViewById(R.id.barcode_image).getBackground());
        assertShows(pos, "POS20261216000888");
        // the screen polls every 2 s, settle's quiet span: settle may end as the first poll leaves
        for (int i = 0; i < 3 && server.requests("/new/pay/getpaystate").isEmpty(); i++) {
            driver.settle(1, 30);
        }
        assertEquals("20261216000888", server.requests("/new/pay/getpaystate").get(0).param("code"));
    }

    // K8 rule: only a paid answer closes the pay screen (the test sets the Alipay stand-in to paid)
    @Test
    public void paidAlipayAnswerClosesThePayScreen() throws Exception {
        PayTask.paidForTest = true;
        Activity pay = openPay();
        tap(pay, "确认支付");
        driver.settle(1, 30);
        assertTrue(pay.isFinishing());
    }

    // K8 rule: WeChat Pay needs WeChat on the phone; without it nothing is sent
    @Test
    public void weChatPayWithoutWeChatAsksToInstallIt() throws Exception {
        Activity pay = openPay();
        server.clearRequests();
        tap(pay, "微信支付");
        tap(pay, "确认支付");
        driver.settle(1, 30);
        assertEquals("您还未安装微信，请先安装", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests("api.service.example/user/").isEmpty());
    }
}
