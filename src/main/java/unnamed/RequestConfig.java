package unnamed;

/**
 * Holds the request options under the name RequestConfig.RequestOptions; they are the same
 * options as ApiClient.RequestOptions (SenderTask.getRequestConfig() returns them).
 */
public class RequestConfig {

    public static class RequestOptions extends unnamed.RequestOptions.Builder {
    }
}
