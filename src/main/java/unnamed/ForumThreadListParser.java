/*
 * Turns a thread-list JSON response into TopicPlate objects, each with an avatar, the forum thread
 * count and image URLs from its first attachment. The topics are then written into the pinned
 * topics of the shared ForumState, and the freshly parsed list is returned. The replace flag, set
 * through setReplace before parsing, decides whether the new topics replace the stored ones or are
 * added after a deep copy of them. The response's formhash is also handed to PreferenceStore.
 */
package unnamed;

import com.torvara.android.model.social.NineGridImageModel;
import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumThreadListParser extends ResponseParser {

	/**
	 * Defaults to false, so unless setReplace(true) is called each parse adds its topics to the
	 * stored pinned topics.
	 */
	private boolean replace;
	
	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseTopicPlates(jsonContent);
	}
	
	public void setReplace(boolean replace) {
		this.replace = replace;
	}
	
	public List<TopicPlate> parseTopicPlates(String jsonContent)
			throws Exception {
		ForumState fs = (ForumState) ModelRegistry
				.getByKey("71");
		List<TopicPlate> topicList = new ArrayList<TopicPlate>();
		JSONObject obj = new JSONObject(jsonContent);

		JSONObject variables = obj.getJSONObject("Variables");
		JSONObject avatars = variables.optJSONObject("avatars2");
		JSONObject forum = variables.optJSONObject("forum");
		JSONArray topicArr = variables
				.optJSONArray("forum_threadlist");

		int len = topicArr.length();
		for (int i = 0; i < len; i++) {
			JSONObject topicObj = topicArr.getJSONObject(i);

			TopicPlate tp = new TopicPlate();
			tp.setSubject(topicObj.optString("subject"));
			tp.setAuthor(topicObj.optString("author"));
			tp.setTid(topicObj.optString("tid"));
			tp.setViews(topicObj.optString("views"));
			tp.setReplies(topicObj.optString("replies"));
			tp.setLastpost(topicObj.optString("lastpost"));
			
			if(avatars != null){
				// Avatars are keyed by author name; an author absent from the map gets an empty
				// string.
				tp.setAvatar(avatars.optString(tp.getAuthor()));
			}
			if(forum != null){
				// Every topic in the page gets the same forum-level threadcount.
				tp.setThreadcount(forum.optString("threadcount"));
			}
			
			JSONObject attachments = topicObj
					.optJSONObject("firstattachment");

			Iterator<String> keys = attachments.keys();

			while (keys.hasNext()) {
				String key = keys.next();

				JSONObject images = attachments.optJSONObject(key)
						.optJSONObject("attachments");
				if (images != null) {
					Iterator<String> imgKeys = images.keys();
					List<NineGridImageModel> iList = new ArrayList<NineGridImageModel>();
					while(imgKeys.hasNext()) {
						NineGridImageModel m = new NineGridImageModel();
						String imgKey = imgKeys.next();
						JSONObject o = images.optJSONObject(imgKey);
						// Each image URL is the url prefix concatenated with the attachment path.
						m.setUrl(o.optString("url")
								+ o.optString("attachment"));
						
						iList.add(m);
						// A new list is made for each attachment group and set again after every
						// image, so the plate ends up holding the images of the last group that
						// had any.
						tp.setNineGridImageModels(iList);
					} 
				}
			}

			topicList.add(tp);
		}

		if(fs != null){
			List<TopicPlate> plates = fs.getPinnedTopics();
			if(this.replace){
				fs.setPinnedTopics(topicList);
			} else{
				// The new topics are added to the list returned by deepCopy, not to plates itself,
				// and that list becomes the pinned topics.
				List<TopicPlate> pList = CollectionUtil.deepCopy((ArrayList<TopicPlate>)plates);
				pList.addAll(topicList);
				
				fs.setPinnedTopics(pList);
			}
		}
		
		PreferenceStore.edit("user_info").putString("sns_formhash", variables.optString("formhash"));
		
		return topicList;
	}
}
