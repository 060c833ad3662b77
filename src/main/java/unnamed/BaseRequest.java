package unnamed;

import android.os.Message;

import com.torvara.library.controller.BusinessHandler;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;

/**
 * The app's RequestFactory on OkHttp. It builds GET (query), POST (form) and multipart requests,
 * and execute runs one SenderTask on the calling (pool) thread: HTTP call, parse, result code,
 * Message to the task's handler. The client follows the developer settings of the default
 * PreferenceStore (AppSettingFragment): proxy_ip/proxy_port give it an HTTP proxy, force_http
 * sends https URLs as plain http. Subclasses add headers in buildRequest and read the response in
 * handleResponseCookies.
 */
public class BaseRequest implements RequestFactory {

    public static final BaseRequest defaultFactory = new BaseRequest();

    private static OkHttpClient client;
    private static String clientProxy;

    /** The request being built, handed to buildRequest(params) for subclasses to extend. */
    private Request building;

    /** The shared client, made again when the proxy setting has changed. */
    public static synchronized OkHttpClient getClient() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        String ip = prefs.getString("proxy_ip", "").trim();
        int port = prefs.getInt("proxy_port", 0);
        String proxy = ip + ":" + port;
        if (client == null || !proxy.equals(clientProxy)) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);
            if (ip.length() > 0 && port > 0) {
                builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(ip, port)));
            }
            client = builder.build();
            clientProxy = proxy;
        }
        return client;
    }

    /** url with https turned into http when the force_http setting is on. */
    public static String applyScheme(String url) {
        if (url != null && url.startsWith("https://")
                && PreferenceStore.getInstance().getBoolean("force_http", false)) {
            return "http://" + url.substring("https://".length());
        }
        return url;
    }

    private static String valueOf(NameValuePair pair) {
        return pair.getValue() == null ? "" : pair.getValue();
    }

    @Override
    public synchronized Request buildGetRequest(String url, ArrayList<NameValuePair> params) {
        HttpUrl.Builder httpUrl = HttpUrl.get(applyScheme(url)).newBuilder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair != null && pair.getName() != null) httpUrl.addQueryParameter(pair.getName(), valueOf(pair));
            }
        }
        building = new Request.Builder().url(httpUrl.build()).build();
        return buildRequest(params);
    }

    @Override
    public synchronized Request buildPostRequest(String url, ArrayList<NameValuePair> params) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair != null && pair.getName() != null) form.add(pair.getName(), valueOf(pair));
            }
        }
        building = new Request.Builder().url(applyScheme(url)).post(form.build()).build();
        return buildRequest(params);
    }

    @Override
    public synchronized Request buildMultipartRequest(String url, ArrayList<NameValuePair> params, ArrayList<BankCard> fileList) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (NameValuePair pair : params) {
                if (pair != null && pair.getName() != null) body.addFormDataPart(pair.getName(), valueOf(pair));
            }
        }
        if (fileList != null) {
            for (BankCard part : fileList) {
                File file = part.getFile();
                if (file == null || !file.exists()) continue;
                String type = URLConnection.guessContentTypeFromName(file.getName());
                body.addFormDataPart(part.getFieldName(), file.getName(), new ProgressFileRequestBody(file,
                        MediaType.parse(type == null ? "application/octet-stream" : type), part.getProgressListener()));
            }
        }
        building = new Request.Builder().url(applyScheme(url)).post(body.build()).build();
        return buildRequest(params);
    }

    /** The request just built from the URL and params; subclasses add headers to it. */
    protected Request buildRequest(ArrayList<NameValuePair> params) {
        return building;
    }

    /** Called with every HTTP response before its body is read. */
    protected void handleResponseCookies(Response response, SenderTask task) {
    }

    private static ResultCode codeOf(int httpCode) {
        switch (httpCode) {
            case 302:
                return ResultCode.SC_MOVED_TEMPORARILY;
            case 400:
                return ResultCode.BAD_REQUEST;
            case 401:
                return ResultCode.UNAUTHORIZED;
            case 404:
                return ResultCode.NOT_FOUND;
            case 408:
                return ResultCode.REQUEST_TIMEOUT;
            case 500:
                return ResultCode.INTERNAL_SERVER_ERROR;
            default:
                return ResultCode.OTHER_HTTPERROR;
        }
    }

    /**
     * Runs the task's request and sends the task to its handler with the result code: SUCCESS with
     * the parsed data (the text is kept in ResponseCache when the options enable the cache),
     * CACHE_NODIFF_WITH_SERVER when the text equals the cached one already delivered, PARSE_ERROR,
     * the HTTP error, REQUEST_TIMEOUT or NO_NETWORK. A cancelled task sends nothing.
     */
    @Override
    public void execute(SenderTask task) throws Exception {
        RequestCanceller.add(task);
        Response response = null;
        ResultCode code;
        try {
            Call call = getClient().newCall(task.getRequest());
            task.setCall(call);
            if (task.getResultCode() == ResultCode.CANCLE) return;
            response = call.execute();
            handleResponseCookies(response, task);
            String body = response.body() == null ? "" : response.body().string();
            Logger.d("http", task.getRequest().url() + " -> " + response.code() + "\n" + body);
            if (!response.isSuccessful()) {
                code = codeOf(response.code());
            } else if (task.isCached() && body.equals(new ResponseCache().get(task.getCacheKey()))) {
                code = ResultCode.CACHE_NODIFF_WITH_SERVER;
            } else {
                try {
                    task.setResult(task.getParser() == null ? body : task.getParser().parse(body));
                    code = ResultCode.SUCCESS;
                    if (task.getOptions() != null && task.getOptions().cacheEnabled) {
                        new ResponseCache().put(task.getCacheKey(), body);
                    }
                } catch (Exception e) {
                    Logger.error("http", "parse error " + task.getRequest().url() + ": " + e);
                    code = ResultCode.PARSE_ERROR;
                }
            }
        } catch (SocketTimeoutException e) {
            code = ResultCode.REQUEST_TIMEOUT;
        } catch (IOException e) {
            Logger.error("http", task.getRequest().url() + ": " + e);
            code = ResultCode.NO_NETWORK;
        } finally {
            if (response != null) response.close();
            RequestCanceller.remove(task);
        }
        if (task.getResultCode() == ResultCode.CANCLE) return;
        task.setResultCode(code);
        BusinessHandler handler = task.getHandler();
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.obj = task;
            // a cache hit's answer goes 400 ms late (ApiClient.runTask): the server's follows it
            handler.sendMessageDelayed(msg, task.isCached() ? 400 : 0);
        }
    }

    /**
     * The tasks in flight, so that all requests made with one options token can be cancelled.
     */
    public static class RequestCanceller {

        private static final ArrayList<SenderTask> tasks = new ArrayList<SenderTask>();

        static synchronized void add(SenderTask task) {
            tasks.add(task);
        }

        static synchronized void remove(SenderTask task) {
            tasks.remove(task);
        }

        /** Cancels every task in flight whose options carry this token; a null token does nothing. */
        public static synchronized void cancel(String token) {
            if (token == null) return;
            for (SenderTask task : tasks) {
                if (task.getOptions() != null && token.equals(task.getOptions().requestToken)) {
                    task.cancel();
                }
            }
        }
    }
}
