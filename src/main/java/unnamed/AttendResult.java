package unnamed;

import com.torvara.android.model.invitations.AttendModel;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The guests' replies to the user's invitations (/new/card/getattend):
 * {"code":"1","data":{"fuyan":[guest...],"daiding":[guest...],"youshi":[guest...]}}, the guests
 * who come, who have not decided and who cannot come, each guest {id, name, message, date,
 * attend_number}. Gives an AttendModel holding the three lists for code "1" and null otherwise.
 */
public class AttendResult extends ResponseParser {

    @Override
    public Object parse(String response) throws Exception {
        JSONObject jsonObject = new JSONObject(response);
        if (!"1".equals(jsonObject.optString("code"))) {
            return null;
        }
        AttendModel model = new AttendModel();
        JSONObject data = jsonObject.optJSONObject("data");
        if (data != null) {
            parseGuests(data.optJSONArray("fuyan"), model.getAttendModels());
            parseGuests(data.optJSONArray("daiding"), model.getTbdModels());
            parseGuests(data.optJSONArray("youshi"), model.getAbsentModels());
        }
        return model;
    }

    private void parseGuests(JSONArray guests, List<AttendModel> target) {
        for (int i = 0; guests != null && i < guests.length(); i++) {
            JSONObject guest = guests.optJSONObject(i);
            if (guest == null) {
                continue;
            }
            AttendModel attend = new AttendModel();
            attend.setId(guest.optString("id"));
            attend.setName(guest.optString("name"));
            attend.setMessage(guest.optString("message"));
            attend.setDate(guest.optString("date"));
            // countAttendees adds these up with Integer.parseInt, so a missing number counts 0
            attend.setAttend_number(guest.optString("attend_number", "0"));
            target.add(attend);
        }
    }
}
