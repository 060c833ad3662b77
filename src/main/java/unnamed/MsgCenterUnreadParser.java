/*
 * Reads unread announcement and private-message flags from a response and saves each as a "T" or
 * "F" setting through DatabaseManager. It always returns null, so callers see the outcome only
 * through those settings.
 */
package unnamed;

import org.json.JSONObject;

public class MsgCenterUnreadParser extends BaseParser{

	@Override
	public Object parse(String jsonStr) throws Exception {
		   return parseUnreadFlags(jsonStr);
	}

	/**
	 * 解析主页中是否有新公告，新私信
	 */
	public ParseResult parseUnreadFlags(String jsonStr) throws Exception {
		Logger.info("dev", "获取是否有新通知：" + jsonStr);
		// 1.转换 data 为JSONObject
		JSONObject jsonobject = new JSONObject(jsonStr);
		if ("1".equals(jsonobject.getString("code"))) {
			JSONObject data = jsonobject.getJSONObject("data");
			// A missing flag defaults to 0 and becomes "F"; any other integer, for example 2,
			// becomes "T".
			DatabaseManager.getInstance().putSetting("msg_announce_new_flag", data.optInt("announceNewFlag",0) == 0 ? "F":"T");
			DatabaseManager.getInstance().putSetting("msg_message_new_flag", data.optInt("messageNewFlag",0) == 0 ? "F":"T");
		}else{
			Logger.error("MsgCenterSelfMsgDetailParser", jsonobject.getString("msg"));
		}
		return null;
	}
}
