/*
 * Talks to a separate host for SMS verification codes and order creation. initOptions sets that
 * host before the base option setup runs. initExecutor installs UtmCookieRequest, which sends the
 * stored login cookie together with utm fields in one Cookie header. createOrder turns a map of
 * fields into pairs after a fixed act=createorder, and HomeApi.submitBooking places its bookings
 * through it.
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VerifyOrderApi extends ApiClient {
    private final String sendCodePath = "/verification/appSend";
    private final String orderPath = "/order";

    public VerifyOrderApi() {
        super();
    }

    public VerifyOrderApi(RequestOptions options) {
        super(options);
    }

    @Override
    protected void initOptions(RequestOptions options) {
        // Assigned before super.initOptions so the base setup runs with this host already in
        // place.
        host = "n.weddingplanner.example";
        super.initOptions(options);
    }

    @Override
    protected void initExecutor() {
        requestExecutor = new UtmCookieRequest();
    }

    /**
     * 获取验证码
     * 
     * @param bh
     * @param mobile
     */
    public void sendVerificationCode(BusinessHandler bh, String mobile) {
        // time is the current epoch milliseconds as a string, so consecutive calls carry different
        // values.
        request(bh, new CodeMsgParser(), sendCodePath, new BasicNameValuePair("mobile", mobile), new BasicNameValuePair("time", System.currentTimeMillis() + ""));
    }

    public void createOrder(BusinessHandler bh, HashMap<String, String> params) {
        ArrayList<NameValuePair> myParams = new ArrayList<NameValuePair>();
        // act=createorder is always the first pair. The map entries follow in HashMap iteration
        // order, not the order in which they were put.
        myParams.add(new BasicNameValuePair("act", "createorder"));
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Entries with a null key or value are skipped, so the server never receives a literal
            // "null".
            if (entry.getKey() != null && entry.getValue() != null) {
                myParams.add(new BasicNameValuePair(entry.getKey().toString(), entry.getValue().toString()));
            }
        }

        requestWithList(bh, new OrderParser(), orderPath, myParams);
    }

    private static class UtmCookieRequest extends BaseRequest {
        @Override
        protected Request buildRequest(ArrayList<NameValuePair> params) {
            Request request = super.buildRequest(params);
            Request.Builder builder = request.newBuilder();

            // get stored cookie
            String cookie = LocationStore.getInstance().getString("login_cookie", "");
            StringBuffer sb = new StringBuffer();
            // Unlike LoginCookieRequest, this always sets the header. With an empty stored cookie
            // it begins with ";", e.g.
            // ";utm_source=App;utm_medium=Android-JDJX;utm_campaign=<campaign>;utm_content=<content>".
            sb.append(cookie).append(";").append("utm_source=App;").append("utm_medium").append("=").append("Android-JDJX").append(";utm_campaign").append("=").append(DistributionChannel.getUtmCampaign()).append(";")
                    .append("utm_content").append("=").append(AppConfig.getUtmContent());
            builder.header("Cookie", sb.toString());
            return builder.build();
        }
    }
}
