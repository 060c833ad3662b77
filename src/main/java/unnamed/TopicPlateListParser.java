/*
 * Parses a page of forum topics from Variables.data into TopicPlate objects and merges them into
 * the TopicPlatePageState taken from ModelRegistry under key "73". Each entry's ids, author,
 * subject, times, counts, display order, digest, attachment and views are copied. The refresh flag
 * set at construction decides whether the page replaces the holder's list or is appended to it,
 * and the same holder is returned.
 */
package unnamed;

import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicPlateListParser extends BaseParser {

    private TopicPlatePageState resultHolder = (TopicPlatePageState) ModelRegistry.getByKey("73");

    private boolean refresh;

    @Override
    public Object parse(String jsonReturn) throws Exception {
        return this.parseTopicPlates(jsonReturn);
    }

    /**
     * refresh stays false, so parses append to the holder's existing topics.
     */
    public TopicPlateListParser() {

    }

    public TopicPlateListParser(boolean refresh) {
        this.refresh = refresh;
    }

    public ParseResult parseTopicPlates(String jsonReturn) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonReturn);
        // A missing "Variables" makes optJSONObject return null and this call throw.
        JSONArray list = jsonObject.optJSONObject("Variables").optJSONArray("data");
        JSONObject avatars = jsonObject.optJSONObject("Variables").optJSONObject("avatars");
        List<TopicPlate> topicPlates = new ArrayList<TopicPlate>();
        if (list != null) {
            int len = list.length();
            JSONObject object;
            for (int i = 0; i < len; i++) {
                // getJSONObject here and getString("attachment") below throw on a non-object
                // element or a missing attachment, aborting the whole page; the other fields fall
                // back to empty strings or 0.
                object = list.getJSONObject(i);
                TopicPlate topicPlate = new TopicPlate();
                if (avatars != null) {
                    String avatarUrl = avatars.optString(object.optString("author"));
                    topicPlate.setAvatar(avatarUrl);
                }
                String tid = object.optString("tid");
                topicPlate.setTid(tid);
                String fid = object.optString("fid");
                topicPlate.setFid(fid);
                String author = object.optString("author");
                topicPlate.setAuthor(author);
                String authorid = object.optString("authorid");
                topicPlate.setAuthorid(authorid);
                String subject = object.optString("subject");
                topicPlate.setSubject(subject);
                String dateline = object.optString("dateline");
                topicPlate.setDateline(dateline);
                String lastpost = object.optString("lastpost");
                topicPlate.setLastpost(lastpost);
                String lastposter = object.optString("lastposter");
                topicPlate.setLastposter(lastposter);
                String replies = object.optString("replies");
                topicPlate.setReplies(replies);
                // optInt gives 0 when displayorder is missing or not numeric.
                int displayorder = object.optInt("displayorder");
                topicPlate.setDisplayorder(displayorder);
                String digest = object.optString("digest");
                topicPlate.setDigest(digest);
                String attachment = object.getString("attachment");
                topicPlate.setAttachment(attachment);
                String views = object.optString("views");
                topicPlate.setViews(views);
                // Replaces any avatar set from the avatars map above, so every plate carries the
                // value of the stored "avatar" setting.
                String avatar = DatabaseManager.getInstance().getSetting("avatar");
                topicPlate.setAvatar(avatar);

                topicPlates.add(topicPlate);
            }
        }
        if (refresh) {
            resultHolder.setTopicPlates(topicPlates);
            resultHolder.setHasMore(false);
        } else {
            resultHolder.getTopicPlates().addAll(topicPlates);
        }
        // Fewer than 10 topics sets hasMore to true, overriding the false from a refresh. For
        // example, a refresh yielding 7 plates ends true, and one yielding 12 ends false; when
        // appending, 10 or more keeps the previous value.
        if (topicPlates.size() < 10) {
            resultHolder.setHasMore(true);
        }
        return resultHolder;
    }
}
