/*
 * Parses a page of forum replies into the ReplyState held under ModelRegistry key "77" and returns
 * that same holder. Each element of Variables.list becomes a Reply. "post" entries are type 1 with
 * one message; others are type 0 with a quote, a message and the src_author user name. The refresh
 * flag given to the only constructor decides whether the page replaces the holder's replies or is
 * appended to them, so repeated non-refresh parses grow one shared list.
 */
package unnamed;

import com.torvara.android.model.social.Reply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyPageParser extends BaseParser {
    /**
     * Fetched once per parser instance; parseReplyPage writes into this object instead of building
     * a new result.
     */
    private ReplyState resultHolder = (ReplyState) ModelRegistry.getByKey("77");
    
    private boolean refresh = false;
    
    @Override
    public Object parse(String jsonReturn) throws Exception {
        return this.parseReplyPage(jsonReturn);
    }
    
    public ReplyPageParser(boolean refresh) {
        this.refresh = refresh;
    }
    
    public ReplyState parseReplyPage(String jsonReturn) throws Exception{
        JSONObject jsonObject = new JSONObject(jsonReturn);
        // A missing "Variables" makes optJSONObject return null, so this line throws and the parse
        // fails.
        JSONArray list = jsonObject.optJSONObject("Variables").optJSONArray("list");
        String username = jsonObject.optJSONObject("Variables").optString("member_uid");
        JSONObject avatars = jsonObject.optJSONObject("Variables").optJSONObject("avatars");
        List<Reply> replies = new ArrayList<Reply>();
        if(list!=null){
            int len = list.length();
            JSONObject object;
            for(int i=0;i<len;i++){
                object = list.optJSONObject(i);
                Reply reply = new Reply();
                if (avatars != null) {
                    // The avatar map is keyed by author name; an author absent from it gets an
                    // empty string.
                    String avatarUrl = avatars.optString(object.optString("author"));
                    reply.setAvatar(avatarUrl);
                }
                String author = object.optString("author");
                reply.setAuthor(author);
                String authorid = object.optString("authorid");
                reply.setAuthorid(authorid);
                String dateline = object.optString("dateline");
                reply.setDateline(dateline);
                String from_idtype = object.optString("from_idtype");//post:帖子
                String pid = object.optString("pid","");
                reply.setPid(pid);
                String ptid = object.optString("tid");
                String fid = object.optString("fid");
                String subject = object.optString("subject");
                int topic_replies = object.optInt("replies");
                reply.setTid(ptid);
                reply.setFid(fid);
                reply.setSubject(subject);
                reply.setReplies(topic_replies);
                // Any from_idtype other than "post", including an empty one, takes the quote
                // branch.
                if(from_idtype.equals("post")){
                    String message = object.optString("message");
                    reply.setReplyType(1);
                    reply.setMessage(message);
                }else{
                    reply.setReplyType(0);
                    String quote = object.optString("message1");
                    reply.setQuote(quote);
                    String message = object.optString("message2");
                    reply.setMessage(message);
                    username = object.optString("src_author");
                    reply.setUserName(username);
                }
                
                replies.add(reply);
            }
        }
        if(refresh){
            resultHolder.setReplies(replies);
            resultHolder.setHasMore(false);
        }else{
            resultHolder.getReplies().addAll(replies);
        }
        // Fewer than 10 replies sets hasMore to true, even right after the refresh branch set it
        // false. For example, a refresh page of 3 ends with true, while a page of 10 keeps false
        // after refresh or the earlier value when appending.
        if(replies.size()<10){
            resultHolder.setHasMore(true);
        }
        return resultHolder;
    }
    
}
