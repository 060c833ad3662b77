/*
 * Parses the "data" array of a search-icon response into SearchIconBean objects with fastjson,
 * after org.json has checked the code.
 */
package unnamed;

import com.alibaba.fastjson.JSON;
import com.torvara.android.model.SearchIconBean;

import java.util.List;

import org.json.JSONObject;

/**
 *         搜索关键字图片标签
 */
public class SearchIconParser extends ResponseParser{

	@Override
	public Object parse(String input) throws Exception {
		return parseSearchIcons(input);
	}

	public List<SearchIconBean> parseSearchIcons(String input) throws Exception {
		JSONObject json = new JSONObject(input);
		int code = json.optInt("code");
		List<SearchIconBean> searchIconBeans = null;
		// A code other than 1, or a missing one (optInt gives 0), returns null rather than an
		// empty list.
		if(1 == code){
			searchIconBeans = JSON.parseArray(json.optString("data"), SearchIconBean.class);
		}
		return searchIconBeans;
	}
	
}
