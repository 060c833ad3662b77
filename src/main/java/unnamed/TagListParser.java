/*
 * Flattens data.tags, an object whose keys are category ids and whose values are arrays of tag
 * entries, into one list of TagModel objects. Each TagModel carries its category id and its image
 * URLs. A response without data, or without data.tags, gives an empty list. List order follows the
 * JSON object's key iteration.
 */
package unnamed;

import com.torvara.android.model.TagModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagListParser extends ResponseParser {
	
	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseTags(jsonContent);
	}
	
	public List<TagModel> parseTags(String jsonContent) throws Exception{
		JSONObject obj = new JSONObject(jsonContent);
		
		List<TagModel> tagList = new ArrayList<TagModel>();
		
		if(obj.has("data")){
			JSONObject m = obj.optJSONObject("data").optJSONObject("tags");
			if(m != null){
				Iterator<String> keys = m.keys();
				
				while(keys.hasNext()){
					String id = keys.next();
					
					JSONArray jArr = m.optJSONArray(id);
					
					for(int i=0; i<jArr.length(); i++){
						JSONObject jObj = jArr.optJSONObject(i);
						
						TagModel t = new TagModel();
						t.setId(jObj.optString("id"));
						t.setName(jObj.optString("name"));
						t.setName1(jObj.optString("name1"));
						t.setType(jObj.optString("type"));
						t.setUrl(jObj.optString("url"));
						t.setVersion(jObj.optString("version"));
						// The category comes from the enclosing key, not from a field of the entry
						// itself.
						t.setCategory_id(id);
						t.setUpdate_time(jObj.optString("update_time"));
						
						JSONArray imgs = jObj.optJSONArray("imgs");
						
						List<String> iList = new ArrayList<String>();
						for(int ii=0; ii<imgs.length(); ii++){
							// Only the image field of each imgs element is kept, as plain strings
							// in array order.
							String url = imgs.optJSONObject(ii).optString("image");
							
							iList.add(url);
						}
						
						t.setImgs(iList);
						
						tagList.add(t);
					}
				}
			}
		}
		
		return tagList;
	}

}
