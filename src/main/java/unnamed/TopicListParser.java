/*
 * Parses forum threads from the "Variables" object of a response into TopicPlate items and
 * attaches each author's avatar. It sorts them by lastpost, largest string first, and stores them
 * on the TopicPlateState from ModelRegistry. A refresh replaces the list and other calls append. A
 * batch of fewer than ten items marks that no more data follows.
 */
package unnamed;

import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class TopicListParser extends BaseParser {
	/**
	 * Looked up when the parser is created, so each instance keeps writing to the state it
	 * received then.
	 */
	private TopicPlateState topics = (TopicPlateState) ModelRegistry.getByKey("75");
	private boolean refresh;

	@Override
	public Object parse(String JsonStr) throws Exception {
		return parseTopics(JsonStr);
	}

	public TopicListParser() {

	}

	public TopicListParser(boolean refresh) {
		this.refresh = refresh;
	}

	public ParseResult parseTopics(String topicJson) throws Exception {

		JSONObject json = new JSONObject(topicJson).optJSONObject("Variables");

		// With no "Variables" object the parse ends here. A refresh empties the list, and in both
		// cases the no-more-data flag is set.
		if (json == null) {
			if (refresh) {
				topics.getTopics().clear();
			}
			topics.setNoMoreData(true);
			return topics;
		}

		JSONObject threads = json.optJSONObject("threads");
		JSONObject avatars = new JSONObject(topicJson).optJSONObject("Variables").optJSONObject("avatars");

		List<TopicPlate> tempTopics = new ArrayList<TopicPlate>();

		if (threads != null) {

			for (Iterator iter = threads.keys(); iter.hasNext();) {
				// Threads arrive as the values of an object; the sort after the loop sets their
				// final order.
				JSONObject thread = threads.optJSONObject((String) iter.next());

				TopicPlate topic = new TopicPlate();
				topic.setTid(thread.optString("tid"));
				topic.setFid(thread.optString("fid"));
				topic.setAuthor(thread.optString("author"));
				topic.setAuthorid(thread.optString("authorid"));
				topic.setSubject(thread.optString("subject"));
				topic.setDateline(thread.optString("dateline"));
				topic.setLastpost(thread.optString("lastpost"));
				topic.setLastposter(thread.optString("lastposter"));
				topic.setReplies(thread.optString("replies"));
				topic.setDisplayorder(thread.optInt("displayorder"));
				topic.setDigest(thread.optString("digest"));
				// attachment is read with getString, so a thread without it throws and aborts the
				// whole batch.
				topic.setAttachment(thread.getString("attachment"));
				topic.setViews(thread.optString("views"));

				// set avatar path
				if (avatars != null) {
					String avatarPath = avatars.optString(thread.optString("author"));
					topic.setAvatar(avatarPath);
				}

				tempTopics.add(topic);
			}
		}

		Collections.sort(tempTopics, new TopicComparator());

		if (refresh) {
			topics.setTopics(tempTopics);
			topics.setNoMoreData(false);
		} else {
			topics.getTopics().addAll(tempTopics);
		}

		// fewer than a full page means nothing more to load
		if (tempTopics.size() < 10) {
			topics.setNoMoreData(true);
		}

		return topics;
	}

	private class TopicComparator implements Comparator {
		@Override
		public int compare(Object t1, Object t2) {
			return compareByLastpost((TopicPlate) t1, (TopicPlate) t2);
		}

		public int compareByLastpost(TopicPlate t1, TopicPlate t2) {
			// The arguments are swapped so the sort runs descending: for t1 "150" and t2 "200" the
			// result is positive, which puts "200" first.
			return t2.getLastpost().compareTo(t1.getLastpost());
		}
	}

}
