/*
 * Builds a JSON object string. toString writes the action, then the user id and encrypted account
 * from LoginManager, then each dataMap entry as a quoted string value. The action, the map keys
 * and the map values all pass through escape. Set action and dataMap before calling toString.
 */
package com.torvara.android.model.webview;

import java.util.Map;

import unnamed.BaseModel;
import unnamed.LoginManager;

public class JsModel extends BaseModel {
	
	public static final String ACTION_LOGIN = "login";
	public static final String ACTION_SHARE = "share";
	
	private String action;
	
	private Map<String, Object> dataMap;

	public void setAction(String action) {
		this.action = action;
	}

	public void setDataMap(Map<String, Object> dataMap) {
		this.dataMap = dataMap;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("{");
		sb.append("\"action\":\"" + escape(action) + "\",");
		sb.append("\"uid\":\"" + LoginManager.getUserId() + "\",");
		sb.append("\"mobile\":\"" + LoginManager.getEncryptedAccount() + "\"");
		// A null map adds only the three fixed members. Entries follow the map's iteration order,
		// and every value is quoted, so 5 becomes "5".
		if(dataMap != null){
			for(Map.Entry<String, Object> entry : dataMap.entrySet()) {
				sb.append(",\"" + escape(entry.getKey()) + "\":\"" + escape(entry.getValue()) + "\"");
			}
		}
		sb.append("}");
		return sb.toString();
	}

	private static String escape(Object value) {
		String s = String.valueOf(value);
		StringBuilder out = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': out.append("\\\""); break;
			case '\\': out.append("\\\\"); break;
			case '\n': out.append("\\n"); break;
			case '\r': out.append("\\r"); break;
			case '\t': out.append("\\t"); break;
			default:
				if (c < 0x20) {
					out.append(String.format("\\u%04x", (int) c));
				} else {
					out.append(c);
				}
			}
		}
		return out.toString();
	}


}
