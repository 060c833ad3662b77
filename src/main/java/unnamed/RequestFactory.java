/*
 * Builds OkHttp GET, POST and multipart requests from name-value pairs and files, and runs a
 * SenderTask. ApiClient uses one factory to both build and send each request.
 */
package unnamed;

import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;

public interface RequestFactory {
    Request buildMultipartRequest(String url, ArrayList<NameValuePair> params, ArrayList<BankCard> fileList);

    Request buildPostRequest(String url, ArrayList<NameValuePair> params);

    Request buildGetRequest(String url, ArrayList<NameValuePair> params);

    void execute(SenderTask senderTask) throws Exception;
}
