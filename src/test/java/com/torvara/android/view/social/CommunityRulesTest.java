package com.torvara.android.view.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.torvara.android.hoteljingxuan.AppDriver;
import com.torvara.android.view.hotel.JobSupport;
import com.torvara.android.widget.DxlLoadMoreListView;
import com.torvara.android.widget.DxlTitleView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The rules, branches and error paths under the community jobs S1 to S16: input checks that send
 * nothing, server refusals, toggles, paging to the last page and the choice of create or edit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CommunityRulesTest {

    private static final String FORUM = "bbs.wedding-forum.example/api/mobile/index.php";
    private static final String API = "api.service.example";

    private JobSupport app;

    @Before
    public void setUp() throws Exception {
        app = new JobSupport().begin(true);
        JobSupport.setting("sns_is_login", "1");
    }

    /** S7: the story feed asks for the next page from the count held, appends it and stops at the server's total. */
    @Test
    public void storyFeedAppendsPagesUntilTotal() throws Exception {
        app.server.answer(API + "/app/story/articlelist", 200, stories(1, 10, 12));
        Activity top = storyHome();
        DxlLoadMoreListView list = (DxlLoadMoreListView) JobSupport.view(top, "storyListView");
        assertEquals(10, storyRows(list));
        assertFalse(list.isAllLoaded());

        app.server.answer(API + "/app/story/articlelist", 200, stories(11, 2, 12));
        scrollToEnd(list);
        app.settle();
        assertEquals("10", app.param(API + "/app/story/articlelist", "offset"));
        assertEquals(12, storyRows(list));
        assertEquals(101, list.getAdapter().getItemId(list.getHeaderViewsCount()));
        assertTrue(list.isAllLoaded());
    }

    /** S9: my stories paged to their end, then a story deleted in its editor: the list starts again from its first page. */
    @Test
    public void myStoriesFromFirstPageAfterDelete() throws Exception {
        app.server.answer(API + "/app/story/mystoryList", 200, stories(1, 5, 7));
        Activity top = storyHome();
        JobSupport.tapTitleRight(top, "titleView");
        app.settle();
        CommunityJobsTest.clickMenu("我的故事");
        DxlLoadMoreListView list = (DxlLoadMoreListView) JobSupport.view(app.settle(), "listview_mystory_list");
        app.server.answer(API + "/app/story/mystoryList", 200, stories(6, 2, 7));
        scrollToEnd(list);
        app.settle();
        assertTrue(list.isAllLoaded());

        CommunityJobsTest.tapRow(list, list.getHeaderViewsCount());
        JobSupport.tapTitleRight(app.settle(), "titleview");
        app.settle();
        CommunityJobsTest.clickMenu("删除故事");
        app.settle();
        app.server.answer(API + "/app/story/mystoryList", 200, stories(2, 5, 6));
        AppDriver.findText(AppDriver.showingDialog().getWindow().getDecorView(), t -> t.equals("确定")).performClick();
        app.settle();
        assertEquals(5, storyRows(list)); // the first page, without the deleted story
        assertFalse(list.isAllLoaded());
    }

    /** The community tab of home, on its 结婚故事 page. */
    private Activity storyHome() throws Exception {
        Activity top = app.home();
        JobSupport.click(top, "homebtn_tab_guwen");
        JobSupport.clickText(app.settle(), "结婚故事");
        app.settle();
        return top;
    }

    /** S1: the forum home paged to its second page and shown again from another tab shows its first page again, not page 2 added once more. */
    @Test
    public void forumHomeShownAgainFromFirstPage() throws Exception {
        Activity top = app.home();
        JobSupport.click(top, "homebtn_tab_guwen");
        app.settle();
        DxlLoadMoreListView list = (DxlLoadMoreListView) JobSupport.view(top, "forumListView");
        scrollToEnd(list);
        app.settle();
        assertEquals(6, storyRows(list)); // the stand-in's second page holds the same three
        JobSupport.click(top, "homebtn_tab_home");
        app.settle();
        JobSupport.click(top, "homebtn_tab_guwen");
        app.settle();
        assertEquals(3, storyRows(list)); // the three threads of the first page
    }

    /**
     * S2: a board opened again after its threads changed gets its first page twice (the kept
     * answer, then the server's); its second page is still asked next and added once.
     */
    @Test
    public void boardOpenedAgainAddsSecondPageOnce() throws Exception {
        app.driver.start("torvara://bbs/list?id=2&title=结婚干货区");
        app.settle().finish();
        app.settle();
        app.server.answer(FORUM, 200, new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/server/data/" + FORUM + "/module=forumdisplay.json")), "UTF-8")
                .replace("\"threadcount\": \"3\"", "\"threadcount\": \"4\"").replace("{base}", app.server.baseUrl()));
        app.driver.start("torvara://bbs/list?id=2&title=结婚干货区");
        DxlLoadMoreListView list = (DxlLoadMoreListView) JobSupport.view(app.settle(), "topicListView");
        scrollToEnd(list);
        app.settle();
        assertEquals("2", app.param(FORUM, "page"));
        assertEquals(6, storyRows(list)); // three threads on each page
    }

    /** S8: favourite on then off sends del=0 then del=1; a comment answered -2 (story deleted) closes the comments and the story. */
    @Test
    public void storyFavouriteToggleAndDeletedStory() throws Exception {
        app.driver.start("torvara://story/detail?id=11");
        Activity detail = app.settle();
        DxlTitleView title = (DxlTitleView) JobSupport.view(detail, "titleView");
        title.getRightBtn2().performClick();
        app.settle();
        assertEquals("0", app.param(API + "/app/story/articlefav", "del"));
        app.server.answer(API + "/app/story/articlefav", 200, "{\"code\":\"1\",\"msg\":\"已取消收藏\",\"data\":\"\"}");
        pause();
        title.getRightBtn2().performClick();
        app.settle();
        assertEquals("1", app.param(API + "/app/story/articlefav", "del"));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());

        JobSupport.click(detail, "story_reply_count");
        Activity replies = app.settle();
        app.server.answer(API + "/app/story/commentsave", 200, "{\"code\":\"-2\",\"msg\":\"故事不存在\",\"data\":\"\"}");
        ((EditText) JobSupport.view(replies, "reply_edit")).setText("祝福");
        JobSupport.click(replies, "reply_send");
        app.settle();
        assertEquals("故事不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(replies.isFinishing() && detail.isFinishing());
    }

    /** S13: favourite on then off moves the count up and back, del only on removal; a short comment sends nothing, a failed one keeps its text. */
    @Test
    public void productFavouriteToggleAndComments() throws Exception {
        Activity detail = app.categoryProduct();
        JobSupport.click(detail, "product_fav_count");
        app.settle();
        assertTrue(app.param(API + "/new/hunpin/hunPinFav", "del").isEmpty());
        assertShows(detail, "231");
        pause();
        JobSupport.click(detail, "product_fav_count");
        app.settle();
        assertEquals("1", app.param(API + "/new/hunpin/hunPinFav", "del"));
        assertShows(detail, "230");

        EditText reply = (EditText) JobSupport.view(detail, "reply_edit");
        reply.setText("好看");
        pause();
        JobSupport.click(detail, "reply_send");
        assertEquals("内容过短", ShadowToast.getTextOfLatestToast());
        app.server.answer(API + "/new/hunpin/commentSave", 500, "");
        reply.setText("做工很精致，喜欢");
        pause();
        JobSupport.click(detail, "reply_send");
        app.settle();
        assertEquals(1, app.server.requests(API + "/new/hunpin/commentSave").size());
        assertEquals("请求失败，请重试", ShadowToast.getTextOfLatestToast());
        assertEquals("做工很精致，喜欢", reply.getText().toString());
    }

    /** S11: a pull on the discovery home whose hot list comes back empty empties the grid, not leaves the old products to tap. */
    @Test
    public void discoveryPullToEmptyHotList() throws Exception {
        app.driver.start("torvara://tab/sy");
        Activity top = app.settle();
        JobSupport.click(top, "homebtn_tab_discovery");
        app.settle();
        assertShows(top, "手工刺绣喜字抱枕");
        app.server.answer(API + "/new/hunpin/list", 200, "{\"code\":\"1\",\"data\":{\"total\":0,\"lists\":[]}}");
        JobSupport.pull(top, "swipeRefresh");
        app.settle();
        assertEquals("0", app.param(API + "/new/hunpin/list", "offset"));
        assertFalse(JobSupport.shows(top, "手工刺绣喜字抱枕"));
    }

    /** S11, S12: a hot product whose url is an app link opens the link, not a detail; a tag tab lists and recommends by that tag. */
    @Test
    public void linkProductAndTagTab() throws Exception {
        app.server.answer(API + "/new/hunpin/list", 200, "{\"code\":\"1\",\"data\":{\"total\":2,\"lists\":[{\"id\":\"509\",\"name\":"
                + "\"伴手礼专题\",\"url\":\"torvara://hp/list?cid=4&title=伴手礼\"},{\"id\":\"502\",\"name\":\"复古黄铜婚戒盒\",\"url\":\"\"}]}}");
        app.driver.start("torvara://tab/sy");
        JobSupport.click(app.settle(), "homebtn_tab_discovery");
        JobSupport.clickText(app.settle(), "伴手礼专题");
        Activity list = app.settle();
        assertEquals("4", app.param(API + "/new/hunpin/tagList", "catId"));
        assertFalse(app.asked(API + "/new/hunpin/detail"));

        JobSupport.clickText(list, "中式喜庆");
        app.settle();
        ViewPager pager = (ViewPager) JobSupport.view(list, "view_pager");
        assertTrue(app.server.requests(API + "/new/hunpin/list").stream()
                .anyMatch(r -> "33".equals(r.param("tagIds")) && r.param("categoryIds") == null));
        android.support.v4.app.Fragment page = (android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 3);
        ((View) AppDriver.findText(page.getView(), t -> t.equals("复古黄铜婚戒盒")).getParent()).performClick();
        assertEquals("DiscoveryProductDetailActivity", app.settle().getClass().getSimpleName());
        assertEquals("502", app.param(API + "/new/hunpin/recommend", "id"));
        assertEquals("33", app.param(API + "/new/hunpin/recommend", "tagId"));
    }

    /**
     * S15, S16: no album (empty h_id) offers to create one; the editor refuses an empty title and an empty album,
     * creates without h_id, saves photos under the h_id the creation returned, and stops at a quota under the count;
     * with room, the upload ends on the album home showing the album in place of 创建相册.
     */
    @Test
    public void albumCreateModeChecksAndQuota() throws Exception {
        app.server.answer(API + "/happytime/happytime/index", 200, "{\"code\":\"1\",\"data\":[{\"h_id\":\"\",\"title\":\"\",\"data\":[]}]}");
        app.server.answer(API + "/happytime/edit/availableNum", 200, "{\"code\":\"1\",\"data\":{\"num\":\"0\"}}");
        app.driver.start("torvara://tool/xf");
        Activity home = app.settle();
        assertEquals(View.VISIBLE, JobSupport.view(home, "rl_no_album").getVisibility());
        JobSupport.click(home, "create_album_tv");
        Activity edit = app.settle();
        assertShows(edit, "新建相册");
        DxlTitleView title = (DxlTitleView) JobSupport.view(edit, "titleview");
        title.getRightBtn1().performClick();
        assertEquals("标题为必填项", ShadowToast.getTextOfLatestToast());
        ((EditText) JobSupport.view(edit, "edit_text")).setText("我们的蜜月");
        title.getRightBtn1().performClick();
        assertEquals("相册为空时\n无法上传哦", ShadowToast.getTextOfLatestToast());
        app.settle();
        assertFalse(app.asked(API + "/happytime/happytime/createAlbum"));

        pickPhoto(edit);
        title.getRightBtn1().performClick();
        app.settle();
        assertEquals("我们的蜜月", app.param(API + "/happytime/happytime/createAlbum", "title"));
        assertNull(app.param(API + "/happytime/happytime/createAlbum", "h_id"));
        assertEquals("802", app.param(API + "/happytime/edit/editDelete", "h_id"));
        assertEquals("802", app.param(API + "/happytime/edit/availableNum", "h_id"));
        assertEquals("超过相册可上传照片数目", ShadowToast.getTextOfLatestToast());
        assertTrue(app.server.requests("socket-upload").isEmpty());

        // with room again the photo goes up; back on the album home the new album shows, without 创建相册
        app.server.clearAnswers();
        pause();
        title.getRightBtn1().performClick();
        app.settle();
        CommunityJobsTest.drawUntil(app, () -> AppDriver.showingDialog() != null && AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView()).contains("完成,返回查看相册"), 10);
        JobSupport.clickDialog("完成,返回查看相册");
        app.settle();
        assertEquals(View.GONE, JobSupport.view(home, "rl_no_album").getVisibility());
    }

    /** S16: an album creation the server refuses saves no photos and says so. */
    @Test
    public void albumCreateRefusedSavesNoPhotos() throws Exception {
        app.server.answer(API + "/happytime/happytime/index", 200, "{\"code\":\"1\",\"data\":[{\"h_id\":\"\",\"title\":\"\",\"data\":[]}]}");
        app.server.answer(API + "/happytime/happytime/createAlbum", 200, "{\"code\":\"0\",\"msg\":\"创建失败\"}");
        app.driver.start("torvara://tool/xf");
        JobSupport.click(app.settle(), "create_album_tv");
        Activity edit = app.settle();
        ((EditText) JobSupport.view(edit, "edit_text")).setText("我们的蜜月");
        pickPhoto(edit);
        ((DxlTitleView) JobSupport.view(edit, "titleview")).getRightBtn1().performClick();
        app.settle();
        assertTrue(app.asked(API + "/happytime/happytime/createAlbum"));
        assertFalse(app.asked(API + "/happytime/edit/editDelete"));
        assertEquals("网络不稳定，请重试上传", ShadowToast.getTextOfLatestToast());
    }

    /** S16: a photo the upload server refuses ends the upload dialog with its failure line, not the uploading one. */
    @Test
    public void albumUploadRefusedSaysSo() throws Exception {
        java.net.ServerSocket refusing = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (java.net.Socket s = refusing.accept()) {
                s.getOutputStream().write("1\n1\n".getBytes()); // the offset kept, then the first block refused
                Thread.sleep(3000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        AppDriver.setting("socket_upload_port", refusing.getLocalPort());
        app.driver.start("torvara://tool/xf");
        JobSupport.click(app.settle(), "edit_album_iv");
        Activity edit = app.settle();
        pickPhoto(edit);
        ((DxlTitleView) JobSupport.view(edit, "titleview")).getRightBtn1().performClick();
        app.settle();
        java.util.List<String> texts = AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("返回查看相册") && texts.contains("有照片上传失败，请返回后重新上传"));
        refusing.close();
    }

    /** S16: six photos go up at once over three connections; each is checked by the upload server, and none fails the check of its MD5. */
    @Test
    public void albumOfSixPhotosGoesUpWhole() throws Exception {
        app.driver.start("torvara://tool/xf");
        JobSupport.click(app.settle(), "edit_album_iv");
        Activity edit = app.settle();
        pickPhotos(edit, 6);
        ((DxlTitleView) JobSupport.view(edit, "titleview")).getRightBtn1().performClick();
        app.settle();
        CommunityJobsTest.drawUntil(app, () -> app.server.requests("socket-upload/check").size() >= 6, 10);
        assertEquals(6, app.server.requests("socket-upload/check").size());
        java.util.List<String> texts = AppDriver.visibleTexts(AppDriver.showingDialog().getWindow().getDecorView());
        assertFalse(texts.toString(), texts.contains("有照片上传失败，请返回后重新上传"));
    }

    /** S6: a search page the forum refuses shows no headings over empty sections (热门搜索 and 热门帖子 come with their data); a search that finds nothing says so. */
    @Test
    public void refusedSearchPageAndEmptySearch() throws Exception {
        app.server.answer(FORUM, 200, "{\"Message\":{\"messageval\":\"to_login\",\"messagestr\":\"请先登录\"}}");
        Activity search = openForumSearch();
        assertEquals(1, forum("searchindex"));
        assertFalse(JobSupport.texts(search).toString(), JobSupport.shows(search, "热门搜索") || JobSupport.shows(search, "热门帖子"));

        app.server.answer(FORUM, 200, "{\"Variables\":{\"threadlist\":{}}}");
        com.torvara.android.widget.DxlEditTextBar bar = (com.torvara.android.widget.DxlEditTextBar) JobSupport.view(search, "edit_search");
        bar.setValueText("伴娘服");
        JobSupport.pressKeyboardAction(bar.getEditText());
        Activity results = app.settle();
        assertEquals("伴娘服", app.param(FORUM, "srchtxt"));
        assertTrue(JobSupport.texts(results).toString(), JobSupport.shows(results, "没有找到相关帖子"));
    }

    /** S6: a next page of results that fails is asked for again at the list's end, not skipped or never asked again. */
    @Test
    public void searchNextPageFailedIsAskedAgain() throws Exception {
        Activity search = openForumSearch();
        StringBuilder threads = new StringBuilder("{\"Variables\":{\"threadlist\":{");
        for (int i = 1; i <= 10; i++) {
            threads.append(i > 1 ? "," : "").append("\"" + i + "\":{\"tid\":\"" + (400 + i) + "\",\"subject\":\"伴娘服" + i + "\",\"lastpost\":\"2026-12-" + (10 + i) + " 09:00\"}");
        }
        String page = threads.append("}}}").toString();
        app.server.answer(FORUM, 200, page);
        com.torvara.android.widget.DxlEditTextBar bar = (com.torvara.android.widget.DxlEditTextBar) JobSupport.view(search, "edit_search");
        bar.setValueText("伴娘服");
        JobSupport.pressKeyboardAction(bar.getEditText());
        DxlLoadMoreListView list = (DxlLoadMoreListView) JobSupport.view(app.settle(), "searchListView");
        app.server.answer(FORUM, 500, "");
        scrollToEnd(list);
        app.settle();
        app.server.answer(FORUM, 200, page);
        scrollToEnd(list);
        app.settle();
        assertEquals(3, forum("search"));
        assertEquals("2", app.param(FORUM, "page"));
    }

    /** S4: a new thread needs a 3-character title and a 10-character body; a server refusal shows its text and keeps the screen. */
    @Test
    public void newThreadChecksAndServerRefusal() throws Exception {
        app.driver.start("torvara://bbs/list?id=2&title=结婚干货区");
        JobSupport.click(app.settle(), "publish");
        Activity post = app.settle();
        EditText subject = (EditText) JobSupport.view(post, "subject");
        EditText message = (EditText) JobSupport.view(post, "message");
        subject.setText("伴娘");
        message.setText("春天的婚礼，伴娘服选什么颜色好呢？");
        JobSupport.click(post, "send_publish");
        assertEquals("标题过短", ShadowToast.getTextOfLatestToast());
        subject.setText("伴娘服");
        message.setText("选什么颜色好呢");
        JobSupport.click(post, "send_publish");
        assertEquals("内容过短", ShadowToast.getTextOfLatestToast());
        app.settle();
        assertEquals(0, forum("newthread"));

        long boardLoads = forum("forumdisplay");
        app.server.answer(FORUM, 200, "{\"Message\":{\"messageval\":\"post_flood_ctrl\",\"messagestr\":\"两次发表间隔太短\"}}");
        message.setText("春天的婚礼，伴娘服选什么颜色好呢？");
        JobSupport.click(post, "send_publish");
        app.settle();
        assertEquals(1, forum("newthread"));
        assertEquals("两次发表间隔太短", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        assertEquals(boardLoads, forum("forumdisplay"));
    }

    /** A story list page: count stories numbered from first (ids 100 + number), of the given total. */
    private static String stories(int first, int count, int total) {
        StringBuilder json = new StringBuilder("{\"code\":\"1\",\"data\":{\"total\":" + total + ",\"albums\":[");
        for (int i = first; i < first + count; i++) {
            json.append(i > first ? "," : "").append("{\"id\":\"").append(100 + i).append("\",\"title\":\"故事").append(i)
                    .append("\",\"createTime\":\"2026-12-01 10:00\"}");
        }
        return json.append("]}}").toString();
    }

    private static int storyRows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger's scroll to the end of the list and back to rest, as the list hears it. */
    private static void scrollToEnd(DxlLoadMoreListView list) {
        int total = list.getAdapter().getCount();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        list.onScroll(list, total - 5, 5, total);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        list.onScroll(list, 0, 5, total);
    }

    /** How many forum calls of one module were made (one path; the module parameter names the call). */
    private long forum(String module) {
        return app.server.requests(FORUM).stream().filter(r -> module.equals(r.param("module"))).count();
    }

    private void pickPhoto(Activity screen) throws Exception {
        pickPhotos(screen, 1);
    }

    /** Picks photos as a user would: the add cell after the photos, the dialog, the album screen's answer. */
    private void pickPhotos(Activity screen, int count) throws Exception {
        android.widget.GridView grid = (android.widget.GridView) JobSupport.view(screen, "dragGridView");
        grid.getChildAt(grid.getChildCount() - 1).findViewById(screen.getResources().getIdentifier("iv_image", "id", screen.getPackageName())).performClick();
        app.settle();
        ListView items = ((android.app.AlertDialog) AppDriver.showingDialog()).getListView();
        assertEquals("从手机相册选择", String.valueOf(items.getAdapter().getItem(1)));
        items.performItemClick(null, 1, 1);
        Activity album = app.settle();
        Bitmap picture = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 600 * 600; i += 7) {
            picture.setPixel(i % 600, i / 600, 0xff000000 | i * 40503);
        }
        ArrayList<String> paths = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "album" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            paths.add(file.getAbsolutePath());
        }
        Intent result = new Intent().putStringArrayListExtra("data", paths);
        album.setResult(Activity.RESULT_OK, result);
        album.finish();
        shadowOf(screen).receiveResult(album.getIntent(), Activity.RESULT_OK, result);
        app.settle();
    }

    private static void assertShows(Activity activity, String text) {
        assertTrue(text + " not in " + JobSupport.texts(activity), JobSupport.shows(activity, text));
    }

    /** Taps guarded against double taps take one only every 500 ms: a user's next tap comes later. */
    private static void pause() throws InterruptedException {
        Thread.sleep(600);
    }

    /** The forum search, from the community tab's title button. */
    private Activity openForumSearch() throws Exception {
        Activity top = app.home();
        JobSupport.click(top, "homebtn_tab_guwen");
        app.settle();
        View title = AppDriver.findText(top.getWindow().getDecorView(), t -> t.equals("社区话题"));
        while (!(title instanceof DxlTitleView)) {
            title = (View) title.getParent();
        }
        ((DxlTitleView) title).getRightBtn1().performClick();
        return app.settle();
    }
}
