/*
 * Parses a page of conversation summaries into MsgListModel items and writes them to the
 * MessageState from ModelRegistry. Each item gets sender and receiver User objects, looked up in a
 * per-item "userInfo" object. A refresh replaces the stored list and total; any other call appends
 * to the end. The state object is returned even when the code is not "1".
 */
package unnamed;

import com.torvara.android.model.message.MsgListModel;
import com.torvara.android.model.profile.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgListParser extends BaseParser{
	/**
	 * Fixed at construction; it decides whether parseMsgList replaces or appends.
	 */
	private boolean refresh;

	@Override
	public Object parse(String jsonStr) throws Exception {
		return parseMsgList(jsonStr);
	}
	
	public MsgListParser(boolean refresh) {
		this.refresh = refresh;
	}
	
	/**
	 * 解析消息列表
	 */
	public ParseResult parseMsgList(String jsonStr) throws Exception {
		Logger.info("dev", "私信列表接口：" + jsonStr);
		MessageState messageState = (MessageState) ModelRegistry.getByKey("55");
		List<MsgListModel> msgList = new ArrayList<MsgListModel>();
		JSONObject jsonobject = new JSONObject(jsonStr);
		if ("1".equals(jsonobject.getString("code"))) {
			JSONArray data = jsonobject.getJSONArray("data");
			for (int i = 0; i <data.length(); i++) {
				MsgListModel msgListItem = new MsgListModel();
				JSONObject obj =  data.getJSONObject(i);
				msgListItem.setId(obj.getInt("id")+"");
				// roleId and firstContent are optional and become "0" and "" when absent. The
				// getInt and getString fields around them are required and throw when missing.
				msgListItem.setRoleId(obj.optInt("roleId")+"");
				msgListItem.setFirstContent(obj.optString("firstContent"));
				msgListItem.setLatestContent(obj.getString("lastestContent"));
				msgListItem.setCount(obj.getInt("count"));
				msgListItem.setFromNewCount(obj.getInt("fromNewCount"));
				msgListItem.setToNewCount(obj.getInt("toNewCount"));
				msgListItem.setCreateTime(obj.getInt("createTime")+"");
				msgListItem.setUpdateTime(obj.getInt("updateTime")+"");
				msgListItem.setAgo(obj.optString("ago"));
				
				User fromUser = new User();
				fromUser.setId(obj.getInt("fromUid")+"");
				// "userInfo" is keyed by user id as a string. fromUid 12 becomes "12", which must
				// name an entry here, or getJSONObject throws; the same holds for toUid below.
				JSONObject userInfo = obj.getJSONObject("userInfo");
				JSONObject fromUserInfo = userInfo.getJSONObject(fromUser.getId());
				fromUser.setName(fromUserInfo.optString("name"));
				fromUser.setAvatar(fromUserInfo.optString("path"));
				fromUser.setSex(fromUserInfo.optString("sex"));
				msgListItem.setFromUser(fromUser);
				
				User toUser = new User();
				toUser.setId(obj.getInt("toUid")+"");
				JSONObject toUserInfo = userInfo.getJSONObject(toUser.getId());
				toUser.setName(toUserInfo.optString("name"));
				toUser.setAvatar(toUserInfo.optString("path"));
				toUser.setSex(toUserInfo.optString("sex"));
				msgListItem.setToUser(toUser);
				
				msgList.add(msgListItem);
			}
			if(refresh){
				// Only a refresh updates the total from "total". Later pages just append.
				messageState.setTotal(jsonobject.getInt("total"));
				messageState.setMessageList(msgList);
			}else{
				// The batch is appended after the existing entries, and the total stays as set by
				// the last refresh.
				messageState.getMessageList().addAll(msgList);
			}
			
		}else{
			Logger.error("MsgCenterSelfMsgDetailParser", jsonobject.getString("msg"));
		}
		return messageState;
	}

}
