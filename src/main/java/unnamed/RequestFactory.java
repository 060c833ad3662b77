package unnamed;

import java.util.ArrayList;

import org.apache.http.NameValuePair;

/**
 * Builds requests for ApiClient and sends them. ApiClient prints and drops exceptions thrown by
 * execute.
 */
public interface RequestFactory {
    aic buildMultipartRequest(String url, ArrayList<NameValuePair> params, ArrayList<BankCard> fileList);

    aic buildPostRequest(String url, ArrayList<NameValuePair> params);

    aic buildGetRequest(String url, ArrayList<NameValuePair> params);

    void execute(SenderTask senderTask) throws Exception;
}
