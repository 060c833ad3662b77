/*
 * Parses a forum-list JSON response into ForumPlate objects and stores them on the shared
 * ForumState taken from ModelRegistry. It also passes the response's formhash to PreferenceStore
 * and returns that same ForumState. A missing required field (Variables, forumlist, fid, name,
 * threads) makes getJSONObject, getJSONArray or getString throw. The exception propagates before
 * the forum list is stored.
 */
package unnamed;

import com.torvara.android.model.social.ForumPlate;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumListParser extends ResponseParser {
	
	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseForumList(jsonContent);
	}
	
	public ParseResult parseForumList(String jsonContent) throws Exception{
		ForumState fs = (ForumState) ModelRegistry
				.getByKey("71");
		List<ForumPlate> fps = new ArrayList<ForumPlate>();
		
		JSONObject o = new JSONObject(jsonContent);
		JSONObject variables = o.getJSONObject("Variables");
		JSONArray array = variables.getJSONArray("forumlist");
		
		for(int i=0;i<array.length();i++){
			ForumPlate fp = new ForumPlate();
			JSONObject obj = array.getJSONObject(i);
			String fid = obj.getString("fid");
			String name = obj.getString("name");
			String threads = obj.getString("threads");
			
			// optString yields an empty string for an absent num, so the post count then falls
			// back to the required todayposts field. For example, num "12" gives posts "12", while
			// a missing num with todayposts "5" gives "5".
			String  num = obj.optString("num");
			String posts = null;
			if(num == null || "".equals(num)){
				posts = obj.getString("todayposts");
			}else{
				posts = num;
			}
			
			String descreption = obj.optString("description");
			String icon = obj.optString("icon");
			fp.setFid(fid);
			fp.setName(name);
			fp.setThreads(threads);
			fp.setPosts(posts);
			fp.setDescription(descreption);
			fp.setIcon(icon);
			
			fps.add(fp);
		}
		
		// Replaces the forum list on the shared state wholesale instead of merging it with earlier
		// results.
		fs.setForums(fps);
		
		PreferenceStore.edit("user_info").putString("sns_formhash", variables.optString("formhash"));
		
		return fs;
	}
}
