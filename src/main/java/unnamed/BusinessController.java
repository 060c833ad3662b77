package unnamed;

import com.torvara.library.controller.BusinessHandler;

import org.apache.http.message.BasicNameValuePair;

/**
 * Search across all business types for the search screens (SearchResultFragment). The answer is
 * returned raw: {"code":1,"data":{"mix"|"hotels"|"weddings"|...:{"total":n,"list":[...]}}}.
 */
public class BusinessController extends ApiClient {
    private final String searchPath = "/app/search/search";

    public BusinessController() {
        super();
    }

    public BusinessController(RequestOptions options) {
        super(options);
    }

    /**
     * @param type  empty for all types, else the type number
     * @param mix   "1" for the mixed list of all types, else "0"
     */
    public void search(BusinessHandler bh, String keyword, String type, String sort, String mix,
                       String cityId, String page, String pageSize) {
        getWithParams(bh, null, searchPath, new BasicNameValuePair("keyword", keyword),
                new BasicNameValuePair("type", type), new BasicNameValuePair("sort", sort),
                new BasicNameValuePair("mix", mix), new BasicNameValuePair("city_id", cityId),
                new BasicNameValuePair("page", page), new BasicNameValuePair("page_size", pageSize));
    }
}
