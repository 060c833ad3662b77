/*
 * Requests a shop's comment list from the city-scoped comments endpoint on its own host and reads
 * the reply with CommentListParser.
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import org.apache.http.message.BasicNameValuePair;

public class CommentListRequest extends ApiClient {

    private final String commentsPath = "/HunYan/json/comments";

    public CommentListRequest() {
    }

    public CommentListRequest(RequestOptions options) {
        super(options);
    }

    /**
     * Assigns host before calling the base initOptions, so the base setup already sees this host.
     */
    @Override
    protected void initOptions(RequestOptions options) {
        host = "m.service.example";
        super.initOptions(options);
    }

    public void loadComments(BusinessHandler ctrl, String shopId, String page, String pageNum) {
        // The path is prefixed with the current city's short name, so a short name of "sh" gives
        // "/sh/HunYan/json/comments".
        String url = "/" + AppConfig.getCurrentCity().getShortName() + commentsPath;
        getWithParams(ctrl, new CommentListParser(), url,
                new BasicNameValuePair("shopId", shopId), new BasicNameValuePair("page", page),
                new BasicNameValuePair("pageNum", pageNum));
    }
}
