package com.torvara.android.view.invitations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.hotel.JobSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Method;
import java.util.Calendar;

/**
 * The rules, branches and error paths under the e-invitation jobs I1 to I11 and the event jobs E1
 * to E3 of shared/JOBS.md: refusals that send nothing, server failures, empty lists, state flags.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InvitationRulesTest {

    private static final String API = "api.service.example";
    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
        ShadowToast.reset();
    }

    /** E2: none left ("0") or claimed (status "2") disables the claim; answer "-4" marks it sold out; a failed claim changes nothing. */
    @Test
    public void eventClaimFollowsStateAndAnswer() throws Exception {
        ListView list = (ListView) app.events().findViewById(R.id.listview);
        assertEquals("已发完", claimButton(tapRow(list, 1), false)); // event 102
        back(app.driver.top());
        assertEquals("已领取", claimButton(tapRow(list, 2), false)); // event 103
        back(app.driver.top());
        app.server.answer(API + "/app/withdraw-promo", 200, "{\"code\":\"-4\",\"msg\":\"已发完\"}");
        Activity detail = tapRow(list, 0);
        JobSupport.click(detail, "get_now_btn");
        app.settle();
        assertEquals("领取失败，已发完", ShadowToast.getTextOfLatestToast());
        assertEquals("已发完", claimButton(detail, false));
        back(detail);
        app.server.answer(API + "/app/withdraw-promo", 500, "");
        detail = tapRow(list, 0);
        ShadowToast.reset();
        JobSupport.click(detail, "get_now_btn");
        app.settle();
        assertEquals(2, app.server.requests(API + "/app/withdraw-promo").size());
        assertEquals("立即领取", claimButton(detail, true));
        assertTrue(JobSupport.shows(detail, "剩余：8"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** E1: a failed load shows the loading layout's network mask, whose tap loads the events again. */
    @Test
    public void eventListFailureOffersReload() throws Exception {
        app.server.answer(API + "/app/events", 500, "");
        Activity events = app.events();
        assertTrue(JobSupport.texts(events).toString(), JobSupport.shows(events, "网络连接失败"));
        app.server.clearAnswers();
        JobSupport.clickText(events, "网络连接失败");
        app.settle();
        assertEquals(4, ((ListView) events.findViewById(R.id.listview)).getAdapter().getCount());
    }

    /** E3, E1: no coupons offer the event list, which shows its empty view when there are no events. */
    @Test
    public void emptyCouponAndEventLists() throws Exception {
        app.server.answer(API + "/app/my-promos", 200, "{\"count\":\"0\",\"items\":[]}");
        app.server.answer(API + "/app/events", 200, "[]");
        Activity tickets = app.open("com.torvara.android.view.event.TicketsListActivity"); // nothing in the app opens it
        app.settle();
        assertEquals(View.VISIBLE, tickets.findViewById(R.id.error_no_ticket).getVisibility());
        Activity events = open(tickets, "error_button");
        assertEquals("EventListActivity", events.getClass().getSimpleName());
        assertTrue(tickets.isFinishing());
        assertEquals(View.GONE, events.findViewById(R.id.listview).getVisibility());
        assertTrue(JobSupport.texts(events).toString(), JobSupport.shows(events, "又一大波礼券正在来袭"));
    }

    /** E3: a pull-to-refresh keeps the coupons shown until the new list comes, so a row tapped meanwhile opens its coupon. */
    @Test
    public void couponTappedWhileRefreshing() throws Exception {
        Activity tickets = app.open("com.torvara.android.view.event.TicketsListActivity");
        app.settle();
        java.lang.reflect.Field pull = tickets.getClass().getDeclaredField("refreshListener");
        pull.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) pull.get(tickets)).onRefresh(); // its answer waits for the looper
        assertEquals("TicketDetailActivity", tapRow((ListView) tickets.findViewById(R.id.my_tickets_listview), 0).getClass().getSimpleName());
    }

    /** I1, I10: a failed load says so; a failed delete keeps the card; a reply tab deletes its own guest; no guest who comes shows the empty view. */
    @Test
    public void cardHomeFailuresAndReplyTabs() throws Exception {
        app.server.answer(API + "/new/card/getcard", 500, "");
        Activity index = index();
        assertEquals(index.getString(R.string.network_no_connect_text), ShadowToast.getTextOfLatestToast());
        assertNull(((GridView) index.findViewById(R.id.invitation_cards_gridView)).getAdapter());
        back(index);
        app.server.clearAnswers();
        app.server.answer(API + "/new/card/delcard", 500, "");
        index = index();
        tile(index, 1).findViewById(R.id.del_view).performClick();
        ((AlertDialog) AppDriver.showingDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("9001", app.param(API + "/new/card/delcard", "id"));
        assertEquals(4, ((GridView) index.findViewById(R.id.invitation_cards_gridView)).getAdapter().getCount());

        Activity replies = open(index, "guest_reply");
        assertEquals(View.GONE, index.findViewById(R.id.tip_tv).getVisibility()); // the unread badge is cleared
        JobSupport.click(replies, "youshi");
        app.settle();
        JobSupport.clickText(replies, "删除"); // the first reply's swipe menu
        AppDriver.findText(AppDriver.showingDialog().getWindow().getDecorView(), t -> t.trim().equals("确认")).performClick();
        app.settle();
        assertEquals("721", app.param(API + "/new/card/delattend", "id"));
        assertTrue(JobSupport.texts(replies).toString(), JobSupport.shows(replies, "有事(1)"));
        back(replies);
        app.server.answer(API + "/new/card/getattend", 200, "{\"code\":\"1\",\"data\":{\"fuyan\":[],\"youshi\":[{\"id\":\"722\"}]}}");
        replies = open(index, "guest_reply");
        assertTrue(JobSupport.texts(replies).toString(), JobSupport.shows(replies, "赴宴(0)"));
        assertTrue(JobSupport.shows(replies, "暂时还没有宾客回复"));
    }

    /** I10: while the replies are not loaded (here the load failed), a tab tap changes nothing. */
    @Test
    public void replyTabBeforeRepliesLoad() throws Exception {
        app.server.answer(API + "/new/card/getattend", 500, "");
        Activity replies = open(index(), "guest_reply");
        JobSupport.click(replies, "youshi");
        assertEquals(replies, app.settle());
        assertEquals(View.INVISIBLE, replies.findViewById(R.id.v_youshi).getVisibility());
    }

    /** I1, I6: a card whose cover slot has no original photo (no orgImg) shows on the card home, opens in the editor and is sent by SMS. */
    @Test
    public void cardWithoutCoverPhoto() throws Exception {
        app.server.answer(API + "/new/card/getcard", 200, "{\"code\":\"1\",\"data\":{\"unread_count\":\"0\",\"list\":[{\"id\":\"9003\","
                + "\"groom_name\":\"张伟\",\"bride_name\":\"李娜\",\"wedding_time\":\"2027-05-20 11:30\",\"template_id\":\"301\",\"template\":"
                + "[{\"pageID\":\"30101\",\"imgs\":[{\"left\":\"10\",\"top\":\"8\",\"width\":\"80\",\"height\":\"50\"}],\"text\":[]}]}]}}");
        tile(index(), 1).performClick();
        Activity editor = app.settle();
        assertEquals("EditInvitationActivity", editor.getClass().getSimpleName());
        ((com.torvara.android.widget.DxlTitleView) editor.findViewById(R.id.titleView)).getRightBtn1().performClick();
        app.settle();
        View panel = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((View) AppDriver.findText(panel, t -> t.equals("短信")).getParent()).performClick();
        app.settle();
        String sms = shadowOf(editor).getNextStartedActivityForResult().intent.getStringExtra("sms_body");
        assertTrue(sms, sms.contains("张伟 & 李娜"));
    }

    /** I2: a failed template load, which the toast tells, stops the list's 加载中. */
    @Test
    public void failedTemplateLoadStopsLoading() throws Exception {
        app.server.answer(API + "/new/card/getparttemplate", 500, "");
        tile(index(), 0).performClick();
        Activity list = app.settle();
        assertFalse(JobSupport.texts(list).toString(), JobSupport.shows(list, "加载中"));
    }

    /** I4: the info form refuses, in order, missing or short names, no time, a missing or short hotel, no place on the map. */
    @Test
    public void weddingInfoRefusesIncompleteForm() throws Exception {
        app.server.answer(API + "/new/card/getcard", 200, "{\"code\":\"1\",\"data\":{\"unread_count\":\"0\",\"list\":[]}}");
        Activity info = startFromTemplate(index());
        assertEquals("EditInvitationInfoActivity", info.getClass().getSimpleName());
        String[][] refused = {{"", "李娜", "", "请填入真实姓名！"}, {"张", "李娜", "", "姓名必须2-8个字！"}, {"张伟", "", "", "请填入真实姓名！"},
                {"张伟", "李", "", "姓名必须2-8个字！"}, {"张伟", "李娜", "", "请选择婚礼时间！"}, {"张伟", "李娜", "酒", "请选择婚礼时间！"}};
        for (String[] r : refused) {
            assertEquals(r[3], save(info, r[0], r[1], r[2]));
        }
        Activity picker = open(info, "edit_wedding_time"); // no time yet: the picker opens at the 15th of next month, 11:30
        JobSupport.clickDialog("确定");
        returnResult(picker, info, 2);
        Calendar next = Calendar.getInstance();
        next.add(Calendar.MONTH, 1);
        assertEquals(String.format("%d年%02d月15日 11:30", next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1),
                ((TextView) info.findViewById(R.id.edit_wedding_time)).getText().toString());
        assertEquals("请输入酒店名称！", save(info, "张伟", "李娜", ""));
        assertEquals("请输入2-50个字符婚礼场地名称", save(info, "张伟", "李娜", "酒"));
        ((EditText) info.findViewById(R.id.edit_hotel_address)).setText("花园酒店");
        Activity search = open(info, "location_layout");
        JobSupport.click(search, "btn_ok"); // confirmed without choosing a place
        returnResult(search, info, 1);
        assertEquals("尚未在地图上定位！", save(info, "张伟", "李娜", "花园酒店"));
    }

    /** I8, I9: an unchanged order saves nothing, a changed one asks before it is dropped; a failed save closes the order screen, not the music screen, which asks before a change is dropped. */
    @Test
    public void unsavedChangesAndFailedSaves() throws Exception {
        app.server.answer(API + "/new/card/savecard", 500, "");
        tile(index(), 1).performClick();
        Activity editor = app.settle();
        Activity dsp = open(editor, "shanchu_layout");
        JobSupport.clickText(dsp, "保存");
        app.settle();
        assertFalse(app.asked(API + "/new/card/savecard"));
        pressBack(dsp);
        assertTrue(dsp.isFinishing());
        dsp = open(editor, "shanchu_layout");
        ((unnamed.DraggableAdapter<?>) ((RecyclerView) dsp.findViewById(R.id.rv_pictures)).getAdapter()).moveItem(1, 2);
        pressBack(dsp);
        assertFalse(dsp.isFinishing());
        assertTrue(AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView()).contains("确定放弃"));
        ((AlertDialog) AppDriver.showingDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 继续编辑
        JobSupport.clickText(dsp, "保存");
        app.settle();
        assertTrue(app.asked(API + "/new/card/savecard"));
        assertTrue(dsp.isFinishing());

        String song = app.server.baseUrl() + "/music/mariage_d_amour.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song), new ShadowMediaPlayer.MediaInfo(180000, 10));
        Activity music = open(editor, "music_layout");
        ListView songs = (ListView) music.findViewById(R.id.selectMusicListview);
        songs.performItemClick(songs.getAdapter().getView(0, null, songs), 0, 0);
        JobSupport.clickText(music, "保存");
        app.settle();
        assertEquals("1", app.param(API + "/new/card/savecard", "music_id"));
        assertFalse(music.isFinishing());
        pressBack(music);
        assertFalse(music.isFinishing());
        assertTrue(AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView()).contains("您确定要放弃更改吗？"));
    }

    /** I8: a card text with double quotes goes into the saved template as JSON that reads back as the text; a short colour "#f80" as "#ff8800". */
    @Test
    public void savedTemplateKeepsQuotedText() throws Exception {
        app.server.answer(API + "/new/card/getcard", 200, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(
                "stubs/server/data/" + API + "/new/card/getcard.json")), "UTF-8").replace("期待您的光临", "期待您的\\\"光临\\\"").replace("#999999", "#f80"));
        tile(index(), 1).performClick();
        Activity dsp = open(app.settle(), "shanchu_layout");
        ((unnamed.DraggableAdapter<?>) ((RecyclerView) dsp.findViewById(R.id.rv_pictures)).getAdapter()).moveItem(1, 2);
        JobSupport.clickText(dsp, "保存");
        app.settle();
        org.json.JSONArray pages = new org.json.JSONArray(app.param(API + "/new/card/savecard", "template"));
        assertEquals("期待您的\"光临\"", pages.getJSONObject(3).getJSONArray("text").getJSONObject(0).getString("content"));
        assertEquals("#ff8800", pages.getJSONObject(0).getJSONArray("text").getJSONObject(3).getString("color"));
    }

    private Activity index() throws Exception {
        app.driver.start("torvara://tool/xt");
        Activity top = app.settle();
        assertEquals("InvitationIndexActivity", top.getClass().getSimpleName());
        return top;
    }

    /** The create tile, the first template, its preview's "开始创建": the screen that opens next. */
    private Activity startFromTemplate(Activity index) throws Exception {
        tile(index, 0).performClick();
        Activity list = app.settle();
        ((RecyclerView) list.findViewById(R.id.rv_invitation_list)).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.ll_invitation_content).performClick();
        return open(app.settle(), "right_text");
    }

    private Activity open(Activity from, String idName) throws Exception {
        JobSupport.click(from, idName);
        return app.settle();
    }

    private Activity tapRow(ListView list, int position) throws Exception {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return app.settle();
    }

    private static String claimButton(Activity detail, boolean enabled) {
        TextView button = (TextView) detail.findViewById(R.id.get_now_btn);
        assertEquals(enabled, button.isEnabled());
        return button.getText().toString();
    }

    private static String save(Activity info, String groom, String bride, String hotel) {
        ((EditText) info.findViewById(R.id.edit_groom_name)).setText(groom);
        ((EditText) info.findViewById(R.id.edit_bride_name)).setText(bride);
        ((EditText) info.findViewById(R.id.edit_hotel_address)).setText(hotel);
        ShadowToast.reset();
        JobSupport.click(info, "btn_save");
        assertNull(AppDriver.showingDialog()); // no card is built: the build's progress dialog
        return ShadowToast.getTextOfLatestToast();
    }

    private static View tile(Activity index, int position) {
        GridView cards = index.findViewById(R.id.invitation_cards_gridView);
        return cards.getAdapter().getView(position, null, cards);
    }

    private void back(Activity finishing) throws InterruptedException {
        finishing.finish();
        app.settle();
    }

    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** What the system does when a screen started for a result finishes: hand its result back. */
    private static void returnResult(Activity from, Activity to, int requestCode) throws Exception {
        Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onResult.setAccessible(true);
        onResult.invoke(to, requestCode, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }
}
