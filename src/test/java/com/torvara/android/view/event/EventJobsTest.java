package com.torvara.android.view.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvara.android.view.hotel.JobSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The event jobs E1 to E3 of shared/JOBS.md on the stand-in server's data. The event list is
 * opened through the JS bridge of a web page the Me tab opens, as the page's script does;
 * nothing in the app opens the ticket list, so it is opened by hand. The detail screens are opened from them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EventJobsTest {

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private Activity eventDetail() throws Exception {
        Activity events = app.events();
        tapRow((ListView) JobSupport.view(events, "listview"), 0);
        Activity detail = app.settle();
        assertEquals("EventDetailActivity", detail.getClass().getSimpleName());
        return detail;
    }

    /** E1: the events of the user's city. */
    @Test
    public void e1EventList() throws Exception {
        Activity events = app.events();
        assertTrue(app.asked("api.service.example/app/events"));
        ListView list = (ListView) JobSupport.view(events, "listview");
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(JobSupport.texts(events).toString(), JobSupport.shows(events, "婚纱照免费拍摄券"));
        assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(com.torvara.android.hoteljingxuan.R.id.new_icon).getVisibility()); // 新: not opened yet
    }

    /** E2: an event's detail; claiming its coupon. */
    @Test
    public void e2EventDetailAndClaim() throws Exception {
        Activity detail = eventDetail();
        assertEquals("101", app.param("api.service.example/app/event", "event_id"));
        assertTrue(JobSupport.texts(detail).toString(), JobSupport.shows(detail, "剩余：8"));
        JobSupport.click(detail, "get_now_btn");
        app.settle();
        assertEquals("101", app.param("api.service.example/app/withdraw-promo", "event_id"));
        assertEquals("20002", app.param("api.service.example/app/withdraw-promo", "user_id"));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        TextView button = (TextView) JobSupport.view(detail, "get_now_btn");
        assertEquals("已领取", button.getText().toString());
        assertFalse(button.isEnabled());
        assertTrue(JobSupport.shows(detail, "剩余：7"));
    }

    /** E2: an event whose detail answer lacks a field shows the failed-load mask, not the event opened before. */
    @Test
    public void e2DetailAnswerLackingAField() throws Exception {
        Activity events = app.events();
        ListView list = (ListView) JobSupport.view(events, "listview");
        tapRow(list, 0);
        app.settle().finish();
        app.settle();
        app.server.answer("api.service.example/app/event", 200, "{\"title\":\"婚宴酒水8折券\",\"comment\":\"\",\"content\":\"\"}");
        tapRow(list, 1);
        Activity detail = app.settle();
        assertEquals("EventDetailActivity", detail.getClass().getSimpleName());
        assertFalse(JobSupport.texts(detail).toString(), JobSupport.shows(detail, "婚纱照免费拍摄券"));
        assertNotNull(((android.view.ViewGroup) JobSupport.view(detail, "loadingLayout")).findViewWithTag("error2"));
    }

    /** E3: my coupons; a QR-code coupon and a coupon with a code to copy. */
    @Test
    public void e3MyTickets() throws Exception {
        Activity tickets = app.open("com.torvara.android.view.event.TicketsListActivity");
        app.settle();
        assertNotNull("client_id sent", app.param("api.service.example/app/my-promos", "client_id"));
        assertEquals("20002", app.param("api.service.example/app/my-promos", "user_id"));
        ListView list = (ListView) JobSupport.view(tickets, "my_tickets_listview");
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(JobSupport.texts(tickets).toString(), JobSupport.shows(tickets, "已使用"));

        tapRow(list, 0);
        Activity qr = app.settle();
        assertEquals("TicketDetailActivity", qr.getClass().getSimpleName());
        assertEquals("5001", app.param("api.service.example/app/my-promo-detail", "item_id"));
        assertEquals(View.VISIBLE, JobSupport.view(qr, "qrcode_layout").getVisibility());
        assertTrue(((ImageView) JobSupport.view(qr, "QRcode_iamge")).getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, JobSupport.view(qr, "QRcode_status").getVisibility()); // claimed, not used
        qr.finish();
        app.settle();

        tapRow(list, 1);
        Activity code = app.settle();
        assertEquals(View.VISIBLE, JobSupport.view(code, "cdkey_layout").getVisibility());
        assertTrue(JobSupport.shows(code, "JS8Z-2027-0042"));
        assertTrue(JobSupport.texts(code).toString(), JobSupport.shows(code, "活动时间：2027-02-01 至 2027-11-30")); // as event 102
        assertTrue(JobSupport.shows(code, "礼券时间：2027-02-01 至 2028-03-31")); // event 102's 礼券有效期
        JobSupport.click(code, "copy_btn");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("JS8Z-2027-0042", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
