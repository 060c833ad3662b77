/*
 * Parses a forum thread list response from its "Variables" object. It first saves session values
 * to the "user_info" preferences, then copies forum details and the sticky threads onto the
 * ForumState that ModelRegistry holds under key "71". The regular threads are built next and
 * placed in the featured, topics or recommended list, chosen by the sticky and digest flags. The
 * loadMore flag then decides between replacing that list and appending to it. The caller receives
 * a TopicPlateModel holding the thread count and only this response's threads.
 */
package unnamed;

import com.torvara.android.model.social.TopicPlate;
import com.torvara.android.model.social.TopicPlateModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicPlateParser extends ResponseParser {

    /**
     * When true, the chosen state list is replaced and the page value set from threadcount; when
     * false, the threads are appended to the existing list.
     */
    private boolean loadMore;
    /**
     * Checked only when sticky is false; it routes threads to the topics list.
     */
    private boolean digest;
    /**
     * Takes precedence over digest: with both true, threads go to the featured list.
     */
    private boolean sticky;

    @Override
    public Object parse(String str) throws Exception {
        return parseTopicPlates(str);
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setDigest(boolean digest) {
        this.digest = digest;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }

    public TopicPlateModel parseTopicPlates(String str) throws Exception {
        ForumState model = (ForumState) ModelRegistry.getByKey("71");
        List<TopicPlate> thread = new ArrayList<TopicPlate>();
        List<TopicPlate> stikc = new ArrayList<TopicPlate>();
        JSONObject json = new JSONObject(str);
        JSONObject var = json.getJSONObject("Variables");
        // These preferences are written before any thread data is read, so they persist even if
        // parsing fails afterwards.
        PreferenceStore.open("user_info").put("sns_hash", var.optString("hash"));
        PreferenceStore.open("user_info").put("sns_formhash", var.optString("formhash"));
        PreferenceStore.open("user_info").put("sns_uid", var.optString("member_uid"));
        JSONArray list = var.getJSONArray("forum_threadlist");
        String fid = var.optJSONObject("forum").optString("fid");
        String description = var.optJSONObject("forum").optString("description");
        String icon = var.optJSONObject("forum").optString("icon");
        String posts = var.optJSONObject("forum").optString("posts");
        String threadCount = var.optJSONObject("forum").optString("threadcount");
        // optString gives an empty string for a missing threadcount, and parseInt then throws
        // NumberFormatException, stopping the parse after the forum fetch.
        int pagetotal = Integer.parseInt(threadCount);
        model.setDescription(description);
        model.setIcon(icon);
        model.setPosts(posts);
        model.setThreadCount(threadCount);
        JSONObject info = var.optJSONObject("avatars2");
        JSONArray stick = var.getJSONArray("forum_sticklist");
        // The sticky list is always replaced by setNewTopics, whatever the flags are.
        for (int i = 0; i < stick.length(); i++) {
            TopicPlate data = new TopicPlate();
            JSONObject temp = stick.getJSONObject(i);
            data.setSubject(temp.getString("subject"));
            data.setTid(temp.getString("tid"));
            stikc.add(data);
        }
        model.setNewTopics(stikc);
        for (int i = 0; i < list.length(); i++) {
            TopicPlate data = new TopicPlate();
            JSONObject temp = list.getJSONObject(i);
            data.setTid(temp.getString("tid"));
            data.setSubject(temp.getString("subject"));
            data.setAuthor(temp.getString("author"));

            data.setDigest(temp.getString("digest"));
            data.setDateline(temp.getString("dateline"));
            data.setReplies(temp.getString("replies"));
            data.setAttachment(temp.getString("attachment"));
            data.setFid(fid);
            data.setLastpost(temp.optString("dblastpost"));
            data.setDisplayorder(temp.optInt("displayorder"));
            data.setViews(temp.optString("views"));
            if (info != null) {
                // Avatars are looked up by the author name in "avatars2"; an unknown author gets
                // an empty string.
                data.setAvatar(info.optString(data.getAuthor()));
            }
            thread.add(data);
        }
        // The branch order gives sticky priority, then digest, and otherwise the recommended list.
        if (sticky) {
            if (loadMore) {
                model.setFeaturedTopics(thread);
                model.setPageCount(var.optJSONObject("forum").optInt("threadcount"));
            } else {
                model.getFeaturedTopics().addAll(thread);
            }
        } else if (digest) {
            if (loadMore) {
                model.setTopics(thread);
                model.setPage(var.optJSONObject("forum").optInt("threadcount"));
            } else {
                model.getTopics().addAll(thread);
            }
        } else if (loadMore) {
            model.setRecommendedTopics(thread);
            model.setPage(var.optJSONObject("forum").optInt("threadcount"));
        } else {
            model.getRecommendedTopics().addAll(thread);
        }
        // The total is the parsed threadcount, e.g. "120" gives 120, while the list holds only the
        // threads from this response.
        return new TopicPlateModel(pagetotal, thread);
    }
}
