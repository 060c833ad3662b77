package com.torvara.android.view.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.view.invitations.InvitationJobsTest;
import com.torvara.android.widget.DxlEditTextBar;
import com.torvara.android.widget.DxlTitleView;
import com.torvara.android.widget.album.PhotoHorizontalNewView;
import com.torvara.android.widget.webview.DxlWebViewForum;
import com.torvara.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.DatabaseManager;

/**
 * The community jobs S1 to S16 of shared/JOBS.md (forum, stories, wedding goods, happy-time
 * albums), each from its start on the stand-in server's data, as a signed-in user in Shanghai
 * whose account is already synced to the forum.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityJobsTest {

    private static final String FORUM = "bbs.wedding-forum.example/api/mobile/index.php";
    private static final String V = "com.torvara.android.view.";

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
        JobSupport.setting("sns_is_login", "1");
    }

    // ---------------------------------------------------------------- helpers

    /** The forum calls (one path, the module parameter names the call) of one module. */
    private List<StubServer.Request> forum(String module) {
        List<StubServer.Request> found = new ArrayList<StubServer.Request>();
        for (StubServer.Request r : app.server.requests(FORUM)) {
            if (module.equals(r.param("module"))) {
                found.add(r);
            }
        }
        return found;
    }

    private StubServer.Request last(String module) {
        List<StubServer.Request> found = forum(module);
        assertFalse("no forum call " + module + ": " + app.server.requests(), found.isEmpty());
        return found.get(found.size() - 1);
    }

    static void tapRow(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    private static void assertShows(Activity activity, String text) {
        assertTrue(text + " not in " + activity.getClass().getSimpleName() + JobSupport.texts(activity), JobSupport.shows(activity, text));
    }

    private static Fragment fragment(Activity activity, String name) {
        return fragment(((FragmentActivity) activity).getSupportFragmentManager().getFragments(), name);
    }

    private static Fragment fragment(List<Fragment> fragments, String name) {
        for (Fragment f : fragments) {
            if (f == null || !f.isVisible()) {
                continue;
            }
            if (f.getClass().getSimpleName().equals(name)) {
                return f;
            }
            Fragment child = fragment(f.getChildFragmentManager().getFragments(), name);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static boolean showsFragment(Activity activity, String name) {
        return fragment(activity, name) != null;
    }

    /** Taps the item showing text on the menu dialog (an item list) that shows now. */
    static void clickMenu(String text) {
        android.app.AlertDialog dialog = (android.app.AlertDialog) AppDriver.showingDialog();
        ListView items = dialog.getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                tapRow(items, i);
                return;
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** Taps the view showing text in the popup window that shows now, as a finger does. */
    private static void clickPopup(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("no popup showing", popup != null && popup.isShowing());
        View v = find(popup.getContentView(), text);
        assertTrue("no " + text + " in the popup", v != null);
        fingerTap(v);
    }

    /** A finger's tap: down and up at the view's centre, given to its window, which picks the view. */
    private static void fingerTap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long now = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof android.widget.TextView && String.valueOf(((android.widget.TextView) view).getText()).equals(text)) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Clicks guarded against double taps (DebouncedClickListener) take one only every 500 ms: a user's next tap comes later. */
    private static void pause() throws InterruptedException {
        Thread.sleep(600);
    }

    /**
     * Picks photos for a screen through its photo dialog and the album screen: the album screen
     * is answered with the given files, as it answers once photos are ticked.
     */
    private void pickPhotos(Activity screen, String... paths) throws Exception {
        clickMenu("从手机相册选择");
        Activity album = app.settle();
        assertEquals("SelectPicsActivity", album.getClass().getSimpleName());
        Intent result = new Intent().putStringArrayListExtra("data", new ArrayList<String>(Arrays.asList(paths)));
        album.setResult(Activity.RESULT_OK, result);
        album.finish();
        shadowOf(screen).receiveResult(album.getIntent(), Activity.RESULT_OK, result);
        app.settle();
    }

    /**
     * Runs the phone until done, drawing the screen's dialogs as the display would: the progress
     * circles of the upload dialogs move on as they are drawn.
     */
    static void drawUntil(JobSupport app, java.util.concurrent.Callable<Boolean> done, int maxSeconds) throws Exception {
        android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
        long end = System.currentTimeMillis() + maxSeconds * 1000L;
        while (!done.call() && System.currentTimeMillis() < end) {
            android.app.Dialog dialog = AppDriver.showingDialog();
            if (dialog != null) {
                dialog.getWindow().getDecorView().draw(canvas);
            }
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
        app.settle();
    }

    /** The community tab of home, on its forum page. */
    private Activity communityTab() throws Exception {
        Activity top = app.home();
        JobSupport.click(top, "homebtn_tab_guwen");
        app.settle();
        return top;
    }

    /** The community tab of home, on its story page. */
    private Activity storyTab() throws Exception {
        Activity top = communityTab();
        JobSupport.clickText(top, "结婚故事");
        app.settle();
        return top;
    }

    /** Taps the title button of the community tab: the forum page's search, the story page's menu. */
    private Activity tapCommunityTitle(Activity top) throws Exception {
        Fragment tab = fragment(top, "SnsTabFragment");
        ((DxlTitleView) tab.getView().findViewById(top.getResources().getIdentifier("titleView", "id", top.getPackageName())))
                .getRightBtn1().performClick();
        return app.settle();
    }

    /** An item of the story menu (the title button of the community tab's story page). */
    private Activity storyMenu(Activity top, String item) throws Exception {
        tapCommunityTitle(top);
        clickMenu(item);
        return app.settle();
    }

    /** A photo in the app's files, as the photo picker hands it over. */
    private static String photo(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc6699);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }

    private Activity threadDetail() throws Exception {
        app.driver.start("torvara://bbs/detail?tid=301");
        Activity detail = app.settle();
        assertEquals("ThreadDetailActivity", detail.getClass().getSimpleName());
        return detail;
    }

    // ---------------------------------------------------------------- forum

    /** S1: the community tab shows the forum home: boards, hot threads, newest threads; a board opens. */
    @Test
    public void s1ForumHome() throws Exception {
        Activity top = communityTab();
        assertTrue(showsFragment(top, "SocialHomeFragment"));
        assertFalse(forum("forumindex").isEmpty());
        assertFalse(forum("hotthread").isEmpty());
        assertEquals("1", last("guide").param("page"));
        assertShows(top, "结婚干货区");
        assertShows(top, "话题860");
        assertShows(top, "备婚清单：提前一年要做的十件事");
        assertShows(top, "外景拍摄遇到下雨怎么办"); // a hot thread

        JobSupport.clickText(top, "婚纱摄影区");
        Activity board = app.settle();
        assertEquals("FragmentContainerActivity", board.getClass().getSimpleName());
        assertEquals("3", last("forumdisplay").param("fid"));
    }

    /** S2: a board from the home's forum icon and by link: its header, pinned and listed threads; the digest tab; a thread opens. */
    @Test
    public void s2Board() throws Exception {
        // the home's 婚礼论坛 icon links a board of the forum's index
        app.tap(app.home(), "婚礼论坛");
        assertEquals("2", last("forumdisplay").param("fid"));
        app.driver.start("torvara://bbs/list?id=2&title=结婚干货区");
        Activity board = app.settle();
        assertEquals("2", last("forumdisplay").param("fid"));
        assertShows(board, "备婚经验、攻略与清单");
        assertShows(board, "3个话题");
        assertShows(board, "【版规】发帖须知");
        assertShows(board, "【活动】晒出你的备婚清单"); // every pinned thread is on screen, not only the first
        assertTrue(AppDriver.reachable(AppDriver.findText(board.getWindow().getDecorView(), "【活动】晒出你的备婚清单"::equals)));
        ListView list = (ListView) JobSupport.view(board, "topicListView");
        list.setSelection(list.getHeaderViewsCount() + 1); // the listed threads go on below the pinned ones
        app.settle();
        assertShows(board, "结婚证照片怎么拍好看");

        // the 精华 tab counts 4 threads and holds its first 3: more can still load
        app.server.answer(FORUM, 200, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/" + FORUM + "/module=forumdisplay.json")), "UTF-8")
                .replace("\"threadcount\": \"3\"", "\"threadcount\": \"4\"").replace("{base}", app.server.baseUrl()));
        JobSupport.click(board, "topic_digest");
        app.settle();
        assertEquals("digest", last("forumdisplay").param("filter"));

        assertFalse(((com.torvara.android.widget.DxlLoadMoreListView) list).isAllLoaded());
        app.server.clearAnswers();
        int headers = list.getHeaderViewsCount();
        tapRow(list, headers + 1);
        Activity detail = app.settle();
        assertEquals("ThreadDetailActivity", detail.getClass().getSimpleName());
        assertEquals("306", last("viewthread").param("tid"));
    }

    /** S3: a thread by link: the post page from the assets gets the thread; like; follow from the share panel. */
    @Test
    public void s3ThreadDetail() throws Exception {
        Activity detail = threadDetail();
        assertEquals("1", last("viewthread").param("page"));
        DxlWebViewForum web = (DxlWebViewForum) JobSupport.view(detail, "webView");
        assertEquals("file:///android_asset/dev_html/post/1503.html", shadowOf(web).getLastLoadedUrl());

        // the page, once loaded, asks the app for the thread through its bridge
        web.forumCallBack("postInfo", "", "");
        app.settle();
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:appCallback.readInfo({") && js.contains("备婚清单"));

        web.forumCallBack("recommend", "", "");
        app.settle();
        assertEquals("301", last("recommend").param("tid"));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());

        fingerTap(JobSupport.view(detail, "thread_more"));
        app.settle();
        clickPopup("关注");
        app.settle();
        assertEquals("301", last("favthread").param("id"));
        assertEquals("话题关注成功", ShadowToast.getTextOfLatestToast());
        // 微信好友 on the same panel shares the thread (WeChat, not on this phone, then says so)
        fingerTap(JobSupport.view(detail, "thread_more"));
        app.settle();
        clickPopup("微信好友");
        assertEquals("您还未安装微信请先安装", ShadowToast.getTextOfLatestToast());
    }

    /** S4: reply to a thread from its page, and start a new thread from a board with a photo from the phone. */
    @Test
    public void s4ReplyAndNewThread() throws Exception {
        Activity detail = threadDetail();
        JobSupport.click(detail, "reply_send");
        Activity reply = app.settle();
        assertEquals("SubjectReplyActivity", reply.getClass().getSimpleName());
        assertShows(reply, "回复");
        assertFalse(JobSupport.view(reply, "subject").isShown()); // a reply sends no title, so none is asked
        // under ten characters is refused before anything is sent
        ((EditText) JobSupport.view(reply, "msg")).setText("顶一下");
        JobSupport.click(reply, "replay_publish");
        app.settle();
        assertEquals("内容过短", ShadowToast.getTextOfLatestToast());
        assertTrue(forum("sendreply").isEmpty());
        ((EditText) JobSupport.view(reply, "msg")).setText("谢谢分享，准备照着清单来！");
        JobSupport.click(reply, "replay_publish");
        app.settle();
        StubServer.Request sent = last("sendreply");
        assertEquals("POST", sent.method);
        assertEquals("301", sent.param("tid"));
        assertEquals("2", sent.param("fid"));
        assertEquals("谢谢分享，准备照着清单来！", sent.param("message"));
        assertTrue(reply.isFinishing());
        // the thread page gets the reply's result, reloads and hands the new posts to the page
        shadowOf(detail).receiveResult(reply.getIntent(), shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        app.settle();
        assertEquals(2, forum("viewthread").size());
        DxlWebViewForum web = (DxlWebViewForum) JobSupport.view(detail, "webView");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:appCallback.replyCb({"));

        app.driver.start("torvara://bbs/list?id=2&title=结婚干货区");
        Activity board = app.settle();
        JobSupport.click(board, "publish");
        Activity post = app.settle();
        assertEquals("SendReplyActivity", post.getClass().getSimpleName());
        assertShows(post, "发表话题");
        ((EditText) JobSupport.view(post, "subject")).setText("求推荐伴娘服");
        ((EditText) JobSupport.view(post, "message")).setText("春天的婚礼，伴娘服选什么颜色好呢？");
        // the photo strip's add tile opens all the phone's photos; 完成 shows once one is ticked
        InvitationJobsTest.photoFiles("a.jpg", "b.jpg");
        PhotoHorizontalNewView strip = (PhotoHorizontalNewView) JobSupport.view(post, "hsv_image");
        android.graphics.Rect tile = new android.graphics.Rect();
        strip.getPick().getGlobalVisibleRect(tile);
        assertEquals("the add tile's shown height", strip.getPick().getHeight(), tile.height());
        strip.getPick().performClick();
        Activity album = app.settle();
        GridView cells = (GridView) JobSupport.view(album, "gv_activity_image_album");
        assertTrue("the camera cell can be reached", AppDriver.reachable(cells.getChildAt(0)));
        assertTrue("a photo cell is " + cells.getChildAt(1).getHeight() + " px high", cells.getChildAt(1).getHeight() >= 220); // its 110dp
        View done = JobSupport.view(album, "btn_send_album_activity");
        assertEquals(View.GONE, done.getVisibility());
        ((GridView) JobSupport.view(album, "gv_activity_image_album")).getChildAt(1) // cell 0 is the camera
                .findViewById(album.getResources().getIdentifier("iv_image_item_image_album", "id", album.getPackageName())).performClick();
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        Parcel crossing = Parcel.obtain(); // a phone hands a copy of the result over, not the picker's own list
        shadowOf(album).getResultIntent().writeToParcel(crossing, 0);
        crossing.setDataPosition(0);
        shadowOf(post).receiveResult(album.getIntent(), shadowOf(album).getResultCode(), Intent.CREATOR.createFromParcel(crossing));
        app.settle();
        String picked = strip.getSelectedImageUrls().get(0);
        assertTrue(picked, picked.contains("/DCIM/a"));
        int boardLoads = forum("forumdisplay").size();
        JobSupport.click(post, "send_publish");
        app.settle();
        StubServer.Request thread = last("newthread");
        assertEquals("2", thread.param("fid"));
        assertEquals("求推荐伴娘服", thread.param("subject"));
        List<StubServer.Request> puts = app.server.requests("aliyuncs.com/forum/");
        assertEquals(app.server.requests().toString(), 1, puts.size());
        assertArrayEquals(Files.readAllBytes(new File(picked).toPath()), Files.readAllBytes(new File("target/stub-" + puts.get(0).file).toPath()));
        assertEquals(thread.toString(), "", thread.param("attachnew[" + puts.get(0).path.substring(1) + "][description]"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(post.isFinishing());
        // the board listens on thread_refresh and reloads its first page (coming back before that
        // answer, its onResume asks the first page once more)
        assertTrue(forum("forumdisplay").size() > boardLoads);
        assertEquals("1", last("forumdisplay").param("page"));
    }

    /** S5: the user menu of a board (after the forum sync login): my threads, my replies (red dot counts cleared), my favourites. */
    @Test
    public void s5MyThreadsAndReplies() throws Exception {
        JobSupport.setting("sns_is_login", "");
        app.driver.start("torvara://bbs/list?id=2&title=结婚干货区");
        Activity board = app.settle();
        // the first tap signs the account in to the forum (sync login) and stays on the board
        JobSupport.click(board, "sns_user");
        app.settle();
        assertEquals("20002", app.param("my.weddingsite.example/my/api/syncLogin", "user_id"));
        assertFalse(forum("synclogin").isEmpty());
        assertFalse(forum("check").isEmpty());
        assertEquals("1", DatabaseManager.getInstance().getSetting("sns_is_login"));
        assertTrue(forum("checknotice").isEmpty());
        pause();
        JobSupport.click(board, "sns_user");
        app.settle();
        assertFalse(forum("checknotice").isEmpty());
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertEquals(View.VISIBLE, menu.getContentView().findViewById(
                board.getResources().getIdentifier("reply_notice", "id", board.getPackageName())).getVisibility());

        menu.getContentView().findViewById(board.getResources().getIdentifier("myThread", "id", board.getPackageName())).performClick();
        app.settle();
        assertTrue(showsFragment(board, "MyThreadFragment"));
        assertFalse(forum("mythread").isEmpty());
        assertShows(board, "求推荐上海的婚宴酒店");
        board.onBackPressed();
        app.settle();

        JobSupport.click(board, "sns_user");
        app.settle();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(board.getResources().getIdentifier("myReply", "id", board.getPackageName())).performClick();
        Activity replies = app.settle();
        assertEquals("MyReplyTabActivity", replies.getClass().getSimpleName());
        assertShows(replies, "室内也很好看");
        assertEquals("quote", last("clearnotice").param("type"));
        JobSupport.click(replies, "tab_post_reply");
        app.settle();
        assertShows(replies, "谢谢分享，已照做");
        // the tab lists others' replies to the user's threads, not the user's own replies
        assertEquals("回复我的", ((android.widget.TextView) JobSupport.view(replies, "tab_post_reply")).getText().toString());
        // a reply to a post quotes nothing: its row's quote is hidden with the quote layer
        View post = AppDriver.findText(replies.getWindow().getDecorView(), t -> t.contains("谢谢分享，已照做"));
        assertFalse(((View) post.getParent()).findViewById(replies.getResources().getIdentifier("quote_message", "id", replies.getPackageName())).isShown());
        assertEquals("post", last("clearnotice").param("type"));
        // the counts the board's red dots read were reset in the same store
        assertEquals(0, unnamed.SharedPrefsHolder.getInstance().getInt("postNum", -1));
        assertEquals(0, unnamed.SharedPrefsHolder.getInstance().getInt("quoteNum", -1));
        replies.finish();
        app.settle();

        JobSupport.click(board, "sns_user");
        app.settle();
        menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(board.getResources().getIdentifier("myFavorite", "id", board.getPackageName())).performClick();
        app.settle();
        assertFalse(forum("myfavthread").isEmpty());
        assertShows(board, "婚宴试菜踩过的坑");
    }

    /** S6: forum search from the community tab's search button: hot keywords and threads, then the results for a keyword; typed keys search with the keyboard's key. */
    @Test
    public void s6ForumSearch() throws Exception {
        Activity search = tapCommunityTitle(communityTab());
        assertTrue(showsFragment(search, "SearchIndexFragment"));
        assertFalse(forum("searchindex").isEmpty());
        assertEquals(View.VISIBLE, JobSupport.view(search, "title_key").getVisibility());
        assertShows(search, "伴手礼");
        assertShows(search, "外景拍摄遇到下雨怎么办");

        JobSupport.clickText(search, "酒店");
        Activity results = app.settle();
        StubServer.Request query = last("search");
        assertEquals("酒店", query.param("srchtxt"));
        assertShows(results, "上海婚宴酒店性价比排行");
        assertShows(results, "婚宴试菜踩过的坑");

        // a key typed in either search bar goes with the keyboard's search key
        DxlEditTextBar bar = (DxlEditTextBar) JobSupport.view(results, "edit_search");
        bar.setValueText("婚宴");
        JobSupport.pressKeyboardAction(bar.getEditText());
        app.settle();
        assertEquals("婚宴", last("search").param("srchtxt"));
        Thread.sleep(1100); // the search index opens one search a second
        bar = (DxlEditTextBar) JobSupport.view(search, "edit_search");
        bar.setValueText("伴手礼");
        JobSupport.pressKeyboardAction(bar.getEditText());
        app.settle();
        assertEquals("伴手礼", last("search").param("srchtxt"));
    }

    // ---------------------------------------------------------------- stories

    /** S7: the story tab of the community lists the stories; one opens. */
    @Test
    public void s7StoryFeed() throws Exception {
        Activity top = storyTab();
        assertTrue(showsFragment(top, "StoryHomeFragment"));
        assertEquals("0", app.param("api.service.example/app/story/articlelist", "offset"));
        assertShows(top, "我们在海边的婚礼");

        ListView list = (ListView) JobSupport.view(top, "storyListView");
        tapRow(list, list.getHeaderViewsCount());
        Activity detail = app.settle();
        assertEquals("StoryDetailActivity", detail.getClass().getSimpleName());
        assertEquals("11", app.param("api.service.example/app/story/detail", "article_id"));
        // the story is headed by the picture its row showed as cover
        assertTrue(picture(list.getChildAt(list.getHeaderViewsCount()), "story_cover").sameAs(picture(detail.getWindow().getDecorView(), "story_detail_cover")));
        // the second row (2026.11.28) opens a story of the same date
        detail.finish();
        app.settle();
        tapRow(list, list.getHeaderViewsCount() + 1);
        assertEquals("2026-11-28", ((android.widget.TextView) JobSupport.view(app.settle(), "story_date")).getText().toString());
    }

    /** S8: a story by link: like, favourite, comment, and the comments screen. */
    @Test
    public void s8StoryDetail() throws Exception {
        app.driver.start("torvara://story/detail?id=11");
        Activity detail = app.settle();
        assertShows(detail, "我们在海边的婚礼");
        assertShows(detail, "清晨的海边，阳光正好。");

        JobSupport.click(detail, "story_like_count");
        app.settle();
        assertEquals("11", app.param("api.service.example/app/story/articlelike", "article_id"));
        assertShows(detail, "28");

        pause();
        ((DxlTitleView) JobSupport.view(detail, "titleView")).getRightBtn2().performClick();
        app.settle();
        assertEquals("11", app.param("api.service.example/app/story/articlefav", "article_id"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        ((EditText) JobSupport.view(detail, "reply_edit")).setText("祝福你们！");
        pause();
        JobSupport.click(detail, "reply_send");
        app.settle();
        assertEquals("祝福你们！", app.param("api.service.example/app/story/commentsave", "content"));
        assertEquals("发布成功，请等待审核通过", ShadowToast.getTextOfLatestToast());

        pause();
        JobSupport.click(detail, "story_reply_count");
        Activity replies = app.settle();
        assertEquals("StoryReplyActivity", replies.getClass().getSimpleName());
        assertShows(replies, "海边太浪漫了");

        // the server keeps the favourite: the story opened again shows its star filled
        app.server.answer("api.service.example/app/story/detail", 200, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/api.service.example/app/story/detail/11.json")), "UTF-8")
                .replace("\"isCollect\": \"0\"", "\"isCollect\": \"1\"").replace("{base}", app.server.baseUrl()));
        app.driver.start("torvara://story/detail?id=11");
        View star = ((DxlTitleView) JobSupport.view(app.settle(), "titleView")).getRightBtn2();
        assertEquals(detail.getResources().getIdentifier("icon_wedding_fav_down", "drawable", detail.getPackageName()),
                shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId());
    }

    /** S9: my stories from the story menu of the community tab; a story opens in the editor. */
    @Test
    public void s9MyStories() throws Exception {
        Activity mine = storyMenu(storyTab(), "我的故事");
        assertEquals("MyStoryListActivity", mine.getClass().getSimpleName());
        assertEquals("20002", app.param("api.service.example/app/story/mystoryList", "user_id"));
        assertShows(mine, "我的备婚日记");
        assertShows(mine, "求婚那天");
        ListView list = (ListView) JobSupport.view(mine, "listview_mystory_list");
        tapRow(list, list.getHeaderViewsCount());
        Activity story = app.settle();
        assertEquals("NewStoryActivity", story.getClass().getSimpleName());
        assertEquals("21", app.param("api.service.example/app/story/detail", "article_id"));
        // the photo manager shows the story's uploaded photos
        JobSupport.click(story, "manager_photo");
        app.settle();
        android.view.ViewGroup cell = (android.view.ViewGroup) ((android.view.ViewGroup) JobSupport.view(app.driver.top(), "dragGridView")).getChildAt(0);
        assertTrue(((android.widget.ImageView) cell.getChildAt(0)).getDrawable() != null);
        // backing out of both and keeping the changes leaves the story's row a draft
        app.driver.top().onBackPressed();
        app.settle();
        story.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        AppDriver.findText(AppDriver.showingDialog().getWindow().getDecorView(), t -> t.equals("保存")).performClick();
        app.settle();
        assertShows(mine, "草稿");
    }

    /** S9: a story opened from my stories and deleted there empties the list; a new one from its create button then takes a cover without reaching the gone row. */
    @Test
    public void s9NewStoryAfterDeletingOpenedOne() throws Exception {
        Activity mine = storyMenu(storyTab(), "我的故事");
        ListView list = (ListView) JobSupport.view(mine, "listview_mystory_list");
        tapRow(list, list.getHeaderViewsCount());
        JobSupport.tapTitleRight(app.settle(), "titleview");
        app.settle();
        clickMenu("删除故事");
        app.settle();
        app.server.answer("api.service.example/app/story/mystoryList", 200, "{\"code\":\"1\",\"data\":{\"total\":0,\"albums\":[]}}");
        AppDriver.findText(AppDriver.showingDialog().getWindow().getDecorView(), t -> t.equals("确定")).performClick();
        app.settle();
        JobSupport.click(mine, "create_story");
        Activity editor = app.settle();
        pickPhotos(editor, photo("a.jpg"));
        JobSupport.click(editor, "next_btn");
        JobSupport.click(app.settle(), "change_cover");
        GridView covers = (GridView) JobSupport.view(app.settle(), "gridView");
        covers.getChildAt(0).findViewById(mine.getResources().getIdentifier("cover", "id", mine.getPackageName())).performClick();
        app.settle();
        assertEquals(View.VISIBLE, JobSupport.view(mine, "story_create_layer").getVisibility());
    }

    /** S10: write a story from the story menu: pick two photos, title it, publish: photos upload, then the story. */
    @Test
    public void s10WriteAndPublishStory() throws Exception {
        Activity editor = storyMenu(storyTab(), "写故事");
        assertEquals("NewStoryActivity", editor.getClass().getSimpleName());
        // an empty story opens the photo dialog at once
        pickPhotos(editor, photo("a.jpg"), photo("b.jpg"));
        ListView photos = (ListView) JobSupport.view(editor, "listview_story_photo");
        assertEquals(2, photos.getAdapter().getCount() - photos.getHeaderViewsCount() - photos.getFooterViewsCount());
        assertFalse(JobSupport.texts(editor).toString(), JobSupport.shows(editor, "加载中..."));

        JobSupport.click(editor, "next_btn");
        Activity settings = app.settle();
        assertEquals("StorySettingActivity", settings.getClass().getSimpleName());
        // titled first: the title typed is kept when the cover screen closes without a choice
        ((EditText) JobSupport.view(settings, "subject")).setText("我们的小幸福");
        JobSupport.click(settings, "change_cover");
        Activity cover = app.settle();
        assertEquals("StoryCoverSettingActivity", cover.getClass().getSimpleName());
        assertEquals(2, ((GridView) JobSupport.view(cover, "gridView")).getAdapter().getCount());
        // the cover shows the photo at the story's cover index, not the placeholder
        int placeholder = cover.getResources().getIdentifier("image_load_default", "drawable", cover.getPackageName());
        assertTrue(shadowOf(((ImageView) JobSupport.view(cover, "coverImage")).getDrawable()).getCreatedFromResId() != placeholder);
        cover.finish();
        app.settle();
        // a failed photo upload says so and offers to publish again
        app.server.answer("api.service.example/app/story/upload", 500, "");
        JobSupport.click(settings, "publish");
        drawUntil(app, () -> AppDriver.showingDialog() != null && AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView()).contains("重新发布"), 30);
        assertTrue(AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView()).contains("发布失败"));
        app.server.clearAnswers();
        JobSupport.clickDialog("重新发布");
        final Activity publishing = settings;
        drawUntil(app, () -> publishing.isFinishing(), 30);
        assertEquals(3, app.server.requests("api.service.example/app/story/upload").size());
        assertEquals("我们的小幸福", app.param("api.service.example/app/story/articlesave", "title"));
        assertTrue(app.param("api.service.example/app/story/articlesave", "items").contains("upload_story_640x480.png"));
        assertTrue(settings.isFinishing());
    }

    /** S10: a story the server refuses to save says so and offers to publish again, not a circle left at 300. */
    @Test
    public void s10RefusedStoryOffersRepublish() throws Exception {
        Activity editor = storyMenu(storyTab(), "写故事");
        pickPhotos(editor, photo("a.jpg"));
        JobSupport.click(editor, "next_btn");
        Activity settings = app.settle();
        ((EditText) JobSupport.view(settings, "subject")).setText("我们的小幸福");
        app.server.answer("api.service.example/app/story/articlesave", 200, "{\"code\":\"0\",\"msg\":\"保存失败\",\"data\":\"\"}");
        JobSupport.click(settings, "publish");
        drawUntil(app, () -> AppDriver.showingDialog() != null && AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView()).contains("重新发布"), 15);
        assertEquals(1, app.server.requests("api.service.example/app/story/articlesave").size());
        assertTrue(AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView()).contains("发布失败"));
        assertFalse(settings.isFinishing());
    }

    // ---------------------------------------------------------------- wedding goods

    /**
     * S11: the discovery home from home's discovery tab: categories, tag banners and the hot
     * products; a category opens.
     */
    @Test
    public void s11DiscoveryHome() throws Exception {
        app.driver.start("torvara://tab/sy");
        Activity top = app.settle();
        JobSupport.click(top, "homebtn_tab_discovery");
        app.settle();
        assertTrue(app.asked("api.service.example/new/hunpin/index_2"));
        assertEquals("hot", app.param("api.service.example/new/hunpin/list", "flag"));
        assertShows(top, "伴手礼");
        assertShows(top, "手工刺绣喜字抱枕");

        JobSupport.clickText(top, "复古黄铜婚戒盒");
        Activity product = app.settle();
        assertEquals("DiscoveryProductDetailActivity", product.getClass().getSimpleName());
        assertEquals("502", app.param("api.service.example/new/hunpin/detail", "id"));
        product.finish();
        app.settle();

        JobSupport.clickText(top, "伴手礼");
        Activity list = app.settle();
        assertEquals("DiscoveryProductListActivity", list.getClass().getSimpleName());
        assertEquals("4", app.param("api.service.example/new/hunpin/tagList", "catId"));
    }

    /** S12: products of a category by link, with its tags as tabs; my favourite products from the Me tab. */
    @Test
    public void s12ProductList() throws Exception {
        app.driver.start("torvara://hp/list?cid=3&title=婚礼布置");
        Activity list = app.settle();
        assertEquals("DiscoveryProductListActivity", list.getClass().getSimpleName());
        boolean byCategory = false;
        for (StubServer.Request r : app.server.requests("api.service.example/new/hunpin/list")) {
            byCategory |= "3".equals(r.param("categoryIds"));
        }
        assertTrue(byCategory);
        assertShows(list, "婚礼布置");
        assertShows(list, "新娘必备");
        assertShows(list, "复古黄铜婚戒盒");
        assertShows(list, "没有更多了"); // all 4 of the category's products are held
        assertEquals(View.VISIBLE, JobSupport.view(list, "tab_indicator").getVisibility());

        Activity fav = app.tap(app.meTab(), "我的婚品");
        assertEquals("DiscoveryProductListActivity", fav.getClass().getSimpleName());
        assertEquals("20002", app.param("api.service.example/new/hunpin/myFav", "user_id"));
        assertShows(fav, "我的婚品");
        assertShows(fav, "定制婚礼签到簿");
    }

    /** S13: a product tapped in a category's list (torvara://hp/list): details, favourite, a comment, the comments screen. */
    @Test
    public void s13ProductDetail() throws Exception {
        Activity detail = app.categoryProduct();
        assertEquals("501", app.param("api.service.example/new/hunpin/detail", "id"));
        assertShows(detail, "手工刺绣喜字抱枕");
        assertShows(detail, "参考价 ￥168");

        JobSupport.click(detail, "product_fav_count");
        app.settle();
        assertEquals("501", app.param("api.service.example/new/hunpin/hunPinFav", "id"));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertShows(detail, "231");

        ((EditText) JobSupport.view(detail, "reply_edit")).setText("做工很精致，喜欢");
        pause();
        JobSupport.click(detail, "reply_send");
        app.settle();
        assertEquals("做工很精致，喜欢", app.param("api.service.example/new/hunpin/commentSave", "content"));

        pause();
        JobSupport.click(detail, "product_reply_count");
        Activity replies = app.settle();
        assertEquals("DiscoveryReplyActivity", replies.getClass().getSimpleName());
        assertShows(replies, "质量很好，推荐！");
    }

    /** S14: a magazine: cover and pages, its comments; a page's product opens. Nothing in the app opens it, so it is opened by hand. */
    @Test
    public void s14Magazine() throws Exception {
        Activity magazine = app.open(V + "discovery.MagzineDetailActivity", "mid", "601");
        app.settle();
        assertEquals("601", app.param("api.service.example/new/hunpin/detail", "mid"));
        assertShows(magazine, "冬季婚礼灵感志");
        ((DxlTitleView) JobSupport.view(magazine, "titleview")).getRightBtn2().performClick();
        Activity comments = app.settle();
        assertEquals("DiscoveryReplyActivity", comments.getClass().getSimpleName());
        assertEquals("601", comments.getIntent().getStringExtra("magzine_id"));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) JobSupport.view(magazine, "viewpager_magzine");
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        app.settle();
        JobSupport.clickText(magazine, "查看详情");
        Activity product = app.settle();
        assertEquals("DiscoveryProductDetailActivity", product.getClass().getSimpleName());
        assertEquals("501", app.param("api.service.example/new/hunpin/detail", "id"));
    }

    // ---------------------------------------------------------------- happy-time albums

    /** S15: the album home by link; the preview page and the example page. */
    @Test
    public void s15HappyTime() throws Exception {
        app.driver.start("torvara://tool/xf");
        Activity album = app.settle();
        assertEquals("HappyTimeActivity", album.getClass().getSimpleName());
        assertEquals("20002", app.param("api.service.example/happytime/happytime/index", "user_id"));
        assertShows(album, "【我们的幸福时光】");
        // 分享 > 短信 carries the album's link
        JobSupport.click(album, "share_album_iv");
        app.settle();
        JobSupport.tapText(JobSupport.popup(), "短信");
        String sms = shadowOf(album).getNextStartedActivityForResult().intent.getStringExtra("sms_body");
        assertTrue(sms, String.valueOf(sms).contains("user_id=20002&album_id=801"));

        JobSupport.click(album, "album_iv");
        Activity preview = app.settle();
        assertEquals("HappyTimeWebActivity", preview.getClass().getSimpleName());
        WebView web = findWebView(preview.getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("user_id=20002&album_id=801"));
        preview.finish();
        app.settle();

        assertShows(album, "看看别人的幸福时光相册");
        JobSupport.click(album, "des_tv");
        Activity example = app.settle();
        assertEquals("HappyTimeExampleActivity", example.getClass().getSimpleName());
        assertShows(example, "点击查看示例相册"); // the example screen says what its tap opens
    }

    /** S16: edit the album from its home: add a photo, upload it; the dialog tells the upload succeeded. */
    @Test
    public void s16EditAlbumAndUpload() throws Exception {
        app.driver.start("torvara://tool/xf");
        Activity album = app.settle();
        JobSupport.click(album, "edit_album_iv");
        Activity edit = app.settle();
        assertEquals("HapyTimeEditAlbumActivity", edit.getClass().getSimpleName());
        assertShows(edit, "4/10");
        assertTrue(JobSupport.texts(edit).toString(), JobSupport.shows(edit, "我知道了")); // the guide's button says it closes the guide

        // the add cell after the photos opens the photo dialog
        android.widget.GridView grid = (android.widget.GridView) JobSupport.view(edit, "dragGridView");
        grid.getChildAt(grid.getChildCount() - 1).findViewById(edit.getResources().getIdentifier("iv_image", "id", edit.getPackageName())).performClick();
        app.settle();
        pickPhotos(edit, photo("c.jpg"));
        assertShows(edit, "5/10");
        ((DxlTitleView) JobSupport.view(edit, "titleview")).getRightBtn1().performClick();
        app.settle();
        assertEquals("801", app.param("api.service.example/happytime/happytime/createAlbum", "h_id"));
        assertTrue(app.param("api.service.example/happytime/edit/editDelete", "sign_string").contains("sign1:0"));
        assertTrue(app.asked("api.service.example/happytime/edit/availableNum"));
        // the photo goes up by the socket upload; the dialog's circle runs to its end
        final long until = System.currentTimeMillis() + 3000;
        drawUntil(app, () -> System.currentTimeMillis() > until, 10);
        assertEquals("4", app.server.requests("socket-upload/check").get(0).param("serverKey"));
        android.app.Dialog dialog = AppDriver.showingDialog();
        List<String> texts = AppDriver.visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("完成,返回查看相册"));
        // after a successful upload the album reloads and the editor closes
        JobSupport.clickDialog("完成,返回查看相册");
        app.settle();
        assertTrue(edit.isFinishing());

        // a second upload, when the album's quota has changed since the first: one photo goes up once
        app.server.answer("api.service.example/happytime/edit/availableNum", 200, "{\"code\":\"1\",\"msg\":\"成功\",\"data\":{\"num\":\"95\"}}");
        pause();
        JobSupport.click(album, "edit_album_iv");
        edit = app.settle();
        grid = (android.widget.GridView) JobSupport.view(edit, "dragGridView");
        grid.getChildAt(grid.getChildCount() - 1).findViewById(edit.getResources().getIdentifier("iv_image", "id", edit.getPackageName())).performClick();
        app.settle();
        pickPhotos(edit, photo("d.jpg"));
        ((DxlTitleView) JobSupport.view(edit, "titleview")).getRightBtn1().performClick();
        final long again = System.currentTimeMillis() + 3000;
        drawUntil(app, () -> System.currentTimeMillis() > again, 10);
        assertEquals(2, app.server.requests("socket-upload/new").size());
    }

    /** The picture an image layout shows. */
    private static Bitmap picture(View root, String idName) {
        View layout = root.findViewById(root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()));
        return ((android.graphics.drawable.BitmapDrawable) ((com.torvara.android.widget.DxlImageLayout) layout).getImageView().getDrawable()).getBitmap();
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
