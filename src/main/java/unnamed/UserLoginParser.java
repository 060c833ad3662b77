/*
 * Parses a login response into the UserSessionState from ModelRegistry, in the same way as the
 * profile parser. The code and message are recorded; code "1" stores a new User and enables push,
 * and anything else disables it.
 */
package unnamed;

import com.torvara.android.model.profile.User;

import org.json.JSONObject;

public class UserLoginParser extends BaseParser {
	UserSessionState result = (UserSessionState) ModelRegistry.getByKey("51");

	@Override
	public Object parse(String jsonStr) throws Exception {
		return parseUserLogin(jsonStr);
	}

	/**
	 * 登录
	 */
	public UserSessionState parseUserLogin(String jsonStr) throws Exception {
		User user = new User();
		// Built outside the try, so malformed JSON reaches the caller without touching result.
		JSONObject respObj = new JSONObject(jsonStr);
		try {
			// 返回码
			String code = respObj.optString("code");
			result.setCode(code);
			// 返回信息
			String msg = respObj.optString("msg");
			result.setMessage(msg);

			if ("1".equals(code)) {// 返回成功
				String userId = respObj.optString("user_id");
				String encryptId = respObj.optString("user_line_encrypt");
				String userName = respObj.optString("user_name");
				String realName = respObj.optString("user_realName");
				String userSex = respObj.optString("user_sex");

				// The User id takes the value of "user_line_encrypt", while "user_id" goes to the
				// real id. Missing keys become "".
				user.setId(encryptId);
				user.setRealId(userId);
				user.setName(userName);
				user.setRealname(realName);
				user.setSex(userSex);
				user.setIs_new(1);

				result.setPushEnabled(true);
				result.setUser(user);
			} else {
				result.setPushEnabled(false);
			}
		} catch (Exception e) {
			// 返回码
			String code = respObj.optString("code");
			result.setCode(code);
			// 返回信息
			String msg = respObj.optString("msg");
			result.setMessage(msg);
			// A failure inside the try only turns push off, and the user already stored on result
			// stays in place.
			result.setPushEnabled(false);
		}
		return result;
	}
}
