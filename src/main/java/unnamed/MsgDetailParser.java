/*
 * Parses a list of private message details and stores them on the MessageState from ModelRegistry.
 * That state is returned whether or not the code was "1".
 */
package unnamed;

import com.torvara.android.model.message.MsgDetailModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgDetailParser extends BaseParser{
	/**
	 * Set once in the constructor: true replaces the stored details, false merges the newly loaded
	 * batch into them.
	 */
	private boolean refresh;
	@Override
	public Object parse(String jsonStr) throws Exception {
		return parseMsgDetails(jsonStr);
	}
	
	public MsgDetailParser(boolean refresh) {
		this.refresh = refresh;
	}
	
	/**
	 * 解析消息详情
	 */
	
	public ParseResult parseMsgDetails(String jsonStr) throws Exception {
		Logger.info("dev", "私信详情：" + jsonStr);
		MessageState messageState = (MessageState) ModelRegistry.getByKey("55");
		List<MsgDetailModel> msgDetailList = new ArrayList<MsgDetailModel>();
		JSONObject jsonobject = new JSONObject(jsonStr);
		if ("1".equals(jsonobject.getString("code"))) {
			JSONArray data = jsonobject.getJSONArray("data");
			for (int i = 0; i <data.length(); i++) {
				MsgDetailModel msgDetailModel = new MsgDetailModel();
				JSONObject obj =  data.getJSONObject(i);
				// Numeric fields are read with getInt and turned into strings by concatenation, so
				// id 42 is stored as "42". A missing field throws JSONException.
				msgDetailModel.setId(obj.getInt("id")+"");
				msgDetailModel.setFromUid(obj.getInt("fromUid")+"");
				msgDetailModel.setToUid(obj.getInt("toUid")+"");
				msgDetailModel.setContent(obj.getString("content"));
				msgDetailModel.setTime(obj.getInt("createTime")+"");
				msgDetailList.add(msgDetailModel);
			}
			if(refresh){
				messageState.setMessageDetails(msgDetailList);
			}else{
				// The new batch is inserted ahead of the existing details and keeps its own order:
				// stored [c, d] plus new [a, b] gives [a, b, c, d].
				messageState.getMessageDetails().addAll(0,msgDetailList);
			}
			
		}else{
			Logger.error("MsgCenterSelfMsgDetailParser", jsonobject.getString("msg"));
		}
		return messageState;
	}

}
