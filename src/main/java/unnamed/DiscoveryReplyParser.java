/*
 * Parses one page of replies into the registry model under "dpl2". It sets the model's count and
 * either replaces or extends its reply list, depending on the flag given at construction.
 */
package unnamed;

import com.torvara.android.model.discovery.DiscoveryReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryReplyParser extends ResponseParser {
    private DiscoveryReplies result = (DiscoveryReplies) ModelRegistry.getByKey("dpl2");
    private boolean append = false;

    public DiscoveryReplyParser(boolean append) {
        this.append = append;
    }

    @Override
    public Object parse(String response) throws Exception {
        return parseDiscoveryReplies(response);
    }

    public DiscoveryReplies parseDiscoveryReplies(String json) throws Exception {
        DiscoveryReply reply;
        JSONObject joTotal = new JSONObject(json).getJSONObject("data");
        JSONArray products = joTotal.getJSONArray("lists");
        List<DiscoveryReply> replies = new ArrayList<DiscoveryReply>();
        int size = products.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = products.getJSONObject(i);
            reply = new DiscoveryReply();
            reply.setContent(jsonObject.optString("content"));
            // createTime must be readable by DateUtils.parseCalendar; it is stored as epoch
            // milliseconds in a decimal string.
            reply.setPostDate("" + DateUtils.parseCalendar(jsonObject.optString("createTime")).getTimeInMillis());
            // creator is required on every entry; a missing one throws before anything is written
            // to the model.
            JSONObject joUser = jsonObject.getJSONObject("creator");
            reply.setUserName(joUser.optString("name"));
            reply.setAvatar(joUser.optString("path"));
            replies.add(reply);
        }
        result.setCount(joTotal.optInt("count"));
        // With append true, this page replaces the model's list. With false, it is added to the
        // existing list, so that list must already be non-null.
        if (append) {
            result.setReplies(replies);
        } else {
            result.getReplies().addAll(replies);
        }
        return result;
    }

}
