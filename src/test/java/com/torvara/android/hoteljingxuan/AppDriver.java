package com.torvara.android.hoteljingxuan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torvara.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Drives the app under Robolectric as a user and the phone would, for tests and the start example
 * (tools.ShowStart): points the app's developer settings at the stand-in server, opens the first
 * screen, then lets the main looper and the app's request threads run, opening each activity the
 * app starts (stopping the one it covers) and restarting the one below when the top finishes, which
 * it destroys, until the screens settle. The app's classes are named by string so this builds
 * before they do.
 */
public final class AppDriver {

    /** Where a user would stand: Shanghai (the stand-in location answers this). */
    public static final String DEFAULT_LOCATION = "上海市,31.2304,121.4737";

    private final List<Activity> activities = new ArrayList<Activity>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Set<Activity> stopped = new HashSet<Activity>();
    private final List<String> notes = new ArrayList<String>();
    private StubServer server;

    /**
     * Starts the stand-in server and writes the settings AppSettingFragment writes (proxy_ip,
     * proxy_port, force_http) to point at it, plus the stand-in location (stub_location) and the
     * socket-upload endpoint (socket_upload_ip, socket_upload_port).
     */
    public StubServer pointAtStubServer() throws Exception {
        newProcess();
        server = StubServer.start();
        server.clearAnswers();
        setting("proxy_ip", "127.0.0.1");
        setting("proxy_port", server.port());
        setting("force_http", true);
        setting("stub_location", DEFAULT_LOCATION);
        setting("socket_upload_ip", "127.0.0.1");
        setting("socket_upload_port", server.socketPort());
        return server;
    }

    /**
     * Makes this test a new start of the app's process, as on a phone: waits until the app has copied
     * its prebuilt database (a thread at start) and drops the process-wide state that an earlier test's
     * start left in the same JVM (the registry's beans, the hubs' observers, the database helper, the city, the filter holders).
     */
    public static void newProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier("torvara", "raw", app.getPackageName());
        long size = 0;
        try (java.io.InputStream raw = app.getResources().openRawResource(id)) {
            for (byte[] buffer = new byte[8192]; ; ) {
                int n = raw.read(buffer);
                if (n < 0) {
                    break;
                }
                size += n;
            }
        }
        java.io.File db = app.getDatabasePath("torvara.db");
        for (long end = System.currentTimeMillis() + 10000; db.length() < size && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        Thread.sleep(50);
        reset("unnamed.ModelRegistry", "cachedModels", null);
        reset("unnamed.DatabaseManager", "instance", null);
        reset("unnamed.AppConfig", "currentCity", Class.forName("com.torvara.android.model.more.City").newInstance());
        reset("com.torvara.android.upload.OssUploader", "stsToken", null);
        reset("com.torvara.android.upload.OssUploader", "ossClient", null);
        reset("com.torvara.android.upload.OssUploader", "credentialProvider", null);
        reset("com.torvara.android.upload.OssUploader", "refreshing", false);
        reset("com.torvara.android.upload.UploadManager", "instance", null);
        reset("unnamed.ShareHelper", "instance", null);
        reset("unnamed.AppDialogs", "instance", null);
        reset("com.torvara.android.view.wedding.FilterDataManager", "instance", null);
        reset("com.torvara.android.view.wedding.RequestManager", "instance", null);
        reset("com.torvara.android.view.travel.TravelDataLoader", "instance", null);
        reset("com.torvara.android.view.weddingCelebration.WeddingCelebrationFilterCache", "instance", null);
        java.lang.reflect.Field hubs = Class.forName("unnamed.ObserverHub").getDeclaredField("instances");
        hubs.setAccessible(true);
        ((java.util.Map<?, ?>) hubs.get(null)).clear();
    }

    private static void reset(String type, String field, Object value) throws Exception {
        java.lang.reflect.Field f = Class.forName(type).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Writes one developer setting to the store AppSettingFragment uses (PreferenceStore.getInstance()). */
    public static void setting(String key, Object value) throws Exception {
        Object store = Class.forName("unnamed.PreferenceStore").getMethod("getInstance").invoke(null);
        store.getClass().getMethod("put", String.class, Object.class).invoke(store, key, value);
    }

    /** Opens the launcher screen (SplashActivity), or a torvara:// link through SchemeBridgeActivity. */
    public Activity start(String link) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        if (link == null || link.isEmpty()) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName(app, "com.torvara.android.view.SplashActivity");
        } else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                    .setClassName(app, "com.torvara.android.view.SchemeBridgeActivity");
        }
        return open(intent);
    }

    /**
     * Creates, starts and resumes the activity an intent names, as the system would: the screen on
     * top (unless finishing) is paused first and stopped once the new one is up. A singleTask
     * activity that is open already gets the intent instead, and the screens above it finish.
     */
    public Activity open(Intent intent) {
        Activity task = singleTaskInstance(intent);
        if (task != null) {
            for (Activity above : activities.subList(activities.indexOf(task) + 1, activities.size())) {
                above.finish();
            }
            controllers.get(task).newIntent(intent);
            return task;
        }
        Activity under = top();
        boolean covers = under != null && !under.isFinishing() && !stopped.contains(under);
        if (covers) {
            controllers.get(under).pause();
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller.get());
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (Throwable e) {
            notes.add("could not open " + intent + ": " + e);
            e.printStackTrace();
            return null;
        } finally {
            if (covers) {
                controllers.get(under).stop();
                stopped.add(under);
            }
        }
    }

    /** The open instance of the singleTask activity an intent names, or null. */
    private Activity singleTaskInstance(Intent intent) {
        try {
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            for (Activity activity : activities) {
                if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && !activity.isFinishing()
                        && activity.getClass().getName().equals(info.name)) {
                    return activity;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not in the manifest: opened as a new instance
        }
        return null;
    }

    /**
     * Runs the main looper in 100 ms steps of the phone's clock, giving the app's threads real time
     * between steps, and opens every activity the app starts. Returns once at least minSeconds of
     * phone time have passed and nothing new (no activity, no request to the stand-in server)
     * happened in the last two phone seconds; or after maxRealSeconds in any case.
     */
    public Activity settle(int minSeconds, int maxRealSeconds) throws InterruptedException {
        long deadline = System.currentTimeMillis() + maxRealSeconds * 1000L;
        long phoneMs = 0;
        long lastChange = 0;
        int requests = server == null ? 0 : server.requests().size();
        while (System.currentTimeMillis() < deadline) {
            for (Activity activity : activities) {
                stopAdLines(activity.getWindow().getDecorView());
            }
            java.util.TimerTask watch = stopEndlessScrolls();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            watch.cancel();
            phoneMs += 100;
            if (followStartedActivities()) {
                lastChange = phoneMs;
            }
            int now = server == null ? 0 : server.requests().size();
            if (now != requests || appThreadsBusy()) {
                requests = now;
                lastChange = phoneMs;
            }
            if (phoneMs >= minSeconds * 1000L && phoneMs - lastChange >= 2000) {
                break;
            }
            Thread.sleep(10);
        }
        java.util.TimerTask watch = stopEndlessScrolls();
        shadowOf(Looper.getMainLooper()).idle();
        watch.cancel();
        return top();
    }

    private static final java.util.Timer WATCHDOG = new java.util.Timer("settle-watchdog", true);

    /**
     * A list's smooth scroll to a row (the framework's position scroller) waits for the first row
     * shown to change; when its fling ends first (the row above is taller than the scroll, or the
     * rows were replaced mid-scroll) it asks for the next frame on every frame, for good. On a phone
     * that costs a callback a frame; on Robolectric's self-advancing frame clock the looper never
     * idles. So a run of the looper that takes over 10 real seconds gets, at the front of its queue,
     * the end of every list's scroll, as a finger's touch would end it (smoothScrollBy(0, 0)).
     */
    private java.util.TimerTask stopEndlessScrolls() {
        android.os.Handler main = new android.os.Handler(Looper.getMainLooper());
        java.util.TimerTask task = new java.util.TimerTask() {
            @Override
            public void run() {
                main.postAtFrontOfQueue(() -> {
                    for (Activity activity : new ArrayList<Activity>(activities)) {
                        stopListScrolls(activity.getWindow().getDecorView());
                    }
                });
            }
        };
        WATCHDOG.schedule(task, 10000);
        return task;
    }

    private static void stopListScrolls(View view) {
        if (view instanceof android.widget.AbsListView) {
            ((android.widget.AbsListView) view).smoothScrollBy(0, 0);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopListScrolls(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Stops the home screen's auto-scrolling ad lines (BaseAdAutoScrollView): each scroll is a fling
     * that Robolectric's self-advancing frame clock never lets end, so the looper would never idle.
     */
    private static void stopAdLines(View view) {
        boolean adLine = false;
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            adLine |= type.getSimpleName().equals("BaseAdAutoScrollView");
        }
        if (adLine) {
            try {
                view.getClass().getMethod("stop").invoke(view);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                stopAdLines(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** True while one of the app's request threads (unnamed.ThreadPool) is running, so a slow machine waits for it. */
    private static boolean appThreadsBusy() {
        try {
            Object executor = Class.forName("unnamed.ThreadPool").getMethod("getExecutor").invoke(null);
            return executor instanceof java.util.concurrent.ThreadPoolExecutor
                    && ((java.util.concurrent.ThreadPoolExecutor) executor).getActiveCount() > 0;
        } catch (ReflectiveOperationException e) {
            return false;
        }
    }

    private boolean followStartedActivities() {
        boolean opened = false;
        Application app = RuntimeEnvironment.getApplication();
        pauseFinished();
        java.util.LinkedList<Intent> started = new java.util.LinkedList<>();
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.addFirst(next); // handed back newest first: opened in the order they were started
        }
        for (Intent next : started) {
            if (next.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(next, 0);
                if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                    notes.add("started outside the app: " + next);
                    continue;
                }
                next.setClassName(app, info.activityInfo.name);
            }
            if (open(next) != null) {
                opened = true;
            }
        }
        pauseFinished();
        Activity top = top();
        if (top != null && !top.isFinishing() && stopped.remove(top)) {
            controllers.get(top).restart().resume(); // the screens above it finished: it comes back
            opened = true;
        }
        for (Activity activity : activities) {
            if (activity.isFinishing() && !activity.isDestroyed()) {
                controllers.get(activity).close(); // then it is stopped and destroyed
            }
        }
        return opened;
    }

    /** Pauses the finished activities not yet paused, before another screen comes up or back. */
    private void pauseFinished() {
        for (Activity activity : activities) {
            if (activity.isFinishing() && !activity.isDestroyed() && stopped.add(activity)) {
                controllers.get(activity).pause();
            }
        }
    }

    /** The screen on top: the last opened activity that is not finishing (else the last opened). */
    public Activity top() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public List<Activity> activities() {
        return activities;
    }

    /** What happened that the screens don't show: activities that could not open, outside intents. */
    public List<String> notes() {
        return notes;
    }

    /** The texts of the visible TextViews (buttons and edit fields too) under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** The first visible TextView under root, in layout order, whose text matches. */
    public static View findText(View view, Predicate<String> matches) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && matches.test(String.valueOf(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), matches);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * True where a finger can reach the view: some of it is on the screen, or a parent of it
     * scrolls (a scroll view, a list, a pager), so the user can bring it there.
     */
    public static boolean reachable(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        if (view.getGlobalVisibleRect(new android.graphics.Rect())) {
            return true;
        }
        for (android.view.ViewParent p = view.getParent(); p instanceof View; p = p.getParent()) {
            View parent = (View) p;
            if (parent instanceof android.widget.ScrollView || parent instanceof android.widget.AdapterView
                    || parent.canScrollVertically(1) || parent.canScrollVertically(-1)
                    || parent.canScrollHorizontally(1) || parent.canScrollHorizontally(-1)) {
                return reachable(parent);
            }
        }
        return false;
    }

    /** A finger pulls view down from its top, a frame of the screen drawn each 16 ms: down to 800 and let go, then the slide runs on as the screen is drawn. */
    public static void pullDown(Activity screen, View view) {
        android.graphics.Canvas frame = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(720, 1280, android.graphics.Bitmap.Config.ARGB_8888));
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 1400; y += 20) {
            if (y <= 800) view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, y < 800 ? android.view.MotionEvent.ACTION_MOVE : android.view.MotionEvent.ACTION_UP, 100, y, 0));
            screen.getWindow().getDecorView().draw(frame);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** The dialog showing now, if any. */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
