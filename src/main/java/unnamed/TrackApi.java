/*
 * Sends analytics events as POST form parameters to a collection URL on a separate tracking host.
 * The request carries the stored login cookie. The URL scheme comes from a preference, read once
 * when the class is first initialized. Changing "force_http" later does not affect this class
 * until it is initialized again.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TrackApi extends ApiClient {

    private static String trackBaseUrl;
    private static String collectUrl;

    static {
        // Evaluated in the static initializer, so the http/https choice is fixed for the life of
        // the loaded class.
        trackBaseUrl = (PreferenceStore.getPreferences().getBoolean("force_http", false) ? "http" : "https")
                + "://track.weddingsite.example";
        // collectUrl is a full URL rather than a path, so it does not depend on the client's
        // configured host.
        collectUrl = trackBaseUrl + "/collect/insert";
    }

    @Override
    protected void initExecutor() {
        // The executor only attaches the cookie. It does not override response cookie handling, so
        // tracking responses do not rewrite the stored login cookie.
        requestExecutor = new CookieHeaderRequest();
    }

    public void trackEvent(BusinessHandler handler, Map<String, String> params) {
        // A null map sends nothing. An empty map still posts a request with no parameters.
        if(params != null) {
            ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
            Set<Entry<String, String>> entrySet = params.entrySet();
            for(Entry<String, String> entry : entrySet) {
                // Entries with a null key or null value are dropped one by one, and the rest are
                // still sent.
                if(entry.getKey() != null && entry.getValue() != null) {
                    list.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
                }
            }
            postWithList(handler, null, collectUrl, list);
        }
    }



    private static class CookieHeaderRequest extends BaseRequest {

        @Override
        protected Request buildRequest(ArrayList<NameValuePair> params) {
            Request.Builder builder = super.buildRequest(params).newBuilder();
            String cookie = PreferenceStore.getPreferences().getString(
                    "login_cookie", "");
            if (!TextUtils.isEmpty(cookie)) {
                // An empty stored cookie sends no Cookie header.
                builder.addHeader("Cookie", cookie);
            }
            return builder.build();
        }

    }
}
