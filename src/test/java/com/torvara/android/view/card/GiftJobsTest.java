package com.torvara.android.view.card;

import static com.torvara.android.view.card.CardsPaySupport.tap;
import static com.torvara.android.view.card.CardsPaySupport.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.hoteljingxuan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Coupons and gift packs offered by businesses, the gift centre and the order-gift gift list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GiftJobsTest extends SignedInJobsTest {

    // K6 Claim a merchant coupon (the coupon row of a wedding car)
    @Test
    public void merchantCouponIsClaimed() throws Exception {
        driver.start("torvara://hc/sj/detail?sid=801");
        Activity detail = driver.settle(1, 30);
        detail.findViewById(R.id.coupon).performClick();
        driver.settle(1, 30);
        Activity coupons = driver.top();
        assertEquals("CouponDialogActivity", coupons.getClass().getSimpleName());
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "领取");
        driver.settle(1, 30);
        assertEquals("C8101", server.requests("/new/user/receivecoupon").get(0).param("coupon_id"));
        assertEquals("领取成功，可在我的卡券包中查看", ShadowToast.getTextOfLatestToast());
    }

    // K7 Claim a gift pack (the gift row of a hotel's detail opens the dialog)
    @Test
    public void hotelGiftPackIsClaimed() throws Exception {
        driver.start("torvara://hy/sj/detail?sid=h101");
        Activity detail = driver.settle(1, 30);
        tap(detail, "到店礼");
        driver.settle(1, 30);
        assertTrue(AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView()).containsAll(Arrays.asList("礼", "到店即送精美喜糖")));
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "立即领取礼包");
        driver.settle(1, 30);
        assertEquals("金色大酒店App婚宴礼包领取", server.requests("n.weddingplanner.example/order").get(0).param("remark"));
        assertEquals("礼包领取成功，商家会尽快联系您", ShadowToast.getTextOfLatestToast());
    }

    // K7 Gift list of the order gift (its link opens GiftListActivity)
    @Test
    public void orderGiftGiftListIsShown() throws Exception {
        driver.start("torvara://libao/dingdanli");
        Activity home = driver.settle(1, 30);
        tap(home, "查看礼品单");
        Activity gifts = driver.settle(1, 30);
        assertEquals("GiftListActivity", gifts.getClass().getSimpleName());
        assertShows(gifts, "1.双人床品四件套", "2.情侣水杯", "3.婚礼喜糖礼盒");
    }

    // K11 Gift centre and gift coupons, then the interest survey after the first grab (K7)
    @Test
    public void giftCouponIsGrabbedFromTheGiftCentre() throws Exception {
        driver.start("torvara://libao/list");
        Activity centre = driver.settle(1, 30);
        centre.findViewById(R.id.gift_center_icon3).performClick();
        Activity giftCoupons = driver.settle(1, 30);
        assertShows(giftCoupons, "婚宴酒店", "婚纱摄影");
        tap(giftCoupons, "立即领取");
        Activity survey = driver.settle(3, 30);
        assertEquals("7001", server.requests("/new/user/grabcoupon").get(0).param("coupon_id"));
        assertEquals("SurveyDialogActivity", survey.getClass().getSimpleName());
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "婚车");
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "确定");
        driver.settle(1, 30);
        // the choice as tapped; the signed-in save to the same path (its content wrapped) may arrive first
        assertTrue(server.requests("/new/app/interestcontent").stream().anyMatch(r -> "婚车".equals(r.param("content"))));
        // the grab reloads the grabbed tab; a coupon there opens its detail
        assertEquals(2, server.requests("/new/user/giftcoupons").size());
        tap(giftCoupons.findViewById(R.id.top_indicator), "已领取");
        driver.settle(1, 30);
        tap(giftCoupons, "婚礼策划礼券");
        assertShows(driver.settle(1, 30), "800元兑换券", "卡号: LQ20261201");
    }
}
