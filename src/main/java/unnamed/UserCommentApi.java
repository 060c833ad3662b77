/*
 * Calls user-centre endpoints for the coupon list, favorite checks, search icons and user
 * comments, passing absolute URLs instead of paths. initExecutor swaps the inherited executor for
 * LoginCookieRequest. That request adds the stored login cookie to each request it builds whenever
 * a cookie is saved.
 */
package unnamed;

import android.text.TextUtils;

import com.torvara.library.controller.BusinessHandler;

import java.util.ArrayList;

import okhttp3.Request;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class UserCommentApi extends ApiClient {
    private final String searchIconsUrl = "https://m.weddingplanner.example/GongJu/App/searchIcons";
    private final String userCommentUrl = "https://my.weddingplanner.example/my/api/userComment";

    public UserCommentApi() {
    }

    public UserCommentApi(RequestOptions options) {
        super(options);
    }

    @Override
    protected void initExecutor() {
        // Overrides the ApiClient hook so this instance builds its requests with
        // LoginCookieRequest.
        requestExecutor = new LoginCookieRequest();
    }


    /**
     * 获取优惠券列表
     * 
     * @param bh
     */
    public void getCouponList(BusinessHandler bh) {
        // The ucenterjsonp URL serves several actions, chosen by the act pair; this one asks for
        // getCouponList.
        request(bh, new CouponAlbumsParser(),"https://my.weddingplanner.example/ucenterjsonp", new BasicNameValuePair("act", "getCouponList"));
    }
    
    /**
     * 检查是否在收藏夹中
     * 
     * @param bh
     * @param line_id
     * @param hotel_id
     */
    public void checkFavorite(BusinessHandler bh, String line_id, String hotel_id) {
        // Same URL with act=checkFavorite and no parser. line_id goes out as ids and hotel_id as
        // user_line, with type fixed to "hotel".
        request(bh,null,"https://my.weddingplanner.example/ucenterjsonp", new BasicNameValuePair("act", "checkFavorite"), new BasicNameValuePair("ids", line_id), new BasicNameValuePair("user_line", hotel_id), new BasicNameValuePair("type", "hotel"));
    }
    
    /**
     * 获取搜索图标
     * 
     * @param bh
     */
    public void getSearchIcons(BusinessHandler bh) {
        // The city short name is read at call time, so a current city must be set.
        request(bh, new SearchIconParser(),searchIconsUrl, new BasicNameValuePair("city", AppConfig.getCurrentCity().getShortName()));
    }
    
    /**
     * 用户的评论
     */
    public void postUserComment(BusinessHandler businessHandler, String baseid, String basekey) {
        // bizId and bizType carry the caller's baseid and basekey, and the reply is read by
        // CodeMsgParser.
        request(businessHandler,new CodeMsgParser(), userCommentUrl, new BasicNameValuePair("bizId", baseid), new BasicNameValuePair("bizType", basekey));
    }
    
    private static class LoginCookieRequest extends BaseRequest {
        @Override
        protected Request buildRequest(ArrayList<NameValuePair> params) {
            Request request = super.buildRequest(params);
            // OkHttp Request objects are immutable, so the base request is copied into a builder
            // before the header is added.
            Request.Builder builder = request.newBuilder();

            // get stored cookie
            String cookie = LocationStore.getInstance().getString("login_cookie", "");
            // An empty or missing stored cookie leaves the request without a Cookie header.
            // Otherwise header() replaces any Cookie header the base request already carried.
            if (!TextUtils.isEmpty(cookie)) {
                builder.header("Cookie", cookie);
            }
            return builder.build();
        }
    }
}
