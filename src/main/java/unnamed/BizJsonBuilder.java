/*
 * Builds JSON strings with org.json: two methods write fixed business fields, and mapToJson copies
 * every entry of a string map. On any exception the stack trace is printed and an empty string is
 * returned; a null map also yields an empty string.
 */
package unnamed;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BizJsonBuilder {
	public final static String buildBizJson(String biz_name, String remark) {

		// Passing null as the id means the biz_id key is left out.
		return buildBizJsonWithId(null, biz_name, remark);
	}
	
	public final static String buildBizJsonWithId(String biz_id, String biz_name, String remark){
		
		String result = "";
		JSONObject obj = new JSONObject();
		try {
			if(biz_id != null) {
				obj.put("biz_id", biz_id);
			}
			obj.put("biz_name", biz_name);
			obj.put("remark", remark);
			result = obj.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	public final static String mapToJson(Map<String, String> map) {
		if (map != null) {
			JSONObject obj = new JSONObject();
			try {
				Set<String> keySet = map.keySet();

				for (String key : keySet) {
					obj.put(key, map.get(key));
				}
				return obj.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
