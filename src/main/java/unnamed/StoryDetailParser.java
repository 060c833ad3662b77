/*
 * Builds a single new Story from the data object of a detail response. It copies the metadata and
 * turns each articleContent entry into a StoryPhoto in array order, marking which photo is the
 * cover. Unlike the list parsers, it touches no registry state.
 */
package unnamed;

import com.torvara.android.model.story.Story;
import com.torvara.android.model.story.StoryPhoto;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class StoryDetailParser extends ResponseParser {

	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseStory(jsonContent);
	}

	public Story parseStory(String content) throws Exception {
		Story story = new Story();
		
		JSONObject jObj = new JSONObject(content).optJSONObject("data");
		
		story.setStoryId(jObj.optString("id"));
		
		story.setSubject(jObj.optString("title"));
		
		story.setUserName(jObj.optString("username"));
		
		story.setAvatar(jObj.optString("userpath"));
		
		// These flags arrive as strings; only the exact value "1" counts as true, so "true" and
		// "0" both give false.
		story.setCollect("1".equals(jObj.optString("isCollect")));
		
		story.setCommentCount(jObj.optInt("commentCount"));
		
		story.setRecommend("1".equals(jObj.optString("isLike")));
		
		story.setRecommendCount(jObj.optInt("likeCount"));

		story.setWapUrl(jObj.optString("wap"));
		
		story.setSummary(jObj.optString("summary"));
		
		story.setStatus(jObj.optString("status"));
		
		Calendar c = DateUtils.parseCalendar(jObj.optString("createTime"));
		story.setPostDate(c.getTime());
		
		String cover = jObj.optString("coverPath");
		JSONArray jArr = jObj.optJSONArray("articleContent");
		int len = jArr.length();
		for(int i=0; i<len; i++){
			JSONObject pObj = jArr.getJSONObject(i);
			
			String path = pObj.optString("imagePath");
			String description = pObj.optString("content");
			
			StoryPhoto sp = new StoryPhoto();
			sp.setDescription(description);
			// The image path doubles as the photo id, and the same path is matched against the
			// cover below.
			sp.setPhotoId(path);
			sp.setWidth(pObj.optInt("width"));
			sp.setHeight(pObj.optInt("height"));
			
			story.getStoryPhotos().add(sp);
			
			// The cover index is the position whose imagePath equals coverPath; if several match,
			// the last one wins. For example, coverPath "b" over the paths a, b, c gives index 1.
			if(cover.equals(path)){
				story.setCoverIndex(i);
			}
		}
		
		return story;
	}
}
