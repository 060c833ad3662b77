package com.torvara.android.view.invitations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.model.invitations.newcard.CardListModel;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.view.invitations.service.PlayMusicService;
import com.torvara.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The e-invitation jobs I1 to I11 of shared/JOBS.md, from torvara://tool/xt (or the screen that
 * opens each), on the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvitationJobsTest {

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    /** The card home, opened as the helper tab's "喜帖" tool link opens it. */
    private Activity index() throws Exception {
        app.driver.start("torvara://tool/xt");
        Activity top = app.settle();
        assertEquals("InvitationIndexActivity", top.getClass().getSimpleName());
        return top;
    }

    private static GridView cards(Activity index) {
        return (GridView) JobSupport.view(index, "invitation_cards_gridView");
    }

    /** The tile of the grid at position (0 is the "create" tile), laid out or built by the adapter. */
    private static View tile(GridView grid, int position) {
        View child = grid.getChildAt(position - grid.getFirstVisiblePosition());
        return child != null ? child : grid.getAdapter().getView(position, null, grid);
    }

    /** The card editor of the user's first card, opened by tapping it on the card home. */
    private Activity editor() throws Exception {
        Activity index = index();
        tile(cards(index), 1).performClick();
        Activity top = app.settle();
        assertEquals("EditInvitationActivity", top.getClass().getSimpleName());
        return top;
    }

    private Activity back(Activity finishing) throws InterruptedException {
        finishing.finish();
        return app.settle();
    }

    /** What the system does when a screen started for a result finishes: hand its result back. */
    private static void returnResult(Activity from, Activity to, int requestCode) throws Exception {
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(to, requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** I1: the card home lists the user's cards and the unread replies; a card is deleted. */
    @Test
    public void i1CardHome() throws Exception {
        Activity top = index();
        assertEquals("20002", app.param("api.service.example/new/card/getcard", "uid"));
        GridView grid = cards(top);
        assertEquals(4, grid.getAdapter().getCount()); // the create tile and three cards
        assertEquals("3", ((TextView) JobSupport.view(top, "tip_tv")).getText().toString());
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "农历四月十五(周四)")); // 2027-05-20

        View del = tile(grid, 1).findViewById(top.getResources().getIdentifier("del_view", "id", top.getPackageName()));
        View card = tile(grid, 1).findViewById(top.getResources().getIdentifier("cardview", "id", top.getPackageName()));
        assertTrue("the delete mark is drawn over the card, not under it", del.getZ() >= card.getZ());
        del.performClick();
        positive();
        app.settle();
        assertEquals("9001", app.param("api.service.example/new/card/delcard", "id"));
        assertEquals(3, grid.getAdapter().getCount());
    }

    /** I2: the create tile opens the template list; the older pager list shows the same templates. */
    @Test
    public void i2PickTemplate() throws Exception {
        Activity index = index();
        tile(cards(index), 0).performClick();
        Activity top = app.settle();
        assertEquals("InvitationCardListActivityV2", top.getClass().getSimpleName());
        assertTrue(app.asked("api.service.example/new/card/getparttemplate"));
        RecyclerView list = (RecyclerView) JobSupport.view(top, "rv_invitation_list");
        assertTrue(list.getAdapter().getItemCount() >= 6);

        // InvitationCardListActivity: nothing in the app opens it, so it is opened by hand
        Activity old = app.open("com.torvara.android.view.invitations.InvitationCardListActivity");
        app.settle();
        ViewPager pager = (ViewPager) JobSupport.view(old, "createWeddingCardViewerPager");
        assertEquals(6, pager.getAdapter().getCount());
    }

    /** I3: a template's preview offers "开始创建"; a card's preview sends it through the share panel. */
    @Test
    public void i3PreviewAndSend() throws Exception {
        Activity index = index();
        tile(cards(index), 0).performClick();
        Activity list = app.settle();
        RecyclerView templates = (RecyclerView) JobSupport.view(list, "rv_invitation_list");
        View first = templates.findViewHolderForAdapterPosition(0).itemView;
        first.findViewById(list.getResources().getIdentifier("ll_invitation_content", "id", list.getPackageName())).performClick();
        Activity preview = app.settle();
        assertEquals("PreviewWebViewActivity", preview.getClass().getSimpleName());
        assertTrue(JobSupport.texts(preview).toString(), JobSupport.shows(preview, "喜帖预览"));
        assertTrue(JobSupport.shows(preview, "开始创建"));
        String page = shadowOf((android.webkit.WebView) JobSupport.view(preview, "faq_webview")).getLastLoadedUrl();
        assertTrue(page, page.startsWith(app.server.baseUrl() + "/card/preview/301.html?")); // the template's own preview

        back(preview);
        back(list);
        Activity editor = editor();
        JobSupport.click(editor, "see_layout");
        Activity cardPreview = app.settle();
        assertEquals("PreviewWebViewActivity", cardPreview.getClass().getSimpleName());
        assertTrue(JobSupport.shows(cardPreview, "发送"));
        page = shadowOf((android.webkit.WebView) JobSupport.view(cardPreview, "faq_webview")).getLastLoadedUrl();
        assertTrue(page, page.startsWith("http://m.service.example/card/preview?tid=301&uid=20002&id=9001&")); // the card's own page
        JobSupport.click(cardPreview, "right_text");
        app.settle();
        android.widget.PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("share panel", panel);
        assertTrue(panel.isShowing());
        ((View) AppDriver.findText(panel.getContentView(), t -> t.equals("短信")).getParent()).performClick();
        app.settle();
        String sms = shadowOf(cardPreview).getNextStartedActivityForResult().intent.getStringExtra("sms_body");
        assertTrue(sms, sms.endsWith("?tid=301&uid=20002&id=9001&utm_source=SNS&utm_medium=share")); // the card's own link
    }

    /** I4: a new user's wedding info: names, date picker, venue by POI search, then the card is built. */
    @Test
    public void i4WeddingInfo() throws Exception {
        app.server.answer("api.service.example/new/card/getcard", 200,
                "{\"code\":\"1\",\"data\":{\"unread_count\":\"0\",\"list\":[]}}");
        Activity index = index();
        tile(cards(index), 0).performClick();
        Activity list = app.settle();
        RecyclerView templates = (RecyclerView) JobSupport.view(list, "rv_invitation_list");
        templates.findViewHolderForAdapterPosition(0).itemView
                .findViewById(list.getResources().getIdentifier("ll_invitation_content", "id", list.getPackageName())).performClick();
        Activity preview = app.settle();
        JobSupport.click(preview, "right_text"); // 开始创建
        Activity info = app.settle();
        assertEquals("EditInvitationInfoActivity", info.getClass().getSimpleName());

        ((EditText) JobSupport.view(info, "edit_groom_name")).setText("张伟");
        ((EditText) JobSupport.view(info, "edit_bride_name")).setText("李娜");
        JobSupport.click(info, "edit_wedding_time");
        Activity picker = app.settle();
        assertEquals("InvitationDatePickerActivity", picker.getClass().getSimpleName());
        pickDate(2027, 2, 6); // the Spring Festival, 正月初一
        JobSupport.clickDialog("确定");
        app.settle();
        returnResult(picker, info, 2);
        String time = ((TextView) JobSupport.view(info, "edit_wedding_time")).getText().toString();
        assertTrue(time, time.matches("\\d{4}年\\d{2}月\\d{2}日 \\d{2}:\\d{2}"));

        ((EditText) JobSupport.view(info, "edit_hotel_address")).setText("花园酒店");
        JobSupport.click(info, "location_layout");
        Activity search = app.until("上海花园酒店"); // the map search and the card build below answer from threads settle does not watch
        assertEquals("SearchHotelActivity", search.getClass().getSimpleName());
        assertEquals("花园酒店", app.param("restapi.amap.example/place/search", "keywords"));
        ListView hotels = (ListView) JobSupport.view(search, "searchHotelListview");
        assertEquals(4, hotels.getAdapter().getCount());
        hotels.performItemClick(hotels.getAdapter().getView(0, null, hotels), 0, 0);
        JobSupport.click(search, "btn_ok");
        app.settle();
        returnResult(search, info, 1);
        assertEquals("已定位", ((TextView) JobSupport.view(info, "label_hotel_location")).getText().toString());

        ((EditText) JobSupport.view(info, "edit_hotel_address")).setText("上海花园酒店");
        JobSupport.click(info, "btn_save");
        Activity render = app.until("我的喜帖");
        assertEquals("RenderPageEditActivity", render.getClass().getSimpleName());
        CardListModel card = (CardListModel) render.getIntent().getSerializableExtra("param_cardlist_model");
        assertEquals("张伟", card.getPageModels().get(0).getTxtModels().get(0).getContent());
        assertEquals("上海花园酒店", card.getPageModels().get(0).getTxtModels().get(4).getContent());
        assertEquals("农历正月初一(周六)", card.getPageModels().get(0).getTxtModels().get(3).getContent());
    }

    /** I5: the cover page gets a new photo, which goes up through OSS before the card is saved. */
    @Test
    public void i5EditPageAndSave() throws Exception {
        Activity editor = editor();
        ViewGroup page = (ViewGroup) JobSupport.view(editor, "edit_layout");
        page.performClick();
        Activity render = app.settle();
        assertEquals("RenderPageEditActivity", render.getClass().getSimpleName());

        Object renderView = field(render, "renderView");
        List<?> controllers = (List<?>) field(renderView, "imageControllerList");
        ((ViewGroup) controllers.get(0)).getChildAt(0).performClick(); // the photo slot's "replace" button
        Activity picks = app.settle();
        assertEquals("SelectPicsActivity", picks.getClass().getSimpleName());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "wedding_photo.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff3366);
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ArrayList<String> chosen = new ArrayList<String>();
        chosen.add(photo.getAbsolutePath());
        picks.setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", chosen));
        picks.finish();
        returnResult(picks, render, 2);

        app.server.clearRequests();
        JobSupport.clickText(render, "保存");
        app.untilAsked("api.service.example/new/card/savecard"); // the photos go up on the upload SDK's threads, which settle does not watch
        Activity top = app.driver.settle(4, 60);
        boolean put = false;
        for (StubServer.Request r : app.server.requests()) {
            put |= "PUT".equals(r.method);
        }
        assertTrue("OSS upload: " + app.server.requests(), put);
        assertEquals("9001", app.param("api.service.example/new/card/savecard", "id"));
        String template = app.param("api.service.example/new/card/savecard", "template");
        assertFalse(template.contains("cards/301/cover.jpg")); // the cover keeps the uploaded photo, not the old one
        assertSame(editor, top); // the save returns to the card's open editor
    }

    /** I6: the card editor: pages with the add-page slot last, music, reorder and preview screens. */
    @Test
    public void i6CardEditor() throws Exception {
        Activity editor = editor();
        ViewPager pager = (ViewPager) JobSupport.view(editor, "createWeddingCardViewerPager");
        assertEquals(5, pager.getAdapter().getCount()); // four pages and the add-page slot
        pager.setCurrentItem(4, false);
        app.settle();
        assertTrue(JobSupport.texts(editor).toString(), JobSupport.shows(editor, "添加拼图"));
        pager.setCurrentItem(3, false);
        app.settle();
        assertTrue(JobSupport.shows(editor, "期待您的光临")); // the last page is a card page, not the slot

        JobSupport.click(editor, "music_layout");
        assertEquals("SelectMusicActivity", app.settle().getClass().getSimpleName());
        back(app.driver.top());
        JobSupport.click(editor, "shanchu_layout");
        assertEquals("InvitationDSPActivity", app.settle().getClass().getSimpleName());
        back(app.driver.top());
        JobSupport.click(editor, "see_layout");
        assertEquals("PreviewWebViewActivity", app.settle().getClass().getSimpleName());
        back(app.driver.top());
        // 发送 offers every way the editor sends a card, QQ and SMS too
        ((com.torvara.android.widget.DxlTitleView) JobSupport.view(editor, "titleView")).getRightBtn1().performClick();
        app.settle();
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(AppDriver.visibleTexts(panel).toString(), AppDriver.visibleTexts(panel).contains("短信"));
        ((View) AppDriver.findText(panel, t -> t.equals("短信")).getParent()).performClick();
        app.settle();
        String sms = shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra("sms_body");
        assertEquals(sms, "SNS", android.net.Uri.parse(sms.substring(sms.indexOf("http"))).getQueryParameter("utm_source")); // the card's link with its tracking query
        List<Object> told = new ArrayList<Object>(); // the QQ share's outcome, told to pages (the SDK stand-in answers cancelled)
        unnamed.ObserverHub.getInstance("nofity_h5_method").addObserver(new unnamed.DataObserver() { public void onChanged(Object d) { told.add(d); } });
        ((com.torvara.android.widget.DxlTitleView) JobSupport.view(editor, "titleView")).getRightBtn1().performClick();
        app.settle();
        ((View) AppDriver.findText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), t -> t.equals("QQ")).getParent()).performClick();
        app.settle();
        assertEquals(1, told.size()); // shared at once, as the preview's QQ does, not after a QQ sign-in
    }

    /** I7: the add-page slot opens the collage pages; a page takes two photos from the phone and is saved into the card. */
    @Test
    public void i7AddCollagePage() throws Exception {
        photoFiles("a.jpg", "b.jpg");
        Activity editor = editor();
        ViewPager pager = (ViewPager) JobSupport.view(editor, "createWeddingCardViewerPager");
        pager.setCurrentItem(4, false);
        app.settle();
        JobSupport.clickText(editor, "添加拼图页");
        Activity pictures = app.settle();
        assertEquals("GetPicturesActivity", pictures.getClass().getSimpleName());
        assertEquals("301", app.param("api.service.example/new/card/getpictures", "pictures"));
        RecyclerView grid = (RecyclerView) JobSupport.view(pictures, "rv_pictures");
        assertEquals(5, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView
                .findViewById(pictures.getResources().getIdentifier("rv_page", "id", pictures.getPackageName())).performClick();
        Activity picks = app.settle();
        assertEquals("SelectPicsActivity", picks.getClass().getSimpleName());
        assertEquals(2, picks.getIntent().getIntExtra("maxSize", 0));

        JobSupport.clickItem(picks, "lv_select_pics_activity", 0); // the DCIM folder; its two photos ticked
        Activity photos = app.settle();
        assertEquals("[DCIM, 0, /, 2]", JobSupport.texts(photos).toString()); // none of the page's two photos picked yet
        GridView shots = (GridView) JobSupport.view(photos, "gv_activity_image_album");
        for (int i = 0; i < 2; i++) {
            shots.getChildAt(i).findViewById(com.torvara.android.hoteljingxuan.R.id.iv_image_item_image_album).performClick();
        }
        JobSupport.click(photos, "btn_send_album_activity");
        shadowOf(picks).receiveResult(photos.getIntent(), shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        JobSupport.clickText(app.settle(), "保存"); // the collage page with the two photos
        app.untilAsked("api.service.example/new/card/savecard");
        Activity saved = app.driver.settle(4, 60);
        assertEquals(6, ((ViewPager) JobSupport.view(saved, "createWeddingCardViewerPager")).getAdapter().getCount()); // five pages and the slot
    }

    /** I8: reorder and delete pages; the cover and the reply page stay; saving sends the new order. */
    @Test
    public void i8ReorderAndDelete() throws Exception {
        Activity editor = editor();
        JobSupport.click(editor, "shanchu_layout");
        Activity dsp = app.settle();
        RecyclerView pages = (RecyclerView) JobSupport.view(dsp, "rv_pictures");
        RecyclerView.Adapter<?> adapter = pages.getAdapter();
        assertEquals(4, adapter.getItemCount());
        @SuppressWarnings("unchecked")
        unnamed.DraggableAdapter<RecyclerView.ViewHolder> draggable = (unnamed.DraggableAdapter<RecyclerView.ViewHolder>) adapter;
        assertFalse(draggable.canDrag(null, 0, 0, 0));     // the cover
        assertFalse(draggable.canDrag(null, 3, 0, 0));     // the guest reply page
        assertTrue(draggable.canDrag(null, 1, 0, 0));
        assertEquals(2, draggable.getDraggableRange(null, 1).getEnd());
        draggable.moveItem(1, 2);                            // what a drag does

        View second = pages.findViewHolderForAdapterPosition(2).itemView;
        second.findViewById(dsp.getResources().getIdentifier("iv_delete", "id", dsp.getPackageName())).performClick();
        positive();
        app.settle();
        assertEquals(3, adapter.getItemCount());

        JobSupport.clickText(dsp, "保存");
        app.settle();
        String template = app.param("api.service.example/new/card/savecard", "template");
        assertTrue(template, template.indexOf("\"pageID\":\"30101\"") < template.indexOf("\"pageID\":\"30103\""));
        assertFalse(template, template.contains("\"pageID\":\"30102\""));
        assertTrue(dsp.isFinishing());
    }

    /** I9: the music list marks the card's song; a tap plays the song; saving sends the music id. */
    @Test
    public void i9BackgroundMusic() throws Exception {
        String url = app.server.baseUrl() + "/music/mariage_d_amour.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(180000, 10));
        Activity editor = editor();
        JobSupport.click(editor, "music_layout");
        Activity music = app.settle();
        assertEquals("SelectMusicActivity", music.getClass().getSimpleName());
        assertTrue(app.asked("api.service.example/new/card/getmusiclist"));
        ListView songs = (ListView) JobSupport.view(music, "selectMusicListview");
        assertEquals(5, songs.getAdapter().getCount());
        assertTrue(JobSupport.shows(music, "梦中的婚礼"));
        assertEquals(View.VISIBLE, songs.getAdapter().getView(1, null, songs).findViewById(com.torvara.android.hoteljingxuan.R.id.check_icon).getVisibility());

        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
        app.settle();
        android.media.MediaPlayer player = (android.media.MediaPlayer) field(PlayMusicService.getInstance(music), "player");
        assertTrue("playing " + url, player.isPlaying());

        JobSupport.clickText(music, "保存");
        app.settle();
        assertEquals("1", app.param("api.service.example/new/card/savecard", "music_id"));
        assertTrue(music.isFinishing());
    }

    /** I10: guest replies by answer; the total of guests who come; a reply is deleted. */
    @Test
    public void i10GuestReplies() throws Exception {
        Activity index = index();
        JobSupport.click(index, "guest_reply");
        Activity replies = app.settle();
        assertEquals("GuestReplyActivity", replies.getClass().getSimpleName());
        assertTrue(app.asked("api.service.example/new/card/getattend"));
        assertTrue(JobSupport.texts(replies).toString(), JobSupport.shows(replies, "赴宴(3)"));
        assertTrue(JobSupport.shows(replies, "总赴宴人数: 6"));
        assertTrue(JobSupport.shows(replies, "周杰"));

        JobSupport.clickText(replies, "删除"); // the first reply's swipe menu
        clickExact(AppDriver.showingDialog().getWindow().getDecorView(), "确认");
        app.settle();
        assertEquals("701", app.param("api.service.example/new/card/delattend", "id"));
        assertTrue(JobSupport.shows(replies, "总赴宴人数: 4"));

        JobSupport.click(replies, "daiding");
        app.settle();
        assertTrue(JobSupport.shows(replies, "待定(2)"));
        assertTrue(JobSupport.shows(replies, "孙丽"));
    }

    /** I11: "my card" (nothing opens it: opened by hand) shows the couple; the editor's cover tab uploads the cover photo. */
    @Test
    public void i11MyCardAndCover() throws Exception {
        Activity editor = editor();
        CardListModel card = InvitationIndexActivity.instance.getCardModel().getCardListModels().get(0);
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(),
                "com.torvara.android.view.invitations.InvitationMyActivity").putExtra("card_list_model", card);
        Activity my = app.driver.open(intent);
        app.settle();
        assertTrue(JobSupport.texts(my).toString(), JobSupport.shows(my, "张伟"));
        assertTrue(JobSupport.shows(my, "李娜"));

        my.finish();
        JobSupport.click(editor, "createWeddingCardPic");
        Activity templates = app.settle();
        assertEquals("TemplatesActivity", templates.getClass().getSimpleName());
        // the cover is the edited card's: its id goes as getTemp's tid and the upload's template_id
        assertEquals(card.getBaseDataModel().getId(), app.param("api.service.example/album/card/getTemp", "tid"));
        JobSupport.clickText(templates, "保存");
        app.driver.settle(3, 40);
        List<StubServer.Request> uploads = app.server.requests("api.service.example/album/card/uploadPic");
        assertEquals(1, uploads.size());
        assertEquals(card.getBaseDataModel().getId(), uploads.get(0).param("template_id"));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertTrue(InvitationMyActivity.needRefresh);
    }

    /** Turns the year, month and day wheels of the showing date picker to a date, as a finger does. */
    private static void pickDate(int year, int month, int day) {
        View picker = AppDriver.showingDialog().getWindow().getDecorView();
        com.aigestudio.wheelpicker.widgets.WheelYearPicker y = picker.findViewById(com.torvara.android.hoteljingxuan.R.id.main_wheel_year);
        turn(y, year - y.getSelectedYear());
        com.aigestudio.wheelpicker.widgets.WheelMonthPicker m = picker.findViewById(com.torvara.android.hoteljingxuan.R.id.main_wheel_month);
        turn(m, month - m.getSelectedMonth());
        com.aigestudio.wheelpicker.widgets.WheelDayPicker d = picker.findViewById(com.torvara.android.hoteljingxuan.R.id.main_wheel_day);
        turn(d, day - d.getCurrentDay());
    }

    /** Drags a wheel slowly up (steps > 0) or down by that many of its 40dp rows. */
    private static void turn(View wheel, int steps) {
        float from = wheel.getHeight() / 2f;
        float to = from - steps * 40 * wheel.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, from, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 2000, android.view.MotionEvent.ACTION_MOVE, 10, to, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 4000, android.view.MotionEvent.ACTION_UP, 10, to, 0));
    }

    /** Photos on the phone (JobSupport.phonePhotos) with their files, which the upload reads. */
    public static void photoFiles(String... names) throws Exception {
        JobSupport.phonePhotos(names);
        try (android.database.Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {"_data"}, null, null, null)) {
            while (c.moveToNext()) {
                File file = new File(c.getString(0));
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
        }
    }

    /** Taps the visible view whose text is exactly text. */
    private static void clickExact(View root, String text) {
        View v = findExact(root, text);
        assertNotNull("no " + text + " in " + AppDriver.visibleTexts(root), v);
        v.performClick();
    }

    private static View findExact(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findExact(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the positive button of the alert dialog that shows now. */
    private static void positive() {
        android.app.Dialog dialog = AppDriver.showingDialog();
        assertNotNull("no dialog showing", dialog);
        ((android.support.v7.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(target);
            } catch (NoSuchFieldException e) {
                // look further up
            }
        }
        throw new AssertionError("no field " + name + " on " + target.getClass());
    }
}
