/*
 * Parses an album list from the data object of a JSON response into Story objects. They are
 * recorded, with the total count, on the StoryListState fetched from ModelRegistry when the parser
 * is built. The same state object is returned, so callers see the stored list rather than just
 * this page.
 */
package unnamed;

import com.torvara.android.model.story.Story;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryAlbumListParser extends ResponseParser {

	private StoryListState albums;
	
	/**
	 * When true, the parsed page replaces the stored stories; when false (the default, and the
	 * no-argument constructor) the page is added to them.
	 */
	private boolean append = false;
	
	public StoryAlbumListParser() {
		super();
		this.albums = (StoryListState) ModelRegistry.getByKey("a1");
	}
	
	public StoryAlbumListParser(boolean append) {
		super();
		this.append = append;
		this.albums = (StoryListState) ModelRegistry.getByKey("a1");
	}

	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseAlbums(jsonContent);
	}

	/**
	 * 解析冒泡列表
	 */
	public StoryListState parseAlbums(String content) throws Exception {
		JSONObject obj = new JSONObject(content).optJSONObject("data");
		JSONArray jArr = obj.optJSONArray("albums");

		List<Story> storyList = new ArrayList<Story>();

		int len = jArr.length();
		for (int i = 0; i < len; i++) {
			JSONObject jObj = jArr.getJSONObject(i);

			Story story = new Story();
			story.setStoryId(jObj.optString("id"));
			story.setSubject(jObj.optString("title"));
			story.setCoverUrl(jObj.optString("coverPath"));
			story.setAvatar(jObj.optString("userpath"));
			
			Calendar c = DateUtils.parseCalendar(jObj.optString("createTime"));
			story.setPostDate(c.getTime());

			story.setImageCount(jObj.optInt("imagesCount"));
			// optBoolean gives false for an absent isCollect, and optInt gives 0 for absent
			// counts.
			story.setCollect(jObj.optBoolean("isCollect"));
			story.setCommentCount(jObj.optInt("commentCount"));
			story.setUserName(jObj.optString("username"));

			storyList.add(story);
		}
		
		albums.setTotal(obj.optInt("total"));
		
		if (append) {
			albums.setStories(storyList);
		} else {
			albums.getStories().addAll(storyList);
		}

		return albums;
	}
}
