/*
 * Reads the "threadlist" object under "Variables" into TopicPlate objects and attaches each
 * author's avatar from "avatars". It returns a new list sorted by last post time, newest first.
 */
package unnamed;

import com.torvara.android.model.social.TopicPlate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 帖子列表解析器，按最后发帖时间排序
 *
 */
public class ThreadSortParser extends ResponseParser {

	@Override
	public Object parse(String input) throws Exception {
		return parseSortedThreads(input);
	} 
	
	public List<TopicPlate> parseSortedThreads(String json) throws Exception {   
				
		List<TopicPlate> threads = new ArrayList<TopicPlate>();
		 
		JSONObject jsonObject = new JSONObject(json);
		JSONObject variables = jsonObject.getJSONObject("Variables");		
		
		JSONObject threadList = variables.optJSONObject("threadlist");
		JSONObject avatars = variables.optJSONObject("avatars");
		
		// A missing threadlist returns an empty list, and missing avatars leave each avatar unset.
		if(threadList != null){
			Iterator iter = threadList.keys();
			if(iter != null){
				while(iter.hasNext()){
					String key = (String) iter.next();
					JSONObject object = threadList.optJSONObject(key);
					
					TopicPlate topic = new TopicPlate();
					
					topic.setTid(object.optString("tid"));
					topic.setSubject(object.optString("subject"));
					topic.setAuthor(object.optString("author"));
					if(avatars != null){
						// Avatars are looked up by author name, and an author with no entry gets
						// an empty string.
						topic.setAvatar(avatars.optString(topic.getAuthor()));
					}
					topic.setDigest(object.optString("digest"));
					topic.setDateline(object.optString("dateline"));
					topic.setReplies(object.optString("replies"));
					topic.setAttachment(object.optString("attachment"));
					topic.setFid(object.optString("fid"));
					topic.setLastpost(object.optString("lastpost"));
					topic.setViews(object.optString("views"));
					
					threads.add(topic);
				}
				Collections.sort(threads, new ThreadDateComparator());
			}
		}
		return threads;

	}
	
	
	/**
	 * 按最后发帖时间倒序排列的比较器
	 */
	public class ThreadDateComparator implements Comparator{		
		@Override
		public int compare(Object first, Object second) { 
			TopicPlate o1 = (TopicPlate) first;
			TopicPlate o2 = (TopicPlate) second;				
			
			return compareByLastpost(o1, o2);
		}
		
		/**
		 * Compares the "date time" lastpost strings with o2 against o1, so later posts sort first.
		 * The date parts, split on "-", are compared by length and then as text, which orders
		 * unpadded numbers: month "12" beats "9" because it is longer. Equal dates fall back to
		 * comparing the time text.
		 */
		public int compareByLastpost(TopicPlate o1, TopicPlate o2) {							 
			int t = 0;
			try { 
				String o11[] = o2.getLastpost().split(" ");
				String o21[] = o1.getLastpost().split(" ");

				String o12[] = o11[0].split("-");
				String o22[] = o21[0].split("-");

				for (int i = 0; i < 3; i++) {
					if (o12[i].length() != o22[i].length()) {
						t = o12[i].length() - o22[i].length();
						break;
					}

					if ((t = o12[i].compareTo(o22[i])) != 0) {
						break;
					}
				}
				if (t == 0) {
					return o11[1].compareTo(o21[1]);
				}
			} catch (Exception e) { 
			}

			// Reached when the dates differ, or when a lastpost lacking a space or three "-" parts
			// throws. In that case t holds whatever the loop reached, 0 if it failed before the
			// first comparison.
			return t;
		} 
	}	
}
