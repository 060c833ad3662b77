package com.torvara.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.lang.reflect.Field;

import unnamed.AppConfig2;
import unnamed.DatabaseManager;

import com.torvara.android.BaseApplication;
import com.torvara.android.model.more.City;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.widget.DxlEditTextBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The core jobs C1 to C17 of shared/JOBS.md (start, shell and shared screens), each from its start
 * on the stand-in server's data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoreJobsTest {

    private JobSupport app;

    @Before
    public void waitForDatabase() throws Exception {
        // the app copies its prebuilt database on a thread at start; settings go in after that
        long end = System.currentTimeMillis() + 10000;
        while (!BaseApplication.preloadDone && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Each test is a new start of the app: the process-wide singletons go with the old one. */
    @After
    public void endProcess() throws Exception {
        BaseApplication.preloadDone = false;
        Field db = DatabaseManager.class.getDeclaredField("instance");
        db.setAccessible(true);
        db.set(null, null);
        Field city = AppConfig2.class.getDeclaredField("currentCity");
        city.setAccessible(true);
        city.set(null, new City());
    }

    private Activity home() throws Exception {
        app.driver.start(null);
        Activity top = app.settle();
        if (JobSupport.view(top, "btn_skip") != null && JobSupport.view(top, "btn_skip").isShown()) {
            JobSupport.click(top, "btn_skip");
            top = app.settle();
        }
        assertEquals("HomeTabsActivity", top.getClass().getSimpleName());
        return top;
    }

    static boolean showsFragment(Activity activity, String name) {
        for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (f != null && f.getClass().getSimpleName().equals(name) && f.isVisible()) {
                return true;
            }
        }
        return false;
    }

    /** C1: the launcher, signed in: city, the start ad with its skip button, then home. */
    @Test
    public void c1Launch() throws Exception {
        app = new JobSupport().begin(true);
        app.driver.start(null);
        Activity splash = app.settle();
        assertEquals("SplashActivity", splash.getClass().getSimpleName());
        assertTrue(app.server.requests("api.service.example/app/app/start").get(0).param("resolution").contains("_"));
        assertTrue(JobSupport.view(splash, "btn_skip").isShown());
        JobSupport.click(splash, "btn_skip");
        assertEquals("HomeTabsActivity", app.settle().getClass().getSimpleName());
    }

    /** C2: signed out, the launcher opens sign-in; an SMS code signs the user in and home opens. */
    @Test
    public void c2SignInBySms() throws Exception {
        app = new JobSupport().begin(false);
        app.driver.start(null);
        Activity top = app.settle();
        assertEquals("SplashIntroActivity", top.getClass().getSimpleName());
        JobSupport.click(top, "go_regist");
        ((DxlEditTextBar) JobSupport.view(top, "login_mobile_number_registerView")).setValueText("13800000000");
        JobSupport.click(top, "login_get_verify_code");
        app.settle();
        assertEquals("13800000000", app.server.requests("n.weddingplanner.example/verification/appSend").get(0).param("mobile"));
        ((DxlEditTextBar) JobSupport.view(top, "login_psd_verify")).setValueText("246810");
        JobSupport.click(top, "register_btn");
        Activity end = app.settle();
        assertEquals(app.server.requests() + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), "HomeTabsActivity", end.getClass().getSimpleName());
        assertTrue(app.asked("my.weddingsite.example/my/api/login"));
    }

    /** C3: tab switching by tapping and by a torvara://tab link. */
    @Test
    public void c3HomeTabs() throws Exception {
        app = new JobSupport().begin(true);
        Activity top = home();
        assertTrue(app.asked("api.service.example/helper"));
        JobSupport.click(top, "homebtn_tab_more");
        app.settle();
        assertTrue(showsFragment(top, "MyFragment"));
        app.driver.start("torvara://tab/xr");
        top = app.settle();
        assertTrue(showsFragment(top, "SnsTabFragment"));
    }

    /** C4: the home feed: ads, module icons and sections from the server. */
    @Test
    public void c4HomeFeed() throws Exception {
        app = new JobSupport().begin(true);
        Activity top = home();
        assertTrue(showsFragment(top, "HomeFragment"));
        assertTrue(JobSupport.texts(top).toString(), JobSupport.shows(top, "上海花园酒店"));
        assertTrue(app.asked("api.service.example/new/app/index_2"));
        assertTrue(app.asked("api.service.example/new/ad/list"));
        assertTrue(app.asked("m.weddingplanner.example/sh/index"));
        assertTrue(app.asked("api.service.example/new/interactive/checkWebNews"));
    }
}
