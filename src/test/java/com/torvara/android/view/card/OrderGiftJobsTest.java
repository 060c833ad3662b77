/*
 * Drives the order-gift screens under Robolectric against a stub server, checking the screens
 * reached and the requests the server recorded. Each test makes its own AppDriver, points it at
 * the stub server, clears recorded requests and signs in a user, and tearDown signs out again.
 * filledForm builds a complete application by calling takePhoto for each photo button. takePhoto
 * is snapPhoto followed by a settle. Stopping at snapPhoto lets a test act while the new photo's
 * upload has not yet begun.
 */
package com.torvara.android.view.card;

import static com.torvara.android.view.card.CardsPaySupport.tap;
import static com.torvara.android.view.card.CardsPaySupport.assertShows;
import static com.torvara.android.view.card.CardsPaySupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Arrays;

/** The order gift (torvara://libao/dingdanli). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OrderGiftJobsTest {

    /**
     * Undoes the signIn that every test makes; JUnit runs it after each test, including one that
     * fails.
     */
    @After
    public void tearDown() {
        CardsPaySupport.signOut();
    }

    // K14 Order gift: home with the applications, detail, delivery address
    @Test
    public void applicationsDetailAndAddress() throws Exception {
        AppDriver driver = new AppDriver();
        StubServer server = driver.pointAtStubServer();
        // Clearing first means index 0 of any requests(...) list is the first request this test
        // caused.
        server.clearRequests();
        CardsPaySupport.signIn("10086");

        driver.start("torvara://libao/dingdanli");
        Activity home = driver.settle(1, 30);
        assertEquals("OrderGiftMainActivity", home.getClass().getSimpleName());
        assertShows(home, "外滩花园酒店", "审核中", "静安香格里拉", "填写收货地址");

        tap(home, "外滩花园酒店");
        Activity detail = driver.settle(1, 30);
        // The detail request carries the order id of the tapped application, so the tap opened the
        // matching detail.
        assertEquals("OG1001", server.requests("/ordergift/detail").get(0).param("order_id"));
        assertShows(detail, "97760");
        assertTrue("收货地址 can be reached", AppDriver.reachable(detail.findViewById(R.id.consignee_address)));
        // An application still under review hides its success panel.
        assertEquals(android.view.View.GONE, detail.findViewById(R.id.apply_success_container).getVisibility());
        detail.findViewById(R.id.orderimg_container).performClick();
        Activity image = driver.settle(1, 30);
        assertEquals("OrderGiftBigImgActivity", image.getClass().getSimpleName());
        // The image address is built on server.baseUrl(), so it only matches while the app points
        // at the stub server.
        assertEquals(server.baseUrl() + "/images/pay_OG1001.png", image.getIntent().getStringExtra("key_url"));
        // Both screens are closed so that the next tap lands on the order-gift home again.
        image.finish();
        detail.finish();
        // the approved application still waiting for its address shows none
        tap(home, "静安香格里拉");
        // settle returns the screen just opened: the approved application's detail, which has no
        // address yet and hides the address block.
        assertEquals(android.view.View.GONE, driver.settle(1, 30).findViewById(R.id.address_container).getVisibility());

        tap(home, "填写收货地址");
        Activity address = driver.settle(1, 30);
        ((EditText) address.findViewById(R.id.edit_name)).setText("李明");
        ((EditText) address.findViewById(R.id.edit_phone)).setText("13800000000");
        ((EditText) address.findViewById(R.id.edit_address)).setText("中山东一路1号");
        address.findViewById(R.id.btn_submit).performClick();
        driver.settle(1, 30);
        // The first address-create request since clearRequests holds the form fields and the id of
        // the application being answered.
        StubServer.Request sent = server.requests("/ordergift/address/create").get(0);
        assertEquals("AP1002", sent.param("apply_id"));
        assertEquals("中山东一路1号", sent.param("address"));
    }

    // K14 Order gift: apply with the contract and ID card photos (uploaded to OSS)
    @Test
    public void applicationWithPhotos() throws Exception {
        AppDriver driver = new AppDriver();
        StubServer server = driver.pointAtStubServer();
        server.clearRequests();
        // Signs in a different user from the first test.
        CardsPaySupport.signIn("20002");
        Activity form = filledForm(driver);
        tap(form, "下一步");
        Activity address = driver.settle(1, 30);
        // There are exactly two uploads under the ordergift path, one for the contract photo and
        // one for the ID card photo, and both finish before the form is submitted.
        assertEquals(2, server.requests("aliyuncs.com/ordergift/").size());
        StubServer.Request sent = server.requests("/ordergift/submit").get(0);
        assertEquals("AO3001", sent.param("appoint_order_id"));
        // The value is passed as the message, so a failure shows the object path that was actually
        // sent.
        assertTrue(sent.param("pay_image"), sent.param("pay_image").startsWith("ordergift/invoice/"));
        assertTrue(sent.param("identity_img"), sent.param("identity_img").startsWith("ordergift/identity/"));
        assertEquals("OrderGiftAddressSubmitActivity", address.getClass().getSimpleName());
    }

    // K14 rule: a contract photo taken again after a delete waits for its own upload (the deleted
    // photo's address was sent)
    @Test
    public void retakenPhotoWaitsForItsUpload() throws Exception {
        AppDriver driver = new AppDriver();
        StubServer server = driver.pointAtStubServer();
        server.clearRequests();
        CardsPaySupport.signIn("20002");
        Activity form = filledForm(driver);
        // The delete button sits inside the photo button's own view, so it is looked up from
        // there.
        form.findViewById(R.id.btn_add_order_photo).findViewById(R.id.del_button).performClick();
        // snapPhoto, not takePhoto: 下一步 is tapped while the new photo's upload is still pending.
        snapPhoto(driver, form, R.id.btn_add_order_photo);
        tap(form, "下一步");
        // The toast is read before settling, while the upload is still outstanding.
        assertEquals("图片上传中，请稍后", ShadowToast.getTextOfLatestToast());
        driver.settle(1, 30);
        // Three uploads means the two from filledForm plus the retaken photo. The missing submit
        // shows that 下一步 sent nothing, not even the deleted photo's address.
        assertEquals(3, server.requests("aliyuncs.com/ordergift/").size());
        assertTrue(server.requests("/ordergift/submit").isEmpty());
    }

    /** The application form with every field filled and both photos taken and uploaded. */
    private static Activity filledForm(AppDriver driver) throws Exception {
        // Mounted external storage and the MediaScanner provider under MediaStore.AUTHORITY let
        // the camera flow create its file, which snapPhoto later writes through
        // MediaScanner.lastFile.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(CouponWalletJobsTest.MediaScanner.class, MediaStore.AUTHORITY);

        driver.start("torvara://libao/dingdanli");
        tap(driver.settle(1, 30), "申请订单礼");
        Activity form = driver.settle(1, 30);
        assertEquals("OrderGiftSubmitActivity", form.getClass().getSimpleName());

        form.findViewById(R.id.edit_hotel).performClick();
        // The hotel picker is started for a result, and Robolectric does not deliver results
        // between activities on its own. The intent is captured here and its result is handed back
        // to the form at the receiveResult line below.
        ShadowActivity.IntentForResult pickHotel = shadowOf(form).getNextStartedActivityForResult();
        Activity hotels = driver.settle(1, 30);
        tap(hotels, "外滩花园酒店");
        // The form receives the hotel screen's result code and intent, as if the picker had
        // returned to it.
        shadowOf(form).receiveResult(pickHotel.intent, shadowOf(hotels).getResultCode(), shadowOf(hotels).getResultIntent());

        ((EditText) form.findViewById(R.id.edit_desk_count)).setText("20");
        ((EditText) form.findViewById(R.id.edit_desk_price)).setText("4888");
        ((EditText) form.findViewById(R.id.edit_total_amount)).setText("97760");
        ((EditText) form.findViewById(R.id.edit_user_name)).setText("李明");
        ((EditText) form.findViewById(R.id.edit_phone)).setText("13800000000");
        ((EditText) form.findViewById(R.id.edit_id_card)).setText("310101199001011234");
        android.widget.TextView date = form.findViewById(R.id.text_date);
        // The date field counts as labelled if it shows either text or a hint.
        assertTrue("the date field shows a word before a date is picked", date.getText().length() > 0
                || (date.getHint() != null && date.getHint().length() > 0));
        date.performClick();
        // Confirms the date dialog with the date it opens on.
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "确定");
        assertTrue("合同图片 can be reached", AppDriver.reachable(form.findViewById(R.id.btn_add_order_photo)));
        // The button's visible texts must be exactly the single label 上传合同.
        assertEquals("before a photo the contract photo button says what it adds, not 删除", Arrays.asList("上传合同"),
                AppDriver.visibleTexts(form.findViewById(R.id.btn_add_order_photo)));
        takePhoto(driver, form, R.id.btn_add_order_photo);
        takePhoto(driver, form, R.id.btn_add_idcard_photo);

        return form;
    }

    /** The photo menu's camera: the photo is taken into the file the app names and the camera answers OK. */
    private static void takePhoto(AppDriver driver, Activity form, int button) throws Exception {
        snapPhoto(driver, form, button);
        driver.settle(1, 30);
    }

    /** takePhoto up to the camera's answer, before the app has run on (its upload not begun). */
    private static void snapPhoto(AppDriver driver, Activity form, int button) throws Exception {
        form.findViewById(button).performClick();
        driver.settle(1, 30);
        tap(AppDriver.showingDialog().getWindow().getDecorView(), "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // Any decodable image serves here, so a plain green 300 by 200 PNG is written into the
        // file the app named for the camera.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(CouponWalletJobsTest.MediaScanner.lastFile)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // RESULT_OK comes with null data because the photo is delivered through the file, not
        // through the intent.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }
}
