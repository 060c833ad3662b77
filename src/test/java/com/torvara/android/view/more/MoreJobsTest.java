package com.torvara.android.view.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.widget.DxlEditTextBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The tool jobs U10 to U16 of shared/JOBS.md (helper tab and torvara://tool/ links), on the
 * stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreJobsTest {

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    private Activity link(String uri, String screen) throws Exception {
        app.driver.start(uri);
        Activity top = app.settle();
        assertEquals(screen, top.getClass().getSimpleName());
        return top;
    }

    /** U10: ask an advisor from torvara://tool/gw; the lead goes to the order service. */
    @Test
    public void u10AskAdvisor() throws Exception {
        Activity top = link("torvara://tool/gw", "CustomerServiceConsultActivity");
        assertTrue(JobSupport.shows(top, "婚宴酒店顾问"));
        JobSupport.click(top, "btn_consult");
        top = app.settle();
        assertTrue(app.asked("n.weddingplanner.example/order"));
        // the success page: no favourite button, as nothing sets one up
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "我们已收到您的预约请求"));
        assertFalse(JobSupport.texts(top).toString(), JobSupport.shows(top, "确定"));
    }

    /** U11: feedback from the Me tab's CEO mailbox row. */
    @Test
    public void u11Feedback() throws Exception {
        JobSupport.clickText(app.meTab(), "CEO信箱");
        Activity top = app.settle();
        assertEquals("AdviceActivity", top.getClass().getSimpleName());
        // the counter shows the characters left of the 140 the screen allows
        assertEquals("140", ((android.widget.TextView) JobSupport.view(top, "str_num")).getText().toString());
        ((EditText) JobSupport.view(top, "content")).setText("希望增加更多酒店");
        ((DxlEditTextBar) JobSupport.view(top, "user_mobile")).setValueText("13800000000");
        JobSupport.clickText(top, "提交");
        app.settle();
        assertEquals("希望增加更多酒店", app.server.requests("api.service.example/app/opinion").get(0).param("content"));
    }

    /** U12: the helper tab shows the tools of /new/app/tag (page 3), a tool opens its screen; its button opens the category 7 tag. */
    @Test
    public void u12HelperTab() throws Exception {
        Activity top = link("torvara://tab/zs", "HomeTabsActivity");
        assertEquals("3", app.server.requests("api.service.example/new/app/tag").get(0).param("page_id"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "婚姻登记处"));
        assertEquals("MarriageRegistryActivity", app.tap(top, "婚姻登记处").getClass().getSimpleName());
        JobSupport.click(top, "btn");
        assertEquals("CustomerServiceConsultActivity", app.settle().getClass().getSimpleName());
    }

    /** U13: budget from torvara://tool/ys: 100000 yuan over 10 tables. */
    @Test
    public void u13Budget() throws Exception {
        Activity top = link("torvara://tool/ys", "FragmentContainerActivity");
        ((EditText) JobSupport.view(top, "edt_price")).setText("100000");
        ((EditText) JobSupport.view(top, "edt_tables")).setText("10");
        JobSupport.click(top, "btn_alculate");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "5,000元/桌＊10桌＝50,000元"));
        assertTrue(JobSupport.shows(top, "婚宴酒店优惠"));
    }

    /** U14: lucky days from torvara://tool/jr, opened on this month, then the month picker and a month picked there. */
    @Test
    public void u14LuckyDays() throws Exception {
        Activity top = link("torvara://tool/jr", "LuckyDaysActivity");
        assertTrue(app.asked("api.service.example/jiri"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "查询有档期的酒店"));
        // each month is asked for on its own, back to this month, which the calendar then shows
        java.util.Calendar now = java.util.Calendar.getInstance();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, now.get(java.util.Calendar.YEAR) + "年" + (now.get(java.util.Calendar.MONTH) + 1) + "月"));
        // none of the months from this one to December two years on is skipped
        java.util.Set<String> asked = new java.util.HashSet<>();
        for (com.torvara.stubserver.StubServer.Request r : app.server.requests("api.service.example/jiri")) {
            asked.add(r.param("year") + "/" + r.param("month"));
        }
        java.util.Calendar month = (java.util.Calendar) now.clone();
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        for (; month.get(java.util.Calendar.YEAR) <= now.get(java.util.Calendar.YEAR) + 2; month.add(java.util.Calendar.MONTH, 1)) {
            assertTrue(asked.toString(), asked.contains(month.get(java.util.Calendar.YEAR) + "/" + (month.get(java.util.Calendar.MONTH) + 1)));
        }
        JobSupport.clickText(top, "月历");
        top = app.settle();
        assertEquals("CalendarMonthActivity", top.getClass().getSimpleName());
        // a month three ahead, picked there, opens the lucky days on it
        now.add(java.util.Calendar.MONTH, 3);
        JobSupport.tapText(JobSupport.view(top, "yearView"), (now.get(java.util.Calendar.MONTH) + 1) + "月");
        top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, now.get(java.util.Calendar.YEAR) + "年" + (now.get(java.util.Calendar.MONTH) + 1) + "月"));
    }

    /** U15: registry offices of the city from torvara://tool/hd, then of another city picked there. */
    @Test
    public void u15RegistryOffices() throws Exception {
        Activity top = link("torvara://tool/hd", "MarriageRegistryActivity");
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "静安区婚姻登记处"));
        // tapping an office's number offers it in a menu; its item calls that number (on a phone with a dialer)
        android.content.pm.ResolveInfo dialer = new android.content.pm.ResolveInfo();
        dialer.activityInfo = new android.content.pm.ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        org.robolectric.Shadows.shadowOf(top.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
        android.widget.TextView tel = (android.widget.TextView) JobSupport.view(top, "TEL");
        android.text.style.ClickableSpan[] links = ((android.text.Spanned) tel.getText()).getSpans(0, tel.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, links.length);
        links[0].onClick(tel);
        app.settle();
        android.widget.ListView menu = ((android.app.AlertDialog) com.torvara.android.hoteljingxuan.AppDriver.showingDialog()).getListView();
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        assertEquals("tel:021-00000001", String.valueOf(org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData()));
        // another city picked in the title (北京, the hot cities' second) lists its own offices
        JobSupport.click(top, "city_name");
        android.widget.GridView hot = (android.widget.GridView) JobSupport.view(app.settle(), "city_header_view_gridview");
        hot.performItemClick(hot.getChildAt(1), 1, 1);
        assertTrue(JobSupport.texts(app.settle()).toString(), JobSupport.shows(top, "东城区婚姻登记处"));
    }

    /** U15: an office's mobile number is offered whole, not its first 8 digits. */
    @Test
    public void u15MobileNumberOfferedWhole() throws Exception {
        app.server.answer("api.service.example/dengji", 200, "[{\"name\":\"静安区婚姻登记处\",\"address\":\"常德路100号\","
                + "\"work_time\":\"周一至周五 9:00-16:30\",\"tel\":\"13800138000\",\"region\":\"静安区\"}]");
        Activity top = link("torvara://tool/hd", "MarriageRegistryActivity");
        android.text.Spanned tel = (android.text.Spanned) ((android.widget.TextView) JobSupport.view(top, "TEL")).getText();
        android.text.style.ClickableSpan[] links = tel.getSpans(0, tel.length(), android.text.style.ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("13800138000", tel.subSequence(tel.getSpanStart(links[0]), tel.getSpanEnd(links[0])).toString());
    }

    /** U16: recommended apps (nothing in the app opens this screen; opened by its intent). */
    @Test
    public void u16RecommendedApps() throws Exception {
        app.driver.open(new Intent().setClassName(RuntimeEnvironment.getApplication(), RecommendedAppActivity.class.getName()));
        Activity top = app.settle();
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "示例婚礼相册"));
        assertEquals("1", app.server.requests("api.service.example/apps").get(0).param("page"));
    }
}
