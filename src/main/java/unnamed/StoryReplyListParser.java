/*
 * Parses a comment list from the data object of a response into StoryReply objects. They are
 * stored, with the total, on the StoryReplyState fetched from ModelRegistry at construction, and
 * that state is returned. The only constructor requires the append flag: true replaces the stored
 * replies, and false adds to them.
 */
package unnamed;

import com.torvara.android.model.story.StoryReply;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryReplyListParser extends ResponseParser {

	private StoryReplyState replies;

	private boolean append = false;

	public StoryReplyListParser(boolean append) {
		super();
		this.append = append;
		this.replies = (StoryReplyState) ModelRegistry
				.getByKey("a3");
	}

	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseReplies(jsonContent);
	}

	/**
	 * 解析评论列表
	 */
	public StoryReplyState parseReplies(String content) throws Exception {
		JSONObject obj = new JSONObject(content).optJSONObject("data");
		JSONArray jArr = obj.optJSONArray("items");

		List<StoryReply> storyList = new ArrayList<StoryReply>();

		int len = jArr.length();
		for (int i = 0; i < len; i++) {
			JSONObject jObj = jArr.getJSONObject(i);

			StoryReply r = new StoryReply();
			r.setUserName(jObj.optString("username"));
			r.setAvatar(jObj.optString("userpath"));
			r.setContent(jObj.optString("content"));
			// The post date is stored as a string of epoch milliseconds; for example, a calendar
			// 1000 ms after the epoch becomes "1000".
			r.setPostDate("" + DateUtils.parseCalendar(jObj.optString("create_time")).getTimeInMillis());
			
			storyList.add(r);
		}
		
		replies.setTotal(obj.optInt("total"));

		if (append) {
			replies.setStoryReplies(storyList);
		} else {
			replies.getStoryReplies().addAll(storyList);
		}

		return replies;
	}
}
