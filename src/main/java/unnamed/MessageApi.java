/*
 * Wraps the message-center endpoints: announcement and customer-service message lists,
 * conversation detail, replies, unread checks and marking messages read. Most methods build an
 * ArrayList of NameValuePair and hand it to requestWithList or submitWithList, inherited from
 * ApiClient; checkNews uses the varargs request instead. Most calls send the logged-in user id,
 * read at call time, as toUid. Each call creates its own parser, so this class keeps no state
 * between calls.
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MessageApi extends ApiClient {
    private final String announceListPath = "/new/interactive/getWebAnnounceList";
    private final String messageListPath = "/new/interactive/getWebMessageList";
    private final String messageInfoPath = "/new/interactive/getWebMessageInfo";
    private final String sendMessagePath = "/new/interactive/sendWebMessage";
    private final String createMessagePath = "/new/interactive/createMessage";
    private final String checkNewsPath = "/new/interactive/checkWebNews";
    private final String setReadedPath = "/new/interactive/setWebReaded";
    private final String announcePath = "/new/interactive/getWebAnnounce";

    public MessageApi() {
        super();
    }

    public MessageApi(RequestOptions options) {
        super(options);
    }

    /**
     * 取通知列表
     * 
     * @param businessHandler
     * @param page_count
     * @param p
     * @param status
     * @param page
     */
    public void getAnnounceList(BusinessHandler businessHandler, int page_count, int p, int status, boolean page) {

        // page_count is sent as offset and p as limit, both turned into strings with + "". For
        // example, page_count 20 and p 10 send offset=20 and limit=10.
        ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("toUid", LoginManager.getUserId()));
        valuePairs.add(new BasicNameValuePair("offset", page_count + ""));
        valuePairs.add(new BasicNameValuePair("limit", p + ""));
        // Sorted by createTime, newest first; status is passed through as its decimal string.
        valuePairs.add(new BasicNameValuePair("sort_type", "createTime"));
        valuePairs.add(new BasicNameValuePair("sort_value", "desc"));
        valuePairs.add(new BasicNameValuePair("status", status + ""));
        // The page flag is not sent to the server; it only configures the NoticeListParser.
        requestWithList(businessHandler, new NoticeListParser(page), announceListPath, valuePairs);
    }

    /**
     * 获取客服消息列表
     * 
     * @param businessHandler
     * @param page_count
     * @param p
     * @param new_msg
     */
    public void getMessageList(BusinessHandler businessHandler, int page_count, int p, int new_msg) {
        ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("toUid", LoginManager.getUserId()));
        valuePairs.add(new BasicNameValuePair("offset", page_count + ""));
        valuePairs.add(new BasicNameValuePair("limit", p + ""));
        // Sorts by updateTime rather than the createTime used for announcements, and sends no
        // status pair.
        valuePairs.add(new BasicNameValuePair("sort_type", "updateTime"));
        valuePairs.add(new BasicNameValuePair("sort_value", "desc"));
        // Logs the path and the full pair list before the request is made.
        Logger.log("--msg--url--" + messageListPath + valuePairs.toString());
        // Only new_msg == 1 gives the parser true; 0, 2 or any other value gives false.
        requestWithList(businessHandler, new MsgListParser(new_msg == 1), messageListPath, valuePairs);
    }

    /**
     * 获得对话消息列表
     * 
     * @param businessHandler
     * @param message
     * @param last_id
     * @param page
     */
    public void getMessageInfo(BusinessHandler businessHandler, String message, String last_id, int page) {
        ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("message", message));
        // Here toUid is the caller's last_id, not the logged-in user id.
        valuePairs.add(new BasicNameValuePair("toUid", last_id));
        // The detail parser's flag is always true for this call.
        requestWithList(businessHandler, new MsgDetailParser(true), messageInfoPath, valuePairs);
    }

    /**
     * 回复客服
     * 
     * @param businessHandler
     * @param msg_id
     * @param last_id
     * @param time
     */
    public void sendMessage(BusinessHandler businessHandler, String msg_id, String last_id, String time) {
        ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("id", msg_id));
        valuePairs.add(new BasicNameValuePair("toUid", last_id));
        // The argument named time is what goes out as content, and last_id goes out as toUid.
        valuePairs.add(new BasicNameValuePair("content", time));
        Logger.log("--url--" + valuePairs.toString());
        // Sent through submitWithList with a null parser.
        submitWithList(businessHandler, null, sendMessagePath, valuePairs);
    }

    /**
     * 检查消息
     * 
     * @param businessHandler
     */
    public void checkNews(BusinessHandler businessHandler) {
        // The only call in this class that uses the varargs request; it sends just the current
        // user id.
        request(businessHandler, new MsgCenterUnreadParser(), checkNewsPath, new BasicNameValuePair("toUid", LoginManager.getUserId()));
    }

    /**
     * 读取消息
     * 
     * @param businessHandler
     * @param last_id
     */
    public void setReaded(BusinessHandler businessHandler, String last_id) {
        ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("toUid", LoginManager.getUserId()));
        valuePairs.add(new BasicNameValuePair("message", last_id));
        // Pairs the current user with the message id and submits them, parsing the reply with
        // CodeMsgParser.
        submitWithList(businessHandler, new CodeMsgParser(), setReadedPath, valuePairs);
    }

    /**
     * 获取一个消息
     * 
     * @param businessHandler
     * @param id
     */
    public void getAnnounce(BusinessHandler businessHandler, String id) {
        ArrayList<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
        valuePairs.add(new BasicNameValuePair("toUid", LoginManager.getUserId()));
        valuePairs.add(new BasicNameValuePair("id", id));
        // Fetches a single announcement by id for the current user and reads the reply with
        // CodeMsgParser.
        requestWithList(businessHandler, new CodeMsgParser(), announcePath, valuePairs);
    }
}
