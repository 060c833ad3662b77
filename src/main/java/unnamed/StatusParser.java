/*
 * Reads code and msg from a response into a ReplyStatus and hands it to the ReplyHandler if one
 * was given. Any exception while parsing is caught and logged, so the method returns the status as
 * it stood, possibly null or with only some fields set.
 */
package unnamed;

import org.json.JSONObject;

@Deprecated
public class StatusParser extends ResponseParser {
    ReplyHandler.ReplyStatus result = new ReplyHandler.ReplyStatus();
    ReplyHandler listener;

    @Override
    public Object parse(String data) throws Exception {
        return parseResult(data);
    }


    public StatusParser(ReplyHandler.ReplyStatus result) {
        this.result = result;
    }

    public StatusParser(ReplyHandler listener) {
        this.listener = listener;
    }

    public ReplyHandler.ReplyStatus parseResult(String response) throws Exception {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.getString("code");
            String msg = jsonObject.getString("msg");
            // A null status from the first constructor is replaced here, but only after code and
            // msg have been read.
            if (result == null) {
                result = new ReplyHandler.ReplyStatus();
            }

            result.setCode(code);
            result.setMessage(msg);
            if (listener != null) {
                listener.onReply(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error("parser" + e.toString());
        }
        return result;

    }
}
