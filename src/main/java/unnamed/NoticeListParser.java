/*
 * Parses system notices into NoticeModel items and stores them on the NoticeState from
 * ModelRegistry. A refresh replaces the stored notices, other calls append, and the state is
 * returned whenever parsing does not throw.
 */
package unnamed;

import com.torvara.android.model.message.NoticeModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoticeListParser extends BaseParser{
    private boolean refresh;
    
    @Override
    public Object parse(String jsonStr) throws Exception {
	return parseNotices(jsonStr);
    }
    
    public NoticeListParser(boolean refresh){
	this.refresh = refresh;
    }
    
    /**
	 * 解析系统消息
	 */
	public ParseResult parseNotices(String jsonStr) throws Exception {
		Logger.info("dev", "通知列表：" + jsonStr);
		NoticeState state = (NoticeState) ModelRegistry.getByKey("54");
		List<NoticeModel> noticeList = new ArrayList<NoticeModel>();
		JSONObject jsonobject = new JSONObject(jsonStr);
		if ("1".equals(jsonobject.getString("code"))) {
			JSONArray data = jsonobject.getJSONArray("data");
			for (int i = 0; i <data.length(); i++) {
				NoticeModel noticeModel = new NoticeModel();
				JSONObject obj =  data.getJSONObject(i);
				noticeModel.setId(obj.getInt("id")+"");
				noticeModel.setTitle(obj.getString("title"));
				noticeModel.setContent(obj.getString("content"));
				noticeModel.setTime(obj.getInt("createTime")+"");
				// isRead and ago are optional and default to 0 and "".
				noticeModel.setIsRead(obj.optInt("isRead"));
				noticeModel.setAgoTime(obj.optString("ago"));
				noticeList.add(noticeModel);
			}
			if(refresh){
				// The total comes from "count" through optInt, so a refresh response without that
				// key sets the total to 0.
				state.setTotal(jsonobject.optInt("count"));
				state.setNotices(noticeList);
			}else{
				// Later pages are appended after the existing notices and leave the total
				// unchanged.
				state.getNotices().addAll(noticeList);
			}
		}else{
			// On a non-"1" code the stored notices are left untouched. "msg" is read with
			// getString, so a reply without it throws instead.
			Logger.error("MsgCenterNotificationListParser", jsonobject.getString("msg"));
		}
		return state;
	}

}
