/*
 * Exercises the seating-plan screens under Robolectric against a stub server. openPlan makes a
 * fresh driver and server for each test, clears recorded requests, signs a user in and opens the
 * plan. The driver and server are then kept in fields for the rest of the test. User 10086 reaches
 * an existing plan, and 30003 reaches the set-up form, as planIsSetUp checks. Failure tests make
 * the seat-list path answer 500 with an empty body, then call clearAnswers so later requests
 * succeed again.
 */
package com.torvara.android.view.card;

import static com.torvara.android.view.card.CardsPaySupport.tap;
import static com.torvara.android.view.card.CardsPaySupport.assertShows;
import static com.torvara.android.view.card.CardsPaySupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.hoteljingxuan.R;
import com.torvara.android.view.CoreJobsTest;
import com.torvara.stubserver.StubServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The seating plan (torvara://tool/zw). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SeatingPlanJobsTest {

    /**
     * Both fields are null until openPlan sets them, so each test calls openPlan before using
     * driver or server.
     */
    private AppDriver driver;
    private StubServer server;

    /** Signs this user in and opens the seating plan (torvara://tool/zw). */
    private Activity openPlan(String user) throws Exception {
        driver = new AppDriver();
        server = driver.pointAtStubServer();
        server.clearRequests();
        CardsPaySupport.signIn(user);
        driver.start("torvara://tool/zw");
        return driver.settle(2, 30);
    }

    @After
    public void tearDown() {
        // Undoes the signIn made in openPlan after every test.
        CardsPaySupport.signOut();
    }

    // K16 Seating plan: tables, one table and its neighbour, guest search
    @Test
    public void tablesTableAndGuestSearch() throws Exception {
        Activity plan = openPlan("10086");
        assertEquals("WeddingSeatMainActivity", plan.getClass().getSimpleName());
        assertShows(plan, "主桌", "亲友桌", "同学桌", "同事桌");

        tap(plan, "亲友桌");
        Activity table = driver.settle(1, 30);
        assertShows(table, "张伟,张丽,刘洋");
        // The single-table screen offers no 编辑 action.
        assertFalse(texts(table).contains("编辑"));
        tap(table, "下一桌");
        driver.settle(1, 30);
        assertShows(table, "同学桌(3人)");
        // The last seat-list request is taken because every table load adds one. Its desk_id of 3
        // is the table after 亲友桌.
        assertEquals("3", server.requests("/new/seat/list").get(server.requests("/new/seat/list").size() - 1).param("desk_id"));
        tap(table, "分享");
        driver.settle(1, 30);
        // The share menu is a popup window, not a dialog, so it is found through the application's
        // latest popup.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "短信");
        // The SMS body is the fixed invitation text, then server.baseUrl(), then the desk-3 path
        // with its share parameters. Desk 3 matches the table shown.
        assertEquals("感谢您来参加李明&王芳的婚宴，这是婚礼座位表，点开看下您的座位吧" + server.baseUrl() + "/seat/desk/3?utm_source=SNS&utm_medium=share",
                shadowOf(table).getNextStartedActivityForResult().intent.getStringExtra("sms_body"));

        // Tapping a table's guest row opens the editor for that table's guests.
        tap(table, "陈静,杨帆,赵磊");
        Activity edit = driver.settle(1, 30);
        assertEquals("EditSingleWeddingSeatActivity", edit.getClass().getSimpleName());
        ((EditText) edit.findViewById(R.id.editSingleSeatPeople)).setText("陈静,杨帆");
        tap(edit, "保存");
        driver.settle(1, 30);
        assertEquals("陈静,杨帆", server.requests("/new/seat/save").get(0).param("customs"));
        // Saving a table's guests closes the table screen.
        assertTrue(table.isFinishing());
        tap(plan, "编辑");
        Activity setup = driver.settle(1, 30);
        assertEquals("EditWeddingSeatActivity", setup.getClass().getSimpleName());
        // The edit form is prefilled with 4, the number of tables the plan screen listed.
        assertEquals("4", ((EditText) setup.findViewById(R.id.setWeddingSeatNum)).getText().toString());
        ((EditText) setup.findViewById(R.id.setWeddingSeatNum)).setText("5");
        setup.findViewById(R.id.setWeddingSeatSaveBtn).performClick();
        driver.settle(1, 30);
        // The new table count is sent as total_desks in the batch save.
        assertEquals("5", server.requests("/new/seat/batsave").get(0).param("total_desks"));
        tap(plan, "搜索宾客");
        Activity search = driver.settle(1, 30);
        ((EditText) search.findViewById(R.id.researchSeatEdit)).setText("张伟");
        search.findViewById(R.id.researchSeatBtn).performClick();
        driver.settle(1, 30);
        assertShows(search, "亲友桌");
    }

    // K16 rule: a table step that fails to load is undone, so the next step goes on from the table shown
    @Test
    public void failedTableStepIsUndone() throws Exception {
        tap(openPlan("10086"), "亲友桌");
        Activity table = driver.settle(1, 30);
        // The 500 answer is set before 上一桌, so that step's load fails.
        server.answer("api.service.example/new/seat/list", 500, "");
        tap(table, "上一桌");
        driver.settle(1, 30);
        // Answers are cleared before 下一桌, so that step loads. 同学桌 then shows that the step went on
        // from 亲友桌, the table still shown.
        server.clearAnswers();
        tap(table, "下一桌");
        driver.settle(1, 30);
        assertShows(table, "同学桌(3人)");
    }

    // K16 rule: a table count of zeros written "00" is refused on the set-up form
    @Test
    public void zerosAsTableCountAreNotSetUp() throws Exception {
        Activity plan = openPlan("30003");
        ((EditText) plan.findViewById(R.id.setWeddingSeatGroomName)).setText("李明");
        ((EditText) plan.findViewById(R.id.setWeddingSeatBrideName)).setText("王芳");
        ((EditText) plan.findViewById(R.id.setWeddingSeatNum)).setText("00");
        plan.findViewById(R.id.setWeddingSeatSaveBtn).performClick();
        driver.settle(1, 30);
        // With "00" as the count, no batch save is sent.
        assertTrue(server.requests("/new/seat/batsave").isEmpty());
    }

    // K16 rule: a table count of zeros written "00" is refused on the edit form
    @Test
    public void zerosAsTableCountAreNotSavedOnEdit() throws Exception {
        tap(openPlan("10086"), "编辑");
        Activity setup = driver.settle(1, 30);
        ((EditText) setup.findViewById(R.id.setWeddingSeatNum)).setText("00");
        setup.findViewById(R.id.setWeddingSeatSaveBtn).performClick();
        driver.settle(1, 30);
        // no "删除4桌" question whose 确定 would save 0 tables
        assertNull(AppDriver.showingDialog());
        assertTrue(server.requests("/new/seat/batsave").isEmpty());
    }

    // K16 rule: a guest search that fails clears the rows of the search before and says so
    @Test
    public void failedGuestSearchClearsEarlierResults() throws Exception {
        tap(openPlan("10086"), "搜索宾客");
        Activity search = driver.settle(1, 30);
        ((EditText) search.findViewById(R.id.researchSeatEdit)).setText("张伟");
        search.findViewById(R.id.researchSeatBtn).performClick();
        driver.settle(1, 30);
        assertShows(search, "亲友桌");
        // Only the second search meets the failure answer; the first search has already filled the
        // list.
        server.answer("api.service.example/new/seat/list", 500, "");
        ((EditText) search.findViewById(R.id.researchSeatEdit)).setText("陈静");
        search.findViewById(R.id.researchSeatBtn).performClick();
        driver.settle(1, 30);
        server.clearAnswers();
        // After the failure the result list is empty rather than still holding the earlier 张伟
        // rows.
        assertEquals(0, ((android.widget.ListView) search.findViewById(R.id.researchSeatListView)).getAdapter().getCount());
        assertShows(search, "搜索失败，请稍后重试");
    }

    // K16 Seating plan set up: a user without a plan fills the form and saves it
    @Test
    public void planIsSetUp() throws Exception {
        Activity plan = openPlan("30003");
        // A user without a plan is shown the set-up fragment on the plan screen itself.
        assertTrue(CoreJobsTest.showsFragment(plan, "SetWeddingSeatFragment"));
        ((EditText) plan.findViewById(R.id.setWeddingSeatGroomName)).setText("李明");
        ((EditText) plan.findViewById(R.id.setWeddingSeatBrideName)).setText("王芳");
        ((EditText) plan.findViewById(R.id.setWeddingSeatNum)).setText("12");
        plan.findViewById(R.id.setWeddingSeatSaveBtn).performClick();
        driver.settle(1, 30);
        assertEquals("12", server.requests("/new/seat/batsave").get(0).param("total_desks"));
        // After a successful save the same activity switches to the table-list fragment.
        assertTrue(CoreJobsTest.showsFragment(plan, "WeddingSeatListFragment"));
    }
}
