/*
 * Wraps the login endpoints and keeps a login cookie string in preferences under "login_cookie".
 * The executor built in initExecutor puts that cookie on each outgoing request. After each
 * response it merges any Set-Cookie values into the stored string, then rewrites the city and
 * phone entries. The deprecated methods call full URLs on other hosts. loginBySms and checkLogin
 * pass paths that are resolved against the host set in initOptions.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.android.model.more.City;
import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginApi extends ApiClient {

    private final String jsonpUrl = "https://my.weddingsite.example/jsonp";
    private final String jsonpUrlAlt = "https://my.weddingsite.example/jsonp";
    private final String jsonpNewUrl = "https://jsonp.weddingsite.example/jsonpnew/";
    private final String loginPath = "/my/api/login";
    private final String loginCheckPath = "/my/api/loginCheck";

    public LoginApi(RequestOptions options) {
        super(options);
    }

    public LoginApi() {
    }

    @Override
    protected void initOptions(RequestOptions options) {
        // The host is assigned before delegating, so it is already in place when the superclass
        // initialization runs with the options.
        host = "my.weddingsite.example";
        super.initOptions(options);
    }

    @Override
    protected void initExecutor() {
        // Replaces the default executor so that requests from this client carry the stored cookie
        // and responses update it.
        requestExecutor = new LoginCookieRequest();
    }

    @Deprecated
    private void sendSmsCodeLegacy(BusinessHandler handler, String number, String isVoice) {
        // The type and is_login values are fixed, so only the number and the voice flag vary
        // between calls.
        getWithParams(handler, new CodeMsgParser(), jsonpNewUrl
                , new BasicNameValuePair("act", "sendSmsEvo")
                , new BasicNameValuePair("mobile", number)
                , new BasicNameValuePair("type", "app_sign_in_code")
                , new BasicNameValuePair("is_login", "0")
                , new BasicNameValuePair("is_voice", isVoice));
    }

    @Deprecated
    public void sendSmsCodeDeprecated(BusinessHandler handler, String number) {
        // Passes "0" as is_voice, which is the non-voice variant of the legacy SMS request.
        sendSmsCodeLegacy(handler, number, "0");
    }

    @Deprecated
    public void verifySmsCodeDeprecated(BusinessHandler handler, String number, String code) {
        getWithParams(handler, new CodeMsgParser(), jsonpNewUrl
                , new BasicNameValuePair("act", "verifySmsCode")
                , new BasicNameValuePair("mobile", number)
                , new BasicNameValuePair("type", "app_sign_in_code")
                , new BasicNameValuePair("code", code));
    }

    @Deprecated
    public void ucenterLoginDeprecated(BusinessHandler handler, String number, String passwordOrCode) {
        getWithParams(handler, new UserInfoParser(), jsonpUrl
                , new BasicNameValuePair("act", "ucenterLogin")
                , new BasicNameValuePair("account", number)
                , new BasicNameValuePair("password", passwordOrCode));
    }

    public void loginBySms(BusinessHandler handler, String number, String operators, String deviceType) {
        // The operators argument is sent as the verifyCode parameter and deviceType as
        // register_from.
        getWithParams(handler, new UserLoginParser(), loginPath
                , new BasicNameValuePair("account", number)
                , new BasicNameValuePair("verifyCode", operators)
                , new BasicNameValuePair("register_from", deviceType));
    }

    public void checkLogin(BusinessHandler handler) {
        // Sends no parameters and passes a null parser, so no result object is built from the
        // response here.
        getWithParams(handler, null, loginCheckPath);
    }


    private static class LoginCookieRequest extends BaseRequest {

        @Override
        protected Request buildRequest(ArrayList<NameValuePair> params) {
            // Starts from the request the base executor builds, so its URL and parameters are kept
            // and only the Cookie header is added.
            Request.Builder builder = super.buildRequest(params).newBuilder();
            String cookie = PreferenceStore.getPreferences().getString(
                    "login_cookie", "");
            // An empty stored cookie adds no header, which is the case before any login response
            // has been handled.
            if (!TextUtils.isEmpty(cookie)) {
                builder.addHeader("Cookie", cookie);
            }
            return builder.build();
        }

        @Override
        protected void handleResponseCookies(Response response, SenderTask task) {
            // The base handling runs first. The merge below then works on the preference value as
            // it is after that call.
            super.handleResponseCookies(response, task);
            String cookie = PreferenceStore.getPreferences()
                    .getString("login_cookie", "");

            // Merge each Set-Cookie value into the stored cookie string
            for (String header : response.headers("Set-Cookie")) {
                // Each header is expected to contain '='. Without one, indexOf returns -1 and
                // substring(0, -1) throws.
                int index = header.indexOf("=");
                String key = header.substring(0, index);
                int attrIndex = header.indexOf(";", index + 1);
                // The value runs up to the first ';' after the name, so attributes are dropped.
                // For example, "sid=abc; Path=/" gives key "sid" and value "abc".
                String value = header.substring(index + 1, attrIndex == -1 ? header.length() : attrIndex);

                // Matches the name either at the very start or right after a ';' separator, so
                // "xsid=" is not taken for "sid=". In "a=1;sid=x", ";sid=" is found at 3, and the
                // +1 below moves to 4, where the name begins.
                int oldCookieIndex = cookie.startsWith(key + "=") ? 0 : cookie.indexOf(";" + key + "=");
                if (oldCookieIndex > 0) {
                    oldCookieIndex += 1;
                }
                // -1 means the name is not yet stored, so the else branch appends it. Starting
                // from "", "sid=abc" then "uid=7" gives "sid=abc;uid=7", with no leading ';' on
                // the first entry.
                if (oldCookieIndex != -1) {
                    int nextIndex;
                    nextIndex = cookie.indexOf((new StringBuilder("baJf_")).toString(), oldCookieIndex + 1);
                    if (nextIndex == -1) {
                        nextIndex = cookie.length();
                    } else {
                        nextIndex -= 1;
                    }
                    cookie = cookie.substring(0, oldCookieIndex) + key + "=" + value
                            + cookie.substring(nextIndex);
                } else {
                    cookie = cookie + (cookie.equals("") ? "" : ";") + key
                            + "=" + value;
                }
            }

            // Replace the city and phone entries with the current values
            String[] fields = cookie.split(";");
            // On an empty cookie nothing is stored, so a response that brings no cookies leaves
            // the preference unchanged.
            if (!TextUtils.isEmpty(cookie) && fields != null && fields.length != 0) {
                StringBuffer buffer = new StringBuffer();
                // Every existing city, city_id and sj entry is dropped, and the loop keeps each
                // other field followed by a ';'.
                for (String field : fields) {
                    if (!(field.startsWith("city=") || field
                            .startsWith("city_id="))
                            && !field.startsWith("sj=")) {
                        buffer.append(field).append(";");
                    }
                }
                // Fresh values are appended from the current city and the saved login phone. The
                // string therefore always ends with "sj=" and that phone, with no trailing ';'.
                City city = AppConfig.getCurrentCity();
                buffer.append("city=" + city.getShortName()).append(";");
                buffer.append("city_id=" + city.getId());
                buffer.append(";");
                buffer.append("sj=").append(PreferenceStore.getPreferences().getString("login_mobile_phone", ""));

                PreferenceStore.getPreferences().putString("login_cookie",
                        buffer.toString());
            }
        }

    }

}
