package com.torvara.android.view.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.webview.DxlWebView;
import com.torvara.stubserver.StubServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

import unnamed.CryptoUtil;
import unnamed.DatabaseManager;

/**
 * What the hotel and wedding photography job tests share: a user in Shanghai who signed in
 * before (the stored session), taps on views by their id name, and the texts of a screen.
 */
public final class JobSupport {

    public final AppDriver driver = new AppDriver();
    public StubServer server;

    /** The stand-in server and settings; city Shanghai; signed in when signedIn. */
    public JobSupport begin(boolean signedIn) throws Exception {
        server = driver.pointAtStubServer();
        server.clearRequests();
        setting("selected_city_id", "1");
        if (signedIn) {
            signIn("20002");
        }
        return this;
    }

    /** The state the sign-in screen leaves: the user id and the encrypted account in the settings. */
    public static void signIn(String userId) {
        setting("user_id", userId);
        setting("account", CryptoUtil.encrypt("13800000000"));
    }

    /** A setting of the app's own database (tb_setting), where the session and the city live. */
    public static void setting(String key, String value) {
        DatabaseManager.getInstance().putSetting(key, value);
    }

    /** Photos on the phone, as its media store lists them: each name in DCIM/. */
    public static void phonePhotos(String... names) {
        for (String name : names) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            row.put("relative_path", "DCIM/");
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        }
    }

    /** Starts the app as its launcher icon does, past the splash, and returns the home tabs. */
    public Activity home() throws Exception {
        driver.start(null);
        Activity top = settle();
        if (view(top, "btn_skip") != null && view(top, "btn_skip").isShown()) {
            click(top, "btn_skip");
            top = settle();
        }
        assertEquals("HomeTabsActivity", top.getClass().getSimpleName());
        return top;
    }

    /** The Me tab, tapped in the bottom bar of the home tabs (opened on the helper tab by torvara://tab/zs). */
    public Activity meTab() throws Exception {
        driver.start("torvara://tab/zs");
        click(settle(), "homebtn_tab_more");
        return settle();
    }

    /** The message centre, opened by the letter icon at the top of the home tab. */
    public Activity messageCentre() throws Exception {
        click(home(), "iv_home_letter");
        return settle();
    }

    /** The About screen, from the Me tab's settings (设置 > 关于示例应用). */
    public Activity about() throws Exception {
        return tap(tap(meTab(), "设置"), "关于示例应用");
    }

    /** A wedding photography merchant's detail (b201), from torvara://hs/sj/detail?sid=. */
    public Activity bizDetail() throws Exception {
        driver.start("torvara://hs/sj/detail?sid=b201");
        Activity top = settle();
        assertEquals("WeddingBizDetailActivity", top.getClass().getSimpleName());
        return top;
    }

    /** The wedding merchants/works pager, as the hotel list (torvara://hy/sj/list) swaps it in when its type filter picks a wedding style. */
    public Activity merchantsPager() throws Exception {
        driver.start("torvara://hy/sj/list");
        Activity top = settle();
        click(top, "sortText2");
        settle();
        tapChoice(popup(), "婚纱摄影");
        tapChoice(popup(), "韩式");
        settle();
        return top;
    }

    /** The special offers (特惠) tab of the merchants pager, once its offers show. */
    public Activity offersTab() throws Exception {
        Activity top = merchantsPager();
        clickText(top, "特惠");
        settle();
        return until("韩式唯美套系");
    }

    /**
     * Pulls a merchant detail's list down as a finger would (its list at its top), which slides it away and bares the
     * head images behind it, taps the one at index and returns the image screen it opens.
     */
    public Activity tapHeadImage(Activity detail, int index) throws Exception {
        AppDriver.pullDown(detail, view(detail, "dl"));
        View head = ((android.widget.ListView) view(detail, "listView")).getChildAt(index);
        assertTrue("head images can be reached", !view(detail, "foreground").isShown() && head != null && AppDriver.reachable(head));
        head.findViewById(com.torvara.android.hoteljingxuan.R.id.ll_goods_image).performClick();
        return settle();
    }

    /** The wedding merchant's reviews, from the review block of its detail. */
    public Activity reviews() throws Exception {
        Activity top = bizDetail();
        top = until("拍得非常满意");
        clickText(top, "拍得非常满意");
        top = until("非常满意的一次拍摄体验");
        assertEquals("WeddingBizCommentListActivity", top.getClass().getSimpleName());
        return top;
    }

    /** The product 手工刺绣喜字抱枕 (501), tapped in its category's list (torvara://hp/list). */
    public Activity categoryProduct() throws Exception {
        driver.start("torvara://hp/list?cid=3&title=婚礼布置");
        return tap(settle(), "手工刺绣喜字抱枕");
    }

    /** The event list: the Me tab's 商家加盟 opens its web page, whose script opens the list through the page's bridge. */
    public Activity events() throws Exception {
        Activity web = tap(meTab(), "商家加盟");
        assertEquals("BaseWebViewActivity", web.getClass().getSimpleName());
        ((DxlWebView) view(web, "faq_webview")).jumpTicketList();
        Activity events = settle();
        assertEquals("EventListActivity", events.getClass().getSimpleName());
        return events;
    }

    public Activity settle() throws InterruptedException {
        return driver.settle(3, 40);
    }

    /** Taps the view showing text on the top screen and lets the app settle. */
    public Activity tap(Activity top, String text) throws Exception {
        clickText(top, text);
        return settle();
    }

    /** Taps each tab of a list home in turn and scrolls its list_view to the end, as a finger would. */
    public void scrollEachTab(Activity top, String... tabs) throws Exception {
        android.widget.ListView list = (android.widget.ListView) view(top, "list_view");
        for (String tab : tabs) {
            click(top, tab);
            settle();
            scrollToEnd(list);
            settle();
        }
    }

    /** A finger's pull on the SwipeRefreshLayout with this id name, as its refresh listener sees it. */
    public static void pull(Activity activity, String idName) throws Exception {
        java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(view(activity, idName))).onRefresh();
    }

    /** A finger's scroll to the last row of a list, as its scroll listener sees it. */
    public static void scrollToEnd(android.widget.AbsListView list) {
        ((android.widget.AbsListView.OnScrollListener) list).onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        ((android.widget.AbsListView.OnScrollListener) list).onScroll(list, list.getCount() - 1, 1, list.getCount());
    }

    /** The rows a list holds, its header and footer views aside. */
    public static int rows(View list) {
        return ((android.widget.HeaderViewListAdapter) ((android.widget.ListView) list).getAdapter()).getWrappedAdapter().getCount();
    }

    /** A /new/wedding/newlist answer of fifteen merchants (商家0 to 商家14) out of total. */
    public static String fifteenMerchants(int total) {
        StringBuilder page = new StringBuilder("{\"code\":\"1\",\"data\":{\"total\":\"" + total + "\",\"data\":[");
        for (int i = 0; i < 15; i++) {
            page.append(i == 0 ? "" : ",").append("{\"biz_id\":\"b9" + i + "\",\"name\":\"商家" + i + "\",\"event\":[]}");
        }
        return page + "]}}";
    }

    /** The hotel list's type filter set to the planning style 浪漫: the planners take the list's place. */
    public Activity plannersFromHotelList() throws Exception {
        driver.start("torvara://hy/sj/list");
        Activity top = settle();
        click(top, "sortText2");
        settle();
        tapChoice(popup(), "婚礼策划");
        tapChoice(popup(), "浪漫");
        settle();
        return top;
    }

    /** Opens a merchant detail's brand tab (top_pinpai) and builds its first row, as scrolling to it would. */
    public void showBrandTab(Activity top) throws Exception {
        click(top, "top_pinpai");
        android.widget.ListView brand = (android.widget.ListView) view(top, "foreground");
        brand.getAdapter().getView(brand.getHeaderViewsCount(), null, brand);
        settle();
    }

    /** Types text into the DxlEditTextBar with this id name. */
    public static void type(Activity top, String idName, String text) {
        ((DxlEditTextBar) view(top, idName)).setValueText(text);
    }

    /** Lets the app run until the top screen shows text (at most 20 s), then returns the top screen. */
    public Activity until(String text) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        Activity top = driver.settle(1, 10);
        while ((top == null || !shows(top, text)) && System.currentTimeMillis() < deadline) {
            top = driver.settle(1, 10);
        }
        return top;
    }

    /** Lets the app run until the stand-in server has been asked for hostAndPath (at most 20 s). */
    public boolean untilAsked(String hostAndPath) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (!asked(hostAndPath) && System.currentTimeMillis() < deadline) {
            driver.settle(1, 10);
        }
        driver.settle(1, 10);
        return asked(hostAndPath);
    }

    public Activity open(String activityClass, Object... extras) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), activityClass);
        for (int i = 0; i + 1 < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof Integer) {
                intent.putExtra((String) extras[i], (Integer) v);
            } else if (v instanceof Boolean) {
                intent.putExtra((String) extras[i], (Boolean) v);
            } else {
                intent.putExtra((String) extras[i], (String) v);
            }
        }
        return driver.open(intent);
    }

    public static View view(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        return activity.findViewById(id);
    }

    /** Taps the view with this id name on the activity's screen. */
    public static void click(Activity activity, String idName) {
        View v = view(activity, idName);
        if (v == null) {
            throw new AssertionError("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        v.performClick();
    }

    /** Taps the first visible view showing text (or its nearest clickable parent). */
    public static void clickText(Activity activity, String text) {
        View v = AppDriver.findText(activity.getWindow().getDecorView(), t -> t.contains(text));
        if (v == null) {
            throw new AssertionError("no text " + text + " on " + activity.getClass().getSimpleName());
        }
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    /** Taps the view under root showing text, as a finger would: on it or its nearest parent below root that takes clicks. */
    public static void tapText(View root, String text) {
        View view = AppDriver.findText(root, t -> t.equals(text));
        if (view == null) {
            throw new AssertionError("no " + text + " in " + AppDriver.visibleTexts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() != root && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Drags a range bar's thumb from one of its evenly spread steps to another, as a finger would. */
    public static void drag(View bar, int fromStep, int toStep, int steps) {
        if (bar.getWidth() <= 0) {
            throw new AssertionError("range bar not laid out");
        }
        float y = bar.getHeight() / 2f;
        float from = bar.getWidth() * fromStep / (float) (steps - 1);
        float to = bar.getWidth() * toStep / (float) (steps - 1);
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** Taps the first tile of a list home's tag row (the activity's tagScrollView, built in code). */
    public static void tapFirstTag(Activity activity) throws Exception {
        java.lang.reflect.Field field = activity.getClass().getDeclaredField("tagScrollView");
        field.setAccessible(true);
        ViewGroup row = (ViewGroup) ((ViewGroup) field.get(activity)).getChildAt(0);
        row.getChildAt(0).performClick();
    }

    /** The content of the popup shown last (a sort bar's filter). */
    public static View popup() {
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the choice named label in the first list or grid under root that offers it, as a finger would. */
    public static void tapChoice(View root, String label) {
        assertTrue("no choice " + label, tapped(root, label));
    }

    private static boolean tapped(View root, String label) {
        if (root instanceof AdapterView) {
            AdapterView<?> grid = (AdapterView<?>) root;
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                View cell = grid.getAdapter().getView(i, null, grid);
                if (AppDriver.findText(cell, t -> t.equals(label)) != null) {
                    if (!cell.performClick()) { // a cell without its own listener: the grid's item click
                        grid.performItemClick(cell, i, grid.getAdapter().getItemId(i));
                    }
                    return true;
                }
            }
        } else if (root instanceof ViewGroup && root.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapped(((ViewGroup) root).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the list item at position (headers included) of the list with this id name. */
    public static void clickItem(Activity activity, String listIdName, int position) {
        android.widget.ListView list = (android.widget.ListView) view(activity, listIdName);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
    }

    /** Taps the row at position (headers included) of the list with this id name, as a finger would. */
    public static void tapRow(Activity activity, String listIdName, int position) {
        android.widget.ListView list = (android.widget.ListView) view(activity, listIdName);
        list.getChildAt(position - list.getFirstVisiblePosition()).performClick();
    }

    /** Taps the first right button of the screen's title bar (DxlTitleView with this id name). */
    public static void tapTitleRight(Activity activity, String titleIdName) throws Exception {
        View title = view(activity, titleIdName);
        ((View) title.getClass().getMethod("getRightBtn1").invoke(title)).performClick();
    }

    /** Taps the button showing text on the dialog that shows now. */
    public static void clickDialog(String text) {
        android.app.Dialog dialog = AppDriver.showingDialog();
        if (dialog == null) {
            throw new AssertionError("no dialog showing");
        }
        View v = AppDriver.findText(dialog.getWindow().getDecorView(), t -> t.contains(text));
        if (v == null) {
            throw new AssertionError("no " + text + " on the dialog: " + AppDriver.visibleTexts(dialog.getWindow().getDecorView()));
        }
        v.performClick();
    }

    public static List<String> texts(Activity activity) {
        return AppDriver.visibleTexts(activity.getWindow().getDecorView());
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** A parameter of the last request to hostAndPath; fails when there was none. */
    public String param(String hostAndPath, String name) {
        List<StubServer.Request> found = server.requests(hostAndPath);
        assertFalse("no request to " + hostAndPath + ": " + server.requests(), found.isEmpty());
        return found.get(found.size() - 1).param(name);
    }

    public boolean asked(String hostAndPath) {
        return !server.requests(hostAndPath).isEmpty();
    }

    /** Presses the keyboard's action key as the field sets it up (search, done, next...). */
    public static void pressKeyboardAction(android.widget.TextView field) {
        android.view.inputmethod.EditorInfo keyboard = new android.view.inputmethod.EditorInfo();
        field.onCreateInputConnection(keyboard).performEditorAction(keyboard.imeOptions & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
    }
}
