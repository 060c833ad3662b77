package unnamed;

import com.torvara.library.controller.BusinessHandler;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

/**
 * One request on its way (ApiClient.executeRequest): the options it was made with, the handler
 * and parser of its result, the OkHttp request, and its result code and data once answered. It
 * is the Message.obj that BusinessHandler receives. cancel() marks it CANCLE and stops its HTTP
 * call; a cancelled task sends no result.
 */
public class SenderTask implements Cloneable {

    private ApiClient.RequestOptions options;
    private BusinessHandler handler;
    private ResponseParser<?> parser;
    private Request request;
    private volatile ResultCode resultCode;
    private Object result;
    private boolean cached;
    private String cacheKey;
    private volatile Call call;

    public ApiClient.RequestOptions getOptions() {
        return options;
    }

    public void setOptions(ApiClient.RequestOptions options) {
        this.options = options;
    }

    /** The options, as BusinessHandler reads them (token, loading layouts, error toast...). */
    public ApiClient.RequestOptions getRequestConfig() {
        return options;
    }

    public BusinessHandler getHandler() {
        return handler;
    }

    public void setHandler(BusinessHandler handler) {
        this.handler = handler;
    }

    public ResponseParser<?> getParser() {
        return parser;
    }

    public void setParser(ResponseParser<?> parser) {
        this.parser = parser;
    }

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }

    public ResultCode getResultCode() {
        return resultCode;
    }

    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    /** What the handler receives: the parsed result, or the response text when there is no parser. */
    public Object getData() {
        return result;
    }

    public boolean isSuccess() {
        return resultCode == ResultCode.SUCCESS || resultCode == ResultCode.GET_CACHE_SUCCESS
                || resultCode == ResultCode.CACHE_NODIFF_WITH_SERVER;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    /** The key of this request's response in ResponseCache: its method, URL and form fields. */
    public String getCacheKey() {
        if (cacheKey == null && request != null) {
            StringBuilder key = new StringBuilder(request.method()).append(' ').append(request.url());
            if (request.body() instanceof FormBody) {
                FormBody form = (FormBody) request.body();
                for (int i = 0; i < form.size(); i++) {
                    key.append('&').append(form.name(i)).append('=').append(form.value(i));
                }
            }
            cacheKey = key.toString();
        }
        return cacheKey;
    }

    public void setCall(Call call) {
        this.call = call;
    }

    public void cancel() {
        resultCode = ResultCode.CANCLE;
        Call c = call;
        if (c != null) {
            c.cancel();
        }
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
