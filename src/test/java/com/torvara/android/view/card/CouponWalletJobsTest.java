/*
 * Walks the coupon wallet opened by its deep link: its four kinds, the cash-back card list and
 * detail, the help screens, a card's city list, rebate cards and the user's coupons. It also fills
 * the cash-back form with a photo from the camera or the gallery. driver and server come from the
 * SignedInJobsTest superclass. Taps go through CardsPaySupport, and popups and dialogs are reached
 * through their own views. The nested content providers stand in for the media store and a
 * gallery, so the photo steps run without a real phone. The stub server records the requests that
 * the tests then check.
 */
package com.torvara.android.view.card;

import static com.torvara.android.view.card.CardsPaySupport.tap;
import static com.torvara.android.view.card.CardsPaySupport.assertShows;
import static com.torvara.android.view.card.CardsPaySupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.torvara.android.hoteljingxuan.R;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;

/** The coupon wallet (torvara://kq/list) and what it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CouponWalletJobsTest extends SignedInJobsTest {

    /** The cash-back cards' unused 婚宴酒店返现券, its 查看适用商户 and the dialog's 好: the card's city list. */
    private Activity openCardCities() throws Exception {
        // The filter view opens a PopupWindow, which is not in the activity's view tree, so the
        // tap at 212 searches the latest popup's content view instead.
        tap(openWallet(), "返现券");
        Activity list = driver.settle(1, 30);
        list.findViewById(R.id.chose_type_tv).performClick();
        driver.settle(1, 30);
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "未使用");
        tap(driver.settle(1, 30), "婚宴酒店返现券");
        tap(driver.settle(1, 30), "查看适用商户");
        driver.settle(1, 30);
        // The dialog has its own window, so the 好 tap looks in its decor view rather than in the
        // activity's.
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "好");
        Activity cities = driver.settle(1, 30);
        return cities;
    }

    /**
     * Each call starts the wallet afresh from the deep link and returns the activity that settle
     * hands back.
     */
    private Activity openWallet() throws Exception {
        driver.start("torvara://kq/list");
        return driver.settle(1, 30);
    }

    // K1 Coupon wallet hub
    @Test
    public void walletListsItsFourKinds() throws Exception {
        Activity hub = openWallet();
        assertShows(hub, "优惠券", "返现券", "礼券", "返点券");
        // 礼券 opens the gift coupons on their 已领取 tab
        tap(hub, "礼券");
        Activity gifts = driver.settle(1, 30);
        assertEquals("GiftZhuCeListActivity", gifts.getClass().getSimpleName());
        // The gift list must open on page index 1 of its ViewPager, not on the first page.
        assertEquals(1, ((android.support.v4.view.ViewPager) gifts.findViewById(R.id.view_pager)).getCurrentItem());
    }

    // K2 Cash-back cards with filter and detail
    @Test
    public void cashBackCardsOpenTheirDetail() throws Exception {
        tap(openWallet(), "返现券");
        Activity list = driver.settle(1, 30);
        assertEquals("CardsListActivity", list.getClass().getSimpleName());
        // Checks the user_id parameter of the first cardlist request the list made.
        assertEquals("10086", server.requests("/new/user/cardlist").get(0).param("user_id"));
        assertShows(list, "婚纱摄影返现券", "仅限上海拍婚纱照可用");

        tap(list, "婚纱摄影返现券");
        Activity detail = driver.settle(1, 30);
        assertEquals("CardDetailActivity", detail.getClass().getSimpleName());
        assertShows(detail, "每个有效订单限用一张", "申请返现");
    }

    // K2 rule: a user without cash-back cards is told so once
    @Test
    public void emptyCardListSaysSoOnce() throws Exception {
        // Replaces the card list answer with a successful body holding count 0 and no items.
        server.answer("api.service.example/new/user/cardlist", 200, "{\"code\":\"1\",\"msg\":\"成功\",\"data\":{\"count\":\"0\",\"items\":[]}}");
        tap(openWallet(), "返现券");
        Activity list = driver.settle(1, 30);
        // Exactly one occurrence is required, so a doubled empty message fails as surely as a
        // missing one. The assertion message lists all the texts shown.
        assertEquals(texts(list).toString(), 1, java.util.Collections.frequency(texts(list), "暂无返现券"));
    }

    // K4 Help texts
    @Test
    public void cardListLeadsToTheCardInstructions() throws Exception {
        tap(openWallet(), "返现券");
        tap(driver.settle(1, 30), "卡券说明");
        Activity help = driver.settle(1, 30);
        assertEquals("CardInstructionsActivity", help.getClass().getSimpleName());
        assertShows(help, "什么是卡券？");
        // the rebate cards' 说明 opens the coupon instructions
        tap(openWallet(), "返点券");
        tap(driver.settle(1, 30), "说明");
        Activity couponHelp = driver.settle(1, 30);
        assertEquals("CouponInstructionsActivity", couponHelp.getClass().getSimpleName());
        assertShows(couponHelp, "优惠券使用说明");
    }

    // C5 City for a card: a card for other cities than the user's lists them; the one picked becomes the city
    @Test
    public void cardForOtherCitiesListsThem() throws Exception {
        Activity cities = openCardCities();
        assertEquals("CityListCardActivity", cities.getClass().getSimpleName());
        assertShows(cities, "北京", "杭州");
        tap(cities, "杭州");
        assertEquals("HotelWeddingActivity", driver.settle(1, 30).getClass().getSimpleName());
        // Picking a city must both open the hotel screen and make the picked city the app's
        // current city.
        assertEquals("杭州", unnamed.AppConfig.getCurrentCity().getNameCn());
    }

    // C5 City for a card: its cities all with one initial (北京 bj, 保定 bd) are listed too
    @Test
    public void cardCitiesOfOneInitialAreListed() throws Exception {
        // Reads the stub server's cardlist file from the working directory and swaps 杭州/hz for
        // 保定/bd. The card then names two cities with the same initial.
        server.answer("api.service.example/new/user/cardlist", 200, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/api.service.example/new/user/cardlist.json")), "UTF-8").replace("\"杭州\"", "\"保定\"").replace("\"hz\"", "\"bd\""));
        Activity cities = openCardCities();
        assertEquals("CityListCardActivity", cities.getClass().getSimpleName());
        assertShows(cities, "北京", "保定");
    }

    // K5 Rebate cards: list, check and apply
    @Test
    public void rebateCardApplicationIsSent() throws Exception {
        tap(openWallet(), "返点券");
        Activity rebate = driver.settle(1, 30);
        // the rebate rate of 婚宴返点券 (percent 3 in the stand-in) with its unit
        assertShows(rebate, "婚宴返点券", "3%");

        tap(rebate, "申请返利");
        driver.settle(1, 30);
        // The 申请 confirmation lives in a dialog window, so the tap looks there. Both the check
        // request and the submit request must then reach the server.
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "申请");
        driver.settle(1, 30);
        assertFalse(server.requests("/new/user/checkCoupon").isEmpty());
        assertEquals("6001", server.requests("/new/user/subfanli").get(0).param("receive_id"));
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        // The earlier list activity is still usable, and its 审核中 tab must show the other rebate
        // card.
        tap(rebate, "审核中");
        assertShows(driver.settle(1, 30), "婚礼策划返点券");
    }

    // K12 My coupons
    @Test
    public void myCouponsComeFromTheUserCentre() throws Exception {
        tap(openWallet(), "优惠券");
        Activity coupons = driver.settle(1, 30);
        assertEquals("getCouponList", server.requests("my.weddingplanner.example/ucenterjsonp").get(0).param("act"));
        assertShows(coupons, "婚宴酒店优惠券", "婚宴酒店");
    }

    /** The phone's media scanner: Android hands it the camera's output file when the camera is asked for a photo. */
    public static class MediaScanner extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance. call stores the path here and
         * the camera step at 428 writes the photo to that path.
         */
        static String lastFile;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // The string argument is kept as the camera's output path. The same content URI is
            // then returned under both EXTRA_STREAM and "uri".
            lastFile = arg;
            Bundle out = new Bundle();
            Uri uri = Uri.parse("content://media/external/images/media/1");
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            out.putParcelable("uri", uri);
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returns true so the provider counts as loaded. The other overrides keep no data:
            // null cursors, null types and URIs, and 0 changed rows.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A gallery that has no row yet for the image picked from it. */
    public static class EmptyGallery extends MediaScanner {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A cursor with the requested columns but no rows, so the app finds no row for the
            // picked image.
            return new android.database.MatrixCursor(projection);
        }
    }

    // K3 rule: an image the gallery has no row for leaves the form without a photo (it crashed)
    @Test
    public void galleryImageWithoutRowLeavesNoPhoto() throws Exception {
        // Marks external storage as mounted so the form's photo path is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under the test authority that the result URI at 394 names, so the app's
        // lookup of the picked image reaches EmptyGallery.
        Robolectric.setupContentProvider(EmptyGallery.class, "com.torvara.test.gallery");
        tap(openWallet(), "返现券");
        tap(driver.settle(1, 30), "婚纱摄影返现券");
        tap(driver.settle(1, 30), "申请返现");
        tap(driver.settle(1, 30), "中国工商银行");
        Activity apply = driver.settle(1, 30);
        apply.findViewById(R.id.take_photo).performClick();
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册选择");
        // Robolectric records the gallery intent instead of starting it. The test then feeds back
        // an OK result carrying the image URI.
        ShadowActivity.IntentForResult gallery = shadowOf(apply).getNextStartedActivityForResult();
        shadowOf(apply).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.torvara.test.gallery/images/7")));
        // A hidden delete button shows that no photo was attached, and reaching this line shows
        // the result did not crash the form.
        assertEquals(View.GONE, apply.findViewById(R.id.delete).getVisibility());
    }

    // K3 Apply for cash-back with a photo
    @Test
    public void cashBackApplicationCarriesThePhoto() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registered under MediaStore.AUTHORITY, so the app's calls to the media store reach
        // MediaScanner and set lastFile.
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        tap(openWallet(), "返现券");
        tap(driver.settle(1, 30), "婚纱摄影返现券");
        tap(driver.settle(1, 30), "申请返现");
        tap(driver.settle(1, 30), "中国工商银行");
        Activity apply = driver.settle(1, 30);
        assertEquals("ApplyUseCouponActivity", apply.getClass().getSimpleName());
        // K4: the form's 返现说明 opens the disclaimer
        apply.findViewById(R.id.cashBack_statement).performClick();
        Activity statement = driver.settle(1, 30);
        assertShows(statement, "返现免责声明");
        // Closes the disclaimer and settles so the form is in front again before its fields are
        // filled.
        statement.finish();
        driver.settle(1, 30);
        ((EditText) apply.findViewById(R.id.alipay_acount_edit)).setText("6222020000000000000");
        ((EditText) apply.findViewById(R.id.alipay_user_name_edit)).setText("李明");
        // both filled fields show their clear buttons
        assertEquals(texts(apply).toString(), 2, java.util.Collections.frequency(texts(apply), "清除"));

        // the camera: it takes the photo into the file the app names and answers OK
        apply.findViewById(R.id.take_photo).performClick();
        // The chooser is a PopupWindow, so its 拍照 entry is found through the latest popup's
        // content view.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        tap(chooser.getContentView(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(apply).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A 300x200 solid blue bitmap is written as PNG to the path the app handed over, standing
        // in for the camera's capture. The quality value 100 has no effect for PNG.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(MediaScanner.lastFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The data intent is null, as for a capture written to a given file. The app must find the
        // photo at the path it chose.
        shadowOf(apply).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ((CheckBox) apply.findViewById(R.id.read_and_agree)).setChecked(true);
        tap(apply, "提交申请");
        driver.settle(1, 30);
        // The submit confirmation dialog's btn_ok sends the request, and settling lets it reach
        // the stub server.
        AppDriver.showingDialog().findViewById(R.id.btn_ok).performClick();
        driver.settle(1, 30);
        StubServer.Request sent = server.requests("/app/app/use-coupon/v/2").get(0);
        assertEquals("5002", sent.param("receive_id"));
        assertEquals("6222020000000000000", sent.param("bank_num"));
        assertEquals("工商银行", sent.param("bank_name"));
        // Only the prefix of the attachment parameter is checked, and the assertion message shows
        // its whole value.
        assertTrue(sent.param("attachment"), sent.param("attachment").startsWith("(file"));
    }
}
