/*
 * Reads an appointment-list response into an AppointmentOrderModel carrying the top-level msg,
 * code and total plus one AppointmentModel per entry of data.list. Entries are read only when code
 * is the string "1". For any other code the model still comes back with msg, code, total and an
 * empty list, so callers check the code rather than testing for null.
 */
package unnamed;

import com.torvara.android.model.profile.order.AppointmentModel;
import com.torvara.android.model.profile.order.AppointmentOrderModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppointmentOrderParser extends ResponseParser {
    @Override
    public Object parse(String data) throws Exception {

        return parseAppointments(data);
    }

    public AppointmentOrderModel parseAppointments(String response)throws Exception{

        // msg, code and total are read from the top level, not from data; optString turns a
        // missing key into an empty string.
        JSONObject jsonResult = new JSONObject(response);
        JSONObject data = jsonResult.optJSONObject("data");
        String msg = jsonResult.optString("msg");
        String code = jsonResult.optString("code");
        String total = jsonResult.optString("total");

        AppointmentOrderModel appointmentOrderModel = new AppointmentOrderModel();
        ArrayList<AppointmentModel> appointmentModels = new ArrayList<AppointmentModel>();
        // code is compared as text, and optString renders a numeric 1 in the JSON as "1", so both
        // forms match.
        if( "1".equals(code)){
            JSONArray jsonArray = data.optJSONArray("list");
            for( int i = 0; i < jsonArray.length(); i++){
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                AppointmentModel appointmentModel = new AppointmentModel();
                // Every field is copied as raw text; flag-like fields such as is_have_pay_order
                // and first_status keep the server's string and are not turned into booleans.
                appointmentModel.setAppointmentID(jsonObject.optString("appointmentid"));
                appointmentModel.setId(jsonObject.optString("id"));
                appointmentModel.setAppointmentDate(jsonObject.optString("time"));
                appointmentModel.setAppointmentState(jsonObject.optString("status"));
                appointmentModel.setbIsHasOrder(jsonObject.optString("is_have_pay_order"));
                appointmentModel.setbIsFirstPay(jsonObject.optString("first_status"));
                appointmentModel.setBizImg(jsonObject.optString("biz_img"));
                appointmentModel.setBizName(jsonObject.optString("biz_name"));
                appointmentModel.setOrderID(jsonObject.optString("biz_order_id"));//biz_order_id
                appointmentModel.setBizID(jsonObject.optString("biz_id" ));//biz_id
                appointmentModel.setCity(jsonObject.optString("city_name"));
                appointmentModel.setEntityType(jsonObject.optString("entity_type"));
                appointmentModel.setbEnabledStartPay(jsonObject.optString(""));
                appointmentModel.setbHasPayOrder(jsonObject.optString(""));
                appointmentModels.add(appointmentModel);
            }
        }
        // These setters run whatever the code was, so a failed response still reports its message
        // and total.
        appointmentOrderModel.setMsg(msg);
        appointmentOrderModel.setCode(code);
        appointmentOrderModel.setTotal(total);
        appointmentOrderModel.setAppointmentModels(appointmentModels);
        return appointmentOrderModel;
    }
}
