package unnamed;

import com.torvara.library.controller.BusinessHandler;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The forum's API (a Discuz mobile API on bbs.wedding-forum.example: one path,
 * /api/mobile/index.php, whose first parameter "module" names the call; answers are
 * {"Variables":{...}} or {"Message":{"messageval","messagestr"}}) and the account sync that signs
 * the user in to the forum. Calls whose parser is null hand the raw response text to the handler.
 */
public class ApiRequest extends ApiClient {

    // BaseRequest sends these as http when the force_http setting is on.
    private final String forumUrl = "https://bbs.wedding-forum.example/api/mobile/index.php";
    private final String syncLoginUrlPath = "https://my.weddingsite.example/my/api/syncLogin";

    public ApiRequest() {
        super();
    }

    public ApiRequest(RequestOptions options) {
        super(options);
    }

    private ArrayList<NameValuePair> module(String module) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("module", module));
        params.add(new BasicNameValuePair("version", "4"));
        return params;
    }

    /**
     * Uploaded image ids attach to a post as attachnew[id][description].
     */
    private void addImages(ArrayList<NameValuePair> params, List<String> imageIds) {
        if (imageIds == null) {
            return;
        }
        for (String id : imageIds) {
            params.add(new BasicNameValuePair("attachnew[" + id + "][description]", ""));
        }
    }

    // ---------------- account sync ----------------

    /**
     * The forum sync-login address of a user: raw {"sync_login_url": ...}.
     */
    public void requestSyncLoginUrl(BusinessHandler handler, String userId) {
        getWithParams(handler, null, syncLoginUrlPath, new BasicNameValuePair("user_id", userId));
    }

    /**
     * Opens the sync-login address itself, which signs the user in to the forum.
     */
    public void requestSnsLogin(BusinessHandler handler, String loginUrl) {
        getWithList(handler, null, loginUrl, new ArrayList<NameValuePair>());
    }

    /**
     * The forum's login check after a sync login (raw).
     */
    public void requestSnsLoginStatus(BusinessHandler handler) {
        getWithList(handler, null, forumUrl, module("check"));
    }

    // ---------------- forum home ----------------

    /**
     * The boards (Variables.forumlist) into ForumState "71"; also keeps the form hash.
     */
    public void requestForums(BusinessHandler handler) {
        getWithList(handler, new ForumListParser(), forumUrl, module("forumindex"));
    }

    /**
     * The hot threads (Variables.threads) into ForumState "71".
     */
    public void requestHotTopics(BusinessHandler handler) {
        getWithList(handler, new ThreadListParser(), forumUrl, module("hotthread"));
    }

    /**
     * One page of the newest threads of all boards (Variables.forum_threadlist); the first page
     * replaces the pinned topics of ForumState "71", later pages add to them.
     */
    public void requestTopics(BusinessHandler handler, int page) {
        ForumThreadListParser parser = new ForumThreadListParser();
        parser.setReplace(page == 1);
        ArrayList<NameValuePair> params = module("guide");
        params.add(new BasicNameValuePair("view", "newthread"));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        getWithList(handler, parser, forumUrl, params);
    }

    // ---------------- board ----------------

    /**
     * One page of a board's threads (Variables.forum_threadlist, forum_sticklist, forum). The
     * digest tab fills the featured list and the latest tab the topics list of ForumState "71",
     * else the recommended list; the first page replaces that list.
     */
    public void fetchTopicPlates(BusinessHandler handler, String forumId, String pageSize, int page,
            boolean digestOnly, boolean latestOnly) {
        TopicPlateParser parser = new TopicPlateParser();
        parser.setLoadMore(page == 1);
        parser.setSticky(digestOnly);
        parser.setDigest(latestOnly);
        ArrayList<NameValuePair> params = module("forumdisplay");
        params.add(new BasicNameValuePair("fid", forumId));
        params.add(new BasicNameValuePair("tpp", pageSize));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        if (digestOnly) {
            params.add(new BasicNameValuePair("filter", "digest"));
            params.add(new BasicNameValuePair("digest", "1"));
        } else if (latestOnly) {
            params.add(new BasicNameValuePair("orderby", "dateline"));
        }
        getWithList(handler, parser, forumUrl, params);
    }

    // ---------------- thread ----------------

    /**
     * One page of a thread (raw: Variables.thread, postlist, fid, is_favorite); authorId, when
     * set, keeps only that author's posts.
     */
    public void getThreadDetail(BusinessHandler handler, String threadId, int page, String authorId,
            boolean pageChanging) {
        ArrayList<NameValuePair> params = module("viewthread");
        params.add(new BasicNameValuePair("tid", threadId));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        if (authorId != null) {
            params.add(new BasicNameValuePair("authorid", authorId));
        }
        getWithList(handler, null, forumUrl, params);
    }

    /**
     * Likes a thread (type "recommend") or one of its posts (type "postreview", value = the post
     * id). Raw answer.
     */
    public void likePost(BusinessHandler handler, String type, String threadId, String value,
            String formhash) {
        ArrayList<NameValuePair> params = module(type);
        params.add(new BasicNameValuePair("tid", threadId));
        if (value != null) {
            params.add(new BasicNameValuePair("pid", value));
            params.add(new BasicNameValuePair("do", "support"));
        }
        params.add(new BasicNameValuePair("formhash", formhash));
        postWithList(handler, null, forumUrl, params);
    }

    /**
     * Follows or unfollows a thread: raw Message, messageval "favorite_do_success" once followed
     * and "do_success" once unfollowed.
     */
    public void favoriteThread(BusinessHandler handler, String threadId, String formhash) {
        ArrayList<NameValuePair> params = module("favthread");
        params.add(new BasicNameValuePair("id", threadId));
        params.add(new BasicNameValuePair("formhash", formhash));
        postWithList(handler, null, forumUrl, params);
    }

    // ---------------- posting ----------------

    /**
     * Replies to a thread with text and uploaded images (raw Message).
     */
    public void replyThread(BusinessHandler handler, String fid, String tid, String formhash,
            String message, List<String> imageIds) {
        ArrayList<NameValuePair> params = module("sendreply");
        params.add(new BasicNameValuePair("fid", fid));
        params.add(new BasicNameValuePair("tid", tid));
        params.add(new BasicNameValuePair("formhash", formhash));
        params.add(new BasicNameValuePair("message", message));
        addImages(params, imageIds);
        postWithList(handler, null, forumUrl, params);
    }

    /**
     * Replies to one post, quoting its author, time and text (raw Message).
     */
    public void replyPost(BusinessHandler handler, String fid, String tid, String formhash,
            String replyPid, String hash, String message, String replyUsername,
            String replyDateline, String replyQuoteMessage) {
        ArrayList<NameValuePair> params = module("sendreply");
        params.add(new BasicNameValuePair("fid", fid));
        params.add(new BasicNameValuePair("tid", tid));
        params.add(new BasicNameValuePair("formhash", formhash));
        params.add(new BasicNameValuePair("repquote", replyPid));
        params.add(new BasicNameValuePair("noticeauthor", hash));
        params.add(new BasicNameValuePair("noticetrimstr", "[quote]" + replyUsername + " "
                + replyDateline + "\n" + replyQuoteMessage + "[/quote]"));
        params.add(new BasicNameValuePair("noticeauthormsg", replyQuoteMessage));
        params.add(new BasicNameValuePair("message", message));
        postWithList(handler, null, forumUrl, params);
    }

    /**
     * Starts a thread in a board (raw Message: "post_newthread_succeed", or
     * "post_newthread_mod_succeed" when it waits for review).
     */
    public void postNewThread(BusinessHandler handler, String subject, String message, String fid,
            String formhash, List<String> imageIds) {
        ArrayList<NameValuePair> params = module("newthread");
        params.add(new BasicNameValuePair("fid", fid));
        params.add(new BasicNameValuePair("subject", subject));
        params.add(new BasicNameValuePair("message", message));
        params.add(new BasicNameValuePair("formhash", formhash));
        addImages(params, imageIds);
        postWithList(handler, null, forumUrl, params);
    }

    // ---------------- notices and my lists ----------------

    /**
     * The unread counts: raw Variables.post (replies to my threads) and Variables.quote.
     */
    public void fetchNoticeCount(BusinessHandler handler) {
        getWithList(handler, null, forumUrl, module("checknotice"));
    }

    public void clearPostNumber(BusinessHandler handler) {
        clearNotice(handler, "post");
    }

    public void clearQuoteNumber(BusinessHandler handler) {
        clearNotice(handler, "quote");
    }

    private void clearNotice(BusinessHandler handler, String type) {
        ArrayList<NameValuePair> params = module("clearnotice");
        params.add(new BasicNameValuePair("type", type));
        postWithList(handler, null, forumUrl, params);
    }

    /**
     * Replies to my threads (Variables.list) into ReplyState "77"; page 1 replaces the list.
     */
    public void fetchPostReplies(BusinessHandler handler, int page, int pageSize) {
        getWithList(handler, new ReplyPageParser(page == 1), forumUrl, pageParams("mypost", page, pageSize));
    }

    /**
     * Posts quoting mine (Variables.list) into ReplyPageState "74"; page 1 replaces the list.
     */
    public void fetchQuoteReplies(BusinessHandler handler, int page, int pageSize) {
        getWithList(handler, new ReplyListParser(page == 1), forumUrl, pageParams("myquote", page, pageSize));
    }

    /**
     * My threads (Variables.data) into TopicPlatePageState "73"; page 1 replaces the list.
     */
    public void fetchTopics(BusinessHandler handler, int page, int pageSize) {
        getWithList(handler, new TopicPlateListParser(page == 1), forumUrl, pageParams("mythread", page, pageSize));
    }

    /**
     * The threads I follow (Variables.threads) into TopicPlateState "75"; page 1 replaces the list.
     */
    public void fetchFavorites(BusinessHandler handler, int page, int pageSize) {
        getWithList(handler, new TopicListParser(page == 1), forumUrl, pageParams("myfavthread", page, pageSize));
    }

    private ArrayList<NameValuePair> pageParams(String module, int page, int pageSize) {
        ArrayList<NameValuePair> params = module(module);
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        params.add(new BasicNameValuePair("perpage", String.valueOf(pageSize)));
        return params;
    }

    // ---------------- search ----------------

    /**
     * The search page: hot keywords (Variables.srchhotkeywords) and hot threads into
     * TopicFilterState "76".
     */
    public void fetchSearchIndex(BusinessHandler handler) {
        getWithList(handler, new SearchIndexParser(), forumUrl, module("searchindex"));
    }

    /**
     * One page of threads matching a keyword (Variables.threadlist), newest reply first.
     */
    public void searchTopics(BusinessHandler handler, String formhash, String keyword, int page) {
        ArrayList<NameValuePair> params = module("search");
        params.add(new BasicNameValuePair("srchtxt", keyword));
        params.add(new BasicNameValuePair("formhash", formhash));
        params.add(new BasicNameValuePair("page", String.valueOf(page)));
        getWithList(handler, new ThreadSortParser(), forumUrl, params);
    }
}
