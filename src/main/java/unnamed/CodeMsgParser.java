/*
 * Copies code, msg and data into a CodeMsgModel. code is required and getString throws when it is
 * missing, while a missing msg or data becomes an empty string; an object or array under data
 * arrives as its JSON text.
 */
package unnamed;

import com.torvara.android.model.more.CodeMsgModel;

import org.json.JSONObject;

public class CodeMsgParser extends ResponseParser {
    @Override
    public Object parse(String data) throws Exception {
        return parseCodeMsg(data);
    }

    public CodeMsgModel parseCodeMsg(String response)throws Exception {

        CodeMsgModel codeMsgModel = new CodeMsgModel();

        JSONObject jsonObject = new JSONObject(response);

        String code = jsonObject.getString("code");

        String msg = jsonObject.optString("msg");
        String data = jsonObject.optString("data");

        codeMsgModel.setCode(code);
        codeMsgModel.setMsg(msg);
        codeMsgModel.setData(data);

        return codeMsgModel;
    }
}
