/*
 * Parses a profile response into the UserSessionState from ModelRegistry. The code and message are
 * always recorded. Code "1" also sets a new User and enables push; any other code, or an exception
 * inside the try, disables push.
 */
package unnamed;

import com.torvara.android.model.profile.User;

import org.json.JSONObject;

public class UserInfoParser extends BaseParser {
	/**
	 * Fetched at construction; every parse writes into this same object and returns it.
	 */
	UserSessionState result = (UserSessionState) ModelRegistry.getByKey("51");

	@Override
	public Object parse(String jsonStr) throws Exception {
		return parseUserInfo(jsonStr);
	}

	public UserSessionState parseUserInfo(String jsonStr) throws Exception {
		User user = new User();
		// Built outside the try, so input that is not a JSON object throws to the caller and
		// leaves result unchanged.
		JSONObject respObj = new JSONObject(jsonStr);
		try {
			// 返回码
			String code = respObj.optString("code");
			result.setCode(code);
			// 返回信息
			String msg = respObj.optString("msg");
			result.setMessage(msg);

			if ("1".equals(code)) {// 返回成功
				String id = respObj.optString("id");
				String username = respObj.optString("name");
				String realname = respObj.optString("realname");
				String sex = respObj.optString("sex");
				String city = respObj.optString("city");
				String address = respObj.optString("address");
				String zipcode = respObj.optString("zipcode");
				String avatar = respObj.optString("avatar");
				String sync_login_url = respObj.optString("synlogin");
				String verified = respObj.optString("verified");
				
				user.setAddress(address);
				user.setCity(city);
				user.setName(username);
				user.setRealname(realname);
				user.setSex(sex);
				user.setZipcode(zipcode);
				user.setAvatar(avatar);
				user.setId(id);
				// Every successful parse marks the user with is_new 1.
				user.setIs_new(1);
				user.setSync_login_url(sync_login_url);
				user.setVerified(verified);
				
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
			// Recovery repeats the code and message steps and disables push, leaving the user
			// already stored on result as it was.
			result.setPushEnabled(false);
		}
		return result;
	}
}
