package com.torvara.android.view.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.view.hotel.JobSupport;

import java.util.List;

import unnamed.DatabaseManager;

/** What the cards/pay job tests share: a signed-in user and taps on what the screen shows. */
final class CardsPaySupport {
    private CardsPaySupport() {
    }

    /** City Shanghai and the state the sign-in screen leaves (JobSupport.signIn). */
    static void signIn(String userId) {
        DatabaseManager.getInstance().putSetting("selected_city_id", "1");
        JobSupport.signIn(userId);
    }

    /** Asserts the activity's screen shows every text (the message lists what it shows). */
    static void assertShows(Activity activity, String... expected) {
        List<String> shown = texts(activity);
        for (String text : expected) {
            if (!shown.contains(text)) {
                throw new AssertionError(activity.getClass().getSimpleName() + " does not show \"" + text + "\": " + shown);
            }
        }
    }

    /**
     * Leaves the app's own database as the next test expects it (the database outlives a test in
     * this process): signed out, an empty car cart, and no wedding dates kept from the date screens.
     */
    static void signOut() {
        DatabaseManager.getInstance().putSetting("user_id", "");
        DatabaseManager.getInstance().putSetting("account", "");
        DatabaseManager.getInstance().putSetting("car_shopcart_data", "");
        DatabaseManager.getInstance().clearTable("tb_wedding");
    }

    static List<String> texts(Activity activity) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView());
    }

    /** Taps the visible view showing text: its clickable ancestor, or its row in a list. */
    static void tap(View root, String text) {
        View view = AppDriver.findText(root, t -> t.trim().equals(text));
        if (view == null) {
            throw new AssertionError("no visible \"" + text + "\" in " + AppDriver.visibleTexts(root));
        }
        for (View v = view; ; ) {
            ViewParent parent = v.getParent();
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (parent instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) parent;
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (!(parent instanceof View)) {
                throw new AssertionError("nothing handles a tap on \"" + text + "\"");
            }
            v = (View) parent;
        }
    }

    static void tap(Activity activity, String text) {
        tap(activity.getWindow().getDecorView(), text);
    }
}
