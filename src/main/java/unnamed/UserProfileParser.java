/*
 * Copies profile counters and flags from a flat JSON response onto the UserSessionState from
 * ModelRegistry. It saves the avatar, names and a sync URL as DatabaseManager settings, then
 * returns the session state. Every read uses an opt method, so absent fields give empty strings or
 * false instead of exceptions.
 */
package unnamed;

import org.json.JSONObject;

public class UserProfileParser extends ResponseParser {
	
	@Override
	public Object parse(String jsonContent) throws Exception {
		return parseUserProfile(jsonContent);
	}
	
	public UserSessionState parseUserProfile(String jsonContent) throws Exception{
		UserSessionState user = (UserSessionState)ModelRegistry.getByKey("51");
		
		JSONObject obj = new JSONObject(jsonContent);
		
		user.setFavoriteCount(obj.optString("favorite_count"));
		user.setEventCodeCount(obj.optString("event_code_count"));
		user.setCouponCount(obj.optString("coupon_count"));
		user.setAcceptCoupon(obj.optString("accept_coupon"));
		user.setWeddingCount(obj.optString("wedding_count"));
		user.setAllCount(obj.optString("all_count"));
		user.setPaymentCount(obj.optString("paymentCount"));
		user.setAppointmentCount(obj.optString("appointmentCount"));
		user.setAppRecommend(obj.optBoolean("app_recommend"));
		// The dirty flag is true only when cash_acount_is_read is exactly the string "1".
		user.setDirty("1".equals(obj.optString("cash_acount_is_read")));
		
		DatabaseManager.getInstance().putSetting("avatar", obj.optString("avatar"));
		DatabaseManager.getInstance().putSetting("name", obj.optString("name"));
		DatabaseManager.getInstance().putSetting("real_name", obj.optString("realname"));
		DatabaseManager.getInstance().putSetting("sns_sync_url", obj.optString("sync_login_url"));
		
		return user;
	}
}
