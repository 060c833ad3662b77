/*
 * Parses a draft list response into Story objects for the StoryPageState fetched from
 * ModelRegistry at construction, and returns that state. For each id it first tries
 * StoryDraftUtils.loadDraft and marks any local draft it finds as a draft. Only when no local
 * draft exists does it build a Story from the response fields. An absent albums array yields no
 * stories, but the store step still runs.
 */
package unnamed;

import com.torvara.android.model.story.Story;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析草稿箱内容
 */
public class StoryDraftListParser extends ResponseParser {

	private StoryPageState albums;

	private boolean append = false;
	
	public StoryDraftListParser() {
		super();
		this.albums = (StoryPageState) ModelRegistry
				.getByKey("a2");
	}

	public StoryDraftListParser(boolean append) {
		super();
		this.append = append;
		this.albums = (StoryPageState) ModelRegistry
				.getByKey("a2");
	}

	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseDrafts(jsonContent);
	}

	/**
	 * 解析冒泡列表
	 */
	public StoryPageState parseDrafts(String content) throws Exception {
		JSONObject obj = new JSONObject(content).optJSONObject("data");

		int total = obj.optInt("total");

		JSONArray jArr = obj.optJSONArray("albums");

		List<Story> storyList = new ArrayList<Story>();

		if (jArr != null) {
			int len = jArr.length();
			for (int i = 0; i < len; i++) {
				JSONObject jObj = jArr.getJSONObject(i);

				String id = jObj.optString("id");
				// A locally loaded draft is used as it is, so the server's title, cover and counts
				// for that id are not applied to it.
				Story story = StoryDraftUtils.loadDraft(id);

				if (story != null) {
					story.setDraft(true);
				} else {

					story = new Story();
					story.setStoryId(jObj.optString("id"));
					story.setSubject(jObj.optString("title"));
					story.setCoverUrl(jObj.optString("coverPath"));
					story.setAvatar(jObj.optString("userpath"));
					story.setCommentCount(jObj.optInt("commentCount"));
					story.setImageCount(jObj.optInt("imagesCount"));

					Calendar c = DateUtils.parseCalendar(jObj
							.optString("create_time"));
					// When DateUtils returns null for create_time, the post date falls back to the
					// current time.
					if (c != null) {
						story.setPostDate(c.getTime());
					} else {
						story.setPostDate(new Date());
					}

				}

				storyList.add(story);
			}
		}
		
		// With append true, this page becomes the whole stored list; with false, it is added to
		// what is already stored.
		if (append) {
			albums.setStories(storyList);
			albums.setHasMore(false);
			
		} else {
			albums.getStories().addAll(storyList);
		}
		
		if(albums.getStories().size() == total){
			albums.setHasMore(true);
		}

		return albums;
	}
}
