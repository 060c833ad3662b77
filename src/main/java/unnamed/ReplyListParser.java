/*
 * Parses a page of forum replies and merges it into a ReplyPageState taken from ModelRegistry
 * under key "74". Each element of Variables.list becomes a Reply. Entries whose from_idtype is
 * "post" are type 1 with a single message; others are type 0 with a quote, a message and the
 * source author's name. The refresh flag chosen at construction decides whether the page replaces
 * or extends the holder's list, so successive non-refresh parses accumulate into the same object.
 */
package unnamed;

import com.torvara.android.model.social.Reply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReplyListParser extends BaseParser {
    
    /**
     * Obtained when the parser is created; this is the object parseReplies mutates and returns.
     */
    private ReplyPageState resultHolder = (ReplyPageState) ModelRegistry.getByKey("74");
    
    private boolean refresh;
    
    @Override
    public Object parse(String jsonReturn) throws Exception {
        return this.parseReplies(jsonReturn);
    }
    
    /**
     * Leaves refresh false, so each parse appends to the holder's existing list.
     */
    public ReplyListParser() {
        
    }
    
    public ReplyListParser(boolean refresh) {
        this.refresh = refresh;
    }
    
    public ParseResult parseReplies(String jsonReturn) throws Exception{
        JSONObject jsonObject = new JSONObject(jsonReturn);
        // If "Variables" is missing, optJSONObject returns null and this call throws.
        JSONArray list = jsonObject.optJSONObject("Variables").optJSONArray("list");
        String friendUid = jsonObject.optJSONObject("Variables").optString("member_uid");
        String username = jsonObject.optJSONObject("Variables").optString("member_username");
        JSONObject avatars = jsonObject.optJSONObject("Variables").optJSONObject("avatars");
        List<Reply> replies = new ArrayList<Reply>();
        if(list!=null){
            int len = list.length();
            JSONObject object;
            for(int i=0;i<len;i++){
                object = list.optJSONObject(i);
                Reply reply = new Reply();
                if (avatars != null) {
                    // avatars is keyed by author name, so the lookup uses the entry's "author"
                    // value; an author without a key gets an empty string.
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
                    // Only non-post entries set a user name, taken from the entry's src_author.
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
        // Fewer than 10 new replies sets hasMore to true, overriding the false set on refresh.
        // With 10 or more, hasMore stays false after a refresh and keeps its prior value when
        // appending. For example, a refresh returning 4 replies ends with true, and one returning
        // 10 ends with false.
        if(replies.size()<10){
            resultHolder.setHasMore(true);
        }
        return resultHolder;
    }
}
