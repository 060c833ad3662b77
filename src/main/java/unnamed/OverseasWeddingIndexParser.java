/*
 * Turns a paged list response into a ListDataModel that holds paging counters and
 * OverseasWeddingIndexModel entries read from data.list.data.
 */
package unnamed;

import com.torvara.android.model.ListDataModel;
import com.torvara.android.model.overseaswedding.OverseasWeddingIndexModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *         蜜月首页列表
 */
public class OverseasWeddingIndexParser extends ResponseParser{

	@Override
	public Object parse(String input) throws Exception{
		ListDataModel model = parseWeddingIndex(input);
		return model;
	}
	
	public ListDataModel parseWeddingIndex(String input) throws Exception {
		// A raw list that is attached to the model on every path, so a failed or empty response
		// still gives a non-null, empty data list.
		ArrayList overseasWeddingIndexModels = new ArrayList();
		ListDataModel listModel = new ListDataModel();
		JSONObject json = new JSONObject(input);
		String code = json.optString("code");
		// Any code other than "1" skips all parsing and leaves the paging fields at their
		// defaults.
		if("1".equals(code)){
			JSONObject data = json.optJSONObject("data");
			JSONObject list = data.optJSONObject("list");
			// Without "list" the paging fields keep the model's defaults; optInt gives 0 for any
			// missing counter.
			if(list != null){
				listModel.setTotal(list.optInt("total"));
				listModel.setCurPageNo(list.optInt("curPageNo"));
				listModel.setTotalPage(list.optInt("totalPage"));
				JSONArray array = list.optJSONArray("data");
				if(array != null){
					JSONObject srcData;
					OverseasWeddingIndexModel overseasWeddingIndexModel = null;
					for(int i=0; i<array.length(); i++){
						srcData = array.optJSONObject(i);
						// Non-object elements are skipped, so the entry count can be smaller than
						// the array length.
						if(srcData != null){
							overseasWeddingIndexModel = new OverseasWeddingIndexModel();
							overseasWeddingIndexModel.setId(srcData.optString("id"));
							overseasWeddingIndexModel.setName(srcData.optString("name"));
							overseasWeddingIndexModel.setSubname(srcData.optString("subname"));
							overseasWeddingIndexModel.setBackground(srcData.optString("background"));
							overseasWeddingIndexModel.setPrice(srcData.optString("price"));
							overseasWeddingIndexModels.add(overseasWeddingIndexModel);
						}
					}
				}
			}
		}
		listModel.setData(overseasWeddingIndexModels);
		return listModel;
	}

}
