/*
 * Sends the user-centre requests for cards, reward cards, coupon use and checks, and interest
 * content. Each call adds the logged-in user's id from LoginManager. It goes under "user_id" in
 * every call except loadInterestContent, which names it "uid".
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 个人中心入口
 */
public class UserCenterRequest extends ApiClient {

    private final String cardListPath = "/new/user/cardlist";
    private final String useCouponPath = "/app/app/use-coupon/v/2";
    private final String fanListPath = "/new/user/fanlist";
    private final String couponsPath = "/app/app/coupons/";
    private final String checkCouponPath = "/new/user/checkCoupon";
    private final String subFanliPath = "/new/user/subfanli";
    private final String interestContentPath = "/new/app/interestcontent";

    public UserCenterRequest() {
    }

    public UserCenterRequest(RequestOptions options) {
        super(options);
    }

    public void loadCardList(BusinessHandler handler, String city, String status) {
        getWithParams(handler, new CardListParser(), cardListPath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("city", city), new BasicNameValuePair("status", status));
    }

    public void loadFanList(BusinessHandler handler, String city, String status) {
        // Differs from loadCardList only in endpoint, parser and the fixed type=1 pair.
        getWithParams(handler, new RewardCardsParser(), fanListPath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("type", "1"), new BasicNameValuePair("city", city),new BasicNameValuePair("status", status));
    }

    // 使用优惠劵
    public void applyCoupon(BusinessHandler handler, String receiveId, String bankNum, String bankUserName, String userCity, String orderFrom,
                            String bankName, ArrayList<BankCard> bankCards) {
        // Collects seven pairs into a list and sends them together with the bankCards list through
        // getWithFiles, with no parser.
        String userId = LoginManager.getUserId();
        ArrayList<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("receive_id", receiveId));
        params.add(new BasicNameValuePair("bank_user_name", bankUserName));
        params.add(new BasicNameValuePair("user_city", userCity));
        params.add(new BasicNameValuePair("order_from", orderFrom));
        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("bank_name", bankName));
        params.add(new BasicNameValuePair("bank_num", bankNum));
        getWithFiles(handler, null, useCouponPath, params, bankCards);
    }

    public void checkCoupon(BusinessHandler handler, String receiveId, String type) {
        // A new ReplyHandler.ReplyStatus is created for each call, so every request gets its own
        // status object.
        getWithParams(handler, new StatusParser(new ReplyHandler.ReplyStatus()), checkCouponPath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("type", type), new BasicNameValuePair("receive_id", receiveId));
    }

    public void subscribeFanli(BusinessHandler handler, String receiveId, String type) {
        // Uses the same pairs and parser setup as checkCoupon, sent to the subfanli endpoint
        // instead.
        getWithParams(handler, new StatusParser(new ReplyHandler.ReplyStatus()), subFanliPath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("type", type), new BasicNameValuePair("receive_id", receiveId));
    }

    public void loadInterestContent(BusinessHandler handler, String content) {
        // Sends the content text with no parser.
        getWithParams(handler, null, interestContentPath, new BasicNameValuePair("uid", LoginManager.getUserId()),
                new BasicNameValuePair("content", content));
    }
}
