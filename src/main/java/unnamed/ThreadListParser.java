/*
 * Parses the "threads" array under "Variables" into TopicPlate objects and replaces the hot topic
 * list of the ForumState from ModelRegistry, then returns that state.
 */
package unnamed;

import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析帖子列表
 */

public class ThreadListParser extends ResponseParser {
	@Override
	public Object parse(String input) throws Exception {
		return parseThreads(input);
	}

	public CacheBean parseThreads(String input) throws Exception {
		
		ForumState forumState = (ForumState) ModelRegistry.getByKey("71");
		List<TopicPlate> hotTopics = new ArrayList<TopicPlate>();
		
		JSONObject jsonObject = new JSONObject(input);
		// Strict getters are used here: a missing Variables or threads, or a thread lacking a
		// required string field, throws before setHotTopics and leaves the state unchanged.
		JSONObject jsonObj = jsonObject.getJSONObject("Variables");
		JSONArray jsonArray = jsonObj.getJSONArray("threads");
		
		TopicPlate topic = null;
		
		for (int i = 0; i < jsonArray.length(); i++) {
			topic = new TopicPlate();
			JSONObject obj = jsonArray.getJSONObject(i);
			topic.setTid(obj.getString("tid"));
			
			String subject = obj.getString("subject");
			// Subjects pass through TextFormatUtils.toHalfWidth before they are stored; the other
			// fields are kept as received.
			if(null != subject) subject = TextFormatUtils.toHalfWidth(subject);
			topic.setSubject(subject);
			topic.setAuthor(obj.getString("author"));
			topic.setDigest(obj.getString("digest"));
			topic.setDateline(obj.getString("dateline"));
			topic.setReplies(obj.getString("replies"));
			topic.setAttachment(obj.getString("attachment"));
			topic.setFid(obj.getString("fid"));
			// Only these two fields are optional, defaulting to "" and 0.
			topic.setLastpost(obj.optString("dblastpost"));
			topic.setDisplayorder(obj.optInt("displayorder"));

			hotTopics.add(topic);
		}		
		forumState.setHotTopics(hotTopics);
		return forumState;
	}
}
