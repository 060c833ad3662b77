/*
 * Reads hot search keywords and topic threads from a forum response into the TopicFilterState from
 * ModelRegistry. Each call replaces both of its lists and returns that holder.
 */
package unnamed;

import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 贴吧首页话题列表专用解析器 
 *
 */
public class SearchIndexParser extends ResponseParser {
	/**
	 * Fetched once per parser instance, so each call overwrites the same holder's lists.
	 */
	private TopicFilterState topicHolder = (TopicFilterState) ModelRegistry.getByKey("76");
	
	
	@Override
	public Object parse(String input) throws Exception {
		return parseTopicList(input);
	}
 
	public TopicFilterState parseTopicList(String input) throws Exception {
		
		JSONObject json = new JSONObject(input);
		
		JSONObject variables = json.optJSONObject("Variables");
		// A missing "Variables" is treated as empty, so the holder ends up with two empty lists
		// instead of the call failing.
		if(variables == null) variables = new JSONObject();
		JSONArray hotKeywordsArray = variables.optJSONArray("srchhotkeywords");
		JSONObject threads = variables.optJSONObject("threads");
		
		List<String> keywords = new ArrayList<String>();
		List<TopicPlate> plates = new ArrayList<TopicPlate>();
		
		String key = null;
		if(hotKeywordsArray != null){
			for(int i=0,length = hotKeywordsArray.length(); i<length; i++){
				key = hotKeywordsArray.getString(i);
				keywords.add(key);
			}
		}
		
		if(threads != null){
			Iterator it = threads.keys();
			while(it.hasNext()){
				// Each value of the "threads" object is cast to JSONObject. It must carry tid,
				// subject, author, digest, dateline, replies, attachment and fid, because
				// getString throws on a missing key. Only dblastpost and displayorder are
				// optional, defaulting to "" and 0.
				JSONObject obj = (JSONObject) threads.get((String) it.next());
				TopicPlate topicPlate = new TopicPlate();
				topicPlate.setTid(obj.getString("tid"));
				topicPlate.setSubject(obj.getString("subject"));
				topicPlate.setAuthor(obj.getString("author"));
				topicPlate.setDigest(obj.getString("digest"));
				topicPlate.setDateline(obj.getString("dateline"));
				topicPlate.setReplies(obj.getString("replies"));
				topicPlate.setAttachment(obj.getString("attachment"));
				topicPlate.setFid(obj.getString("fid"));
				topicPlate.setLastpost(obj.optString("dblastpost"));
				topicPlate.setDisplayorder(obj.optInt("displayorder"));
				
				plates.add(topicPlate);
			}
		}
		topicHolder.setKeywords(keywords);	
		topicHolder.setTopicPlates(plates);	
		
		return topicHolder;
	}

}
