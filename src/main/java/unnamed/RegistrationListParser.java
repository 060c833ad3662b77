/*
 * Parses a top-level JSON array of registration places into WeddingRegistration objects and stores
 * the list in the shared WeddingPageData from ModelRegistry, which it returns.
 */
package unnamed;

import com.torvara.android.model.wedding.WeddingRegistration;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationListParser extends ResponseParser {

	@Override
	public Object parse(String response) throws Exception {
		return parseRegistrations(response);
	}

	public WeddingPageData parseRegistrations(String response)
			throws Exception {
		WeddingPageData pageData = (WeddingPageData) ModelRegistry.getByKey("61");
		
			// The response is read as a bare array, with no code or data wrapper.
			JSONArray mainArray = new JSONArray(response);
			ArrayList<WeddingRegistration> registrations = new ArrayList<WeddingRegistration>();
			for (int i = 0; i < mainArray.length(); i++) {
				JSONObject jsonObject = mainArray.getJSONObject(i);
				// getString throws JSONException when any of the five keys is missing. One
				// incomplete entry therefore aborts the whole parse, and the state keeps its
				// previous list.
				String name = jsonObject.getString("name");
				String address = jsonObject.getString("address");
				String worktime = jsonObject.getString("work_time");
				String tel = jsonObject.getString("tel");
				String region = jsonObject.getString("region");
				WeddingRegistration registration = new WeddingRegistration();

				/* 地址 */
				registration.setAddress(address);

				/* 名字 */
				registration.setName(name);

				/* 区域 */
				registration.setRegion(region);

				/* 联系电话 */
				registration.setTel(tel);

				/* 营业时间 */
				registration.setWorkTime(worktime);

				registrations.add(registration);
			}
			
			// An empty array stores an empty list, replacing any earlier one.
			pageData.setRegistrations(registrations);
		return pageData;
	}

}
