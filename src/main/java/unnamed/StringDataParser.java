/*
 * Returns the data field as text when code is "1" and an empty string for any other code; a
 * missing code makes getString throw.
 */
package unnamed;

import org.json.JSONObject;

public class StringDataParser extends ResponseParser {

    @Override
    public Object parse(String data) throws Exception {
        return parseData(data);
    }

    public String parseData(String response) throws Exception {

        JSONObject jsonObject = new JSONObject(response);
        String code = jsonObject.getString("code");
        if ("1".equals(code)) {
            return jsonObject.optString("data");
        } else {
            return "";
        }
    }

}
