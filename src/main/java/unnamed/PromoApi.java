/*
 * Requests for event lists and details, withdrawing a promotion, and listing the user's promotions
 * and their details, each through a fixed path with its own response parser. Event detail,
 * withdrawal and promo detail also send the device id from DatabaseUpgrader as client_id. Event
 * detail and withdrawal add the logged-in user id from LoginManager.
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import org.apache.http.message.BasicNameValuePair;

public class PromoApi extends ApiClient {

    private final String eventsPath = "/app/events";
    private final String eventPath = "/app/event";
    private final String withdrawPromoPath = "/app/withdraw-promo";
    private final String myPromosPath = "/app/my-promos";
    private final String myPromoDetailPath = "/app/my-promo-detail";

    public PromoApi(RequestOptions options) {
        super(options);
    }

    public PromoApi() {
    }

    public void getEvents(BusinessHandler handler, String cityId) {
        // Only the city id is sent, so the list depends on the caller's city and not on the
        // logged-in user.
        getWithParams(handler, new EventListParser(), eventsPath
                , new BasicNameValuePair("city_id", cityId));
    }

    public void getEventDetail(BusinessHandler handler, String eventId) {
        // The user and device ids are read at call time, so a request made before login sends
        // whatever LoginManager returns then.
        getWithParams(handler, new EventDetailParser(), eventPath
                , new BasicNameValuePair("event_id", eventId)
                , new BasicNameValuePair("user_id", LoginManager.getUserId())
                , new BasicNameValuePair("client_id", DatabaseUpgrader.getDeviceId()));
    }

    public void withdrawPromo(BusinessHandler handler, EventTicketState state, String eventId) {
        // Uses POST, unlike the read methods in this class, and parses the reply with the generic
        // result parser.
        postWithParams(handler, new ApiResultParser(), withdrawPromoPath
                , new BasicNameValuePair("event_id", eventId)
                , new BasicNameValuePair("user_id", LoginManager.getUserId())
                , new BasicNameValuePair("client_id", DatabaseUpgrader.getDeviceId()));
    }

    public void getMyPromos(BusinessHandler handler, String state, String type) {
        boolean isEvent = "1".equals("1");
        getWithParams(handler, new TicketListParser(isEvent), myPromosPath
                , new BasicNameValuePair("client_id", state)
                , new BasicNameValuePair("user_id", type));
    }

    public void getMyPromoDetail(BusinessHandler handler, String promoId) {
        // Identifies the item by item_id together with the device, and sends no user id.
        getWithParams(handler, new TicketDetailParser(), myPromoDetailPath
                , new BasicNameValuePair("item_id", promoId)
                , new BasicNameValuePair("client_id", DatabaseUpgrader.getDeviceId()));
    }
}
