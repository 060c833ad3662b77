/*
 * Sends the seat-planning requests for the current user to the backend through the inherited
 * ApiClient helpers. Every call adds the user_id taken from LoginManager at call time. The three
 * list queries and the tag query all hit "/new/seat/list" and differ only in extra parameters and
 * in which parser reads the reply. Results go back through the BusinessHandler the caller passes
 * in.
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import org.apache.http.message.BasicNameValuePair;

public class SeatApi extends ApiClient {

    public SeatApi() {
        super();
    }

    public SeatApi(RequestOptions options) {
        super(options);
    }

    /**
     * POSTs the couple's names and the table total to "/new/seat/batsave". The caller chooses the
     * parser, so the shape of the result is up to them.
     */
    public <T> void saveSeatBatch(BusinessHandler handler, ResponseParser<T> parser, String groom_name, String bride_name,
            String total_desks) {
        postWithParams(handler, parser, "/new/seat/batsave", new BasicNameValuePair(
                "user_id", LoginManager.getUserId()), new BasicNameValuePair(
                "groom_name", groom_name), new BasicNameValuePair("bride_name", bride_name), new BasicNameValuePair(
                "total_desks", total_desks));
    }

    public void getSeatList(BusinessHandler mHandler) {
        // Unfiltered list: only user_id is sent, and the reply is parsed by SeatParser built with
        // 1.
        getWithParams(mHandler, new SeatParser(1), "/new/seat/list", new BasicNameValuePair("user_id",
                LoginManager.getUserId()));
    }

    public void getSeatListByCustom(BusinessHandler mHandler, String customId) {
        // Same endpoint filtered by a "custom" id, parsed by SeatParser built with 3.
        getWithParams(mHandler, new SeatParser(3), "/new/seat/list", new BasicNameValuePair("user_id",
                LoginManager.getUserId()), new BasicNameValuePair("custom", customId));
    }

    public void getSeatListByDesk(BusinessHandler mHandler, String deskId) {
        // Same endpoint filtered by desk_id, parsed by SeatParser built with 2. The parser
        // argument is the only thing besides the filter that separates the three list calls.
        getWithParams(mHandler, new SeatParser(2), "/new/seat/list", new BasicNameValuePair("user_id",
                LoginManager.getUserId()), new BasicNameValuePair("desk_id", deskId));
    }

    public void getSeatTagList(BusinessHandler mHandler) {
        // Adds tag=1 and reads the reply with WeddingSeatParser instead of SeatParser.
        getWithParams(mHandler, new WeddingSeatParser(), "/new/seat/list", new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("tag", "1"));
    }

    /**
     * 编辑桌位
     * 
     * @param handler
     * @param parser
     * @param customId
     * @param deskId
     * @param deskName
     */
    public <T> void saveSeatDesk(BusinessHandler handler, ResponseParser<T> parser, String customId, String deskId, String deskName) {
        // The customId argument goes out under the plural key "customs", while the list query
        // above uses "custom".
        postWithParams(handler, parser, "/new/seat/save", new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("customs", customId), new BasicNameValuePair("desk_id", deskId), new BasicNameValuePair("desk_name",
                        deskName));
    }
}
