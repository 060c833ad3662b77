package com.torvara.android.hoteljingxuan.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.hoteljingxuan.Screenshots;
import com.torvara.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * The start example (not in the test run: its name matches none of surefire's patterns). It does
 * the host's part: starts the stand-in server, points the app's developer settings at it, launches
 * SplashActivity (or the torvara:// link given as -Dshow.link=... or the first argument) as the
 * phone would, lets the app run until its screens settle, following every activity it starts, and
 * prints the top screen's class and visible texts and writes its PNG to target/show/.
 *
 * System properties: show.link; show.location (where the phone is: "city,lat,lng", default
 * Shanghai); show.skipLogin (default true: the user skipped sign-in before,
 * as the sign-in screen's skip button records); show.seconds (phone seconds to run at least,
 * default 20); show.png (default target/show/NAME.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowStart {

    @Test
    public void show() throws Exception {
        AppDriver driver = new AppDriver();
        StubServer server = driver.pointAtStubServer();
        if (Boolean.parseBoolean(System.getProperty("show.skipLogin", "true"))) {
            AppDriver.setting("skip_login", true);
        }
        if (System.getProperty("show.location") != null) {
            AppDriver.setting("stub_location", System.getProperty("show.location"));
        }
        String link = System.getProperty("show.link", "");
        System.out.println("stand-in server " + server.baseUrl() + (link.isEmpty() ? "" : ", link " + link));
        driver.start(link);
        Activity top = driver.settle(Integer.getInteger("show.seconds", 20), 120);

        System.out.println("screens opened:");
        for (Activity a : driver.activities()) {
            System.out.println("  " + a.getClass().getName() + (a.isFinishing() ? " (finished)" : ""));
        }
        for (String note : driver.notes()) {
            System.out.println("note: " + note);
        }
        System.out.println("requests: " + server.requests().size());
        if (top == null) {
            System.out.println("no screen opened");
            return;
        }
        View root = top.getWindow().getDecorView();
        System.out.println("TOP SCREEN: " + top.getClass().getName());
        System.out.println("texts: " + AppDriver.visibleTexts(root));
        Dialog dialog = AppDriver.showingDialog();
        if (dialog != null) {
            View dialogRoot = dialog.getWindow().getDecorView();
            System.out.println("dialog texts: " + AppDriver.visibleTexts(dialogRoot));
            if (dialogRoot.getWidth() > 0) {
                File dialogPng = new File("target/show/" + top.getClass().getSimpleName() + "-dialog.png");
                Screenshots.write(dialogRoot, dialogPng);
                System.out.println("dialog PNG: " + dialogPng.getAbsolutePath());
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("last toast: " + ShadowToast.getTextOfLatestToast());
        }
        File png = new File(System.getProperty("show.png", "target/show/" + top.getClass().getSimpleName() + ".png"));
        Screenshots.write(root, png);
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    /** For `mvn exec:java` and plain java: runs the method above, then exits (see the recipe's ShowActivity). */
    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("show.link", args[0]);
        }
        Result result = new JUnitCore().run(ShowStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.out.flush();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
