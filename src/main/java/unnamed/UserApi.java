/*
 * Sends user-account requests: SMS codes for a password reset and for registration, code checks,
 * password and profile edits, the profile summary, and saving interests. The SMS and password
 * methods build a StatusParser around an item taken from the UserSessionState registered under key
 * "51" in ModelRegistry. That state must be registered before these calls, or the cast or the item
 * lookup fails. The other methods use their own parsers.
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UserApi extends ApiClient {

    private final String loginPath = "/user/login/v/2";
    private final String requestCodePath = "/user/request-code";
    private final String loginBySmsPath = "/user/login-by-sms-or-pass/v/2";
    private final String editPasswordSmsPath = "/user/edit-password-sms";
    private final String editPasswordPath = "/new/user/editPassword";
    private final String editProfilePath = "/user/edit/v/2";
    private final String checkCodePath = "/user/check-code";
    private final String editProfileV3Path = "/user/edit/v/3";
    private final String setSignInPasswordPath = "/user/set-sign-in-password";
    private final String morePath = "/user/more";
    private final String interestContentPath = "/new/app/interestcontent";

    public UserApi(RequestOptions options) {
        super(options);
    }

    public UserApi() {
    }

    public void sendPasswordSms(BusinessHandler handler, String mobile) {
        // Passes "0" as is_voice, while the voice variant below passes "1". Both go through
        // sendPasswordSmsCode.
        sendPasswordSmsCode(handler, mobile, "0");
    }

    public void sendPasswordSmsByVoice(BusinessHandler handler, String mobile) {
        sendPasswordSmsCode(handler, mobile, "1");
    }

    public void sendPasswordSmsCode(BusinessHandler handler, String mobile, String isVoice) {
        // The registry entry is cast without a check. A different type throws ClassCastException,
        // and a missing entry throws on getPendingItem.
        UserSessionState state = (UserSessionState) ModelRegistry.getByKey("51");
        // The parser is built around the session's pending item, as in the code check and password
        // edit. Registration uses the current item instead.
        getWithParams(handler, new StatusParser(state.getPendingItem()), editPasswordSmsPath
                , new BasicNameValuePair("mobile", mobile)
                , new BasicNameValuePair("is_voice", isVoice));
    }

    public void checkSmsCode(BusinessHandler handler, String mobile, String code) {
        UserSessionState state = (UserSessionState) ModelRegistry.getByKey("51");
        // Uses POST with the same pending-item parser as the SMS request.
        postWithParams(handler, new StatusParser(state.getPendingItem()), checkCodePath
                , new BasicNameValuePair("mobile", mobile)
                , new BasicNameValuePair("code", code));
    }

    public void editPassword(BusinessHandler handler, String password, String newPassword) {
        UserSessionState state = (UserSessionState) ModelRegistry.getByKey("51");
        // The user id is appended from LoginManager, so the call depends on a logged-in session.
        postWithParams(handler, new StatusParser(state.getPendingItem()), editPasswordPath
                , new BasicNameValuePair("mobile", password)
                , new BasicNameValuePair("password", newPassword)
                , new BasicNameValuePair("uid", LoginManager.getUserId()));
    }

    public void editProfile(BusinessHandler handler, String userId, String email, String birthday, String nickname, String gender, ArrayList<BankCard> avatar) {
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();

        // The text fields are gathered into a list so they can be sent together with the avatar
        // files in one multipart request.
        params.add(new BasicNameValuePair("user_id", userId));
        params.add(new BasicNameValuePair("email", email));
        params.add(new BasicNameValuePair("realname", birthday));
        params.add(new BasicNameValuePair("name", nickname));
        params.add(new BasicNameValuePair("sex", gender));
        // Goes to the v3 edit path, and the avatar list supplies the file parts.
        getWithFiles(handler, new CodeMsgParser(), editProfileV3Path, params, avatar);
    }

    public void sendRegisterCode(BusinessHandler handler, String mobile) {
        // Registration text-code variant; it fixes is_voice at "0".
        sendRegisterCodeWithVoice(handler, mobile, "0");
    }

    public void sendRegisterCodeWithVoice(BusinessHandler handler, String mobile, String isVoice) {
        UserSessionState state = (UserSessionState) ModelRegistry.getByKey("51");
        // The parser wraps the session's current item, not its pending item.
        getWithParams(handler, new StatusParser(state.getCurrentItem()), requestCodePath
                , new BasicNameValuePair("mobile", mobile)
                , new BasicNameValuePair("is_voice", isVoice));
    }

    public void getMoreInfo(BusinessHandler handler) {
        // type is fixed at "1", and the user and device ids are read at call time.
        getWithParams(handler, new UserProfileParser(), morePath
                , new BasicNameValuePair("user_id", LoginManager.getUserId())
                , new BasicNameValuePair("device_id", DatabaseUpgrader.getDeviceId())
                , new BasicNameValuePair("type", "1"));
    }

    public void saveInterests(BusinessHandler handler, Map<String, String> results, InfoSection section) {
        // Nothing is sent if either argument is null.
        if(results != null && section != null) {
            // The map is serialized with org.json into one JSON object string. For example, a map
            // {a=1} gives {"a":"1"} as content, and section.getCode() becomes type.
            getWithParams(handler, new CodeMsgParser(), interestContentPath
                    , new BasicNameValuePair("uid", LoginManager.getUserId())
                    , new BasicNameValuePair("content", new JSONObject(results).toString())
                    , new BasicNameValuePair("type", section.getCode()));
        }
    }
}
