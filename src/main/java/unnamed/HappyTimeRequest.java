/*
 * Sends album requests to the happytime endpoints. Each call posts the logged-in user's id from
 * LoginManager along with its own fields and a parser chosen for that call.
 */
package unnamed;

import com.torvara.library.controller.BusinessHandler;

import org.apache.http.message.BasicNameValuePair;

public class HappyTimeRequest extends ApiClient {

    private final String indexPath = "/happytime/happytime/index";
    private final String createAlbumPath = "/happytime/happytime/createAlbum";
    private final String editDeletePath = "/happytime/edit/editDelete";
    private String availableNumPath = "/happytime/edit/availableNum";

    public HappyTimeRequest() {
    }

    public HappyTimeRequest(RequestOptions options) {
        super(options);
    }

    // 加载首页
    public void loadIndex(BusinessHandler ctrl) {
       postWithParams(ctrl, new AlbumIndexParser(),indexPath, new BasicNameValuePair("user_id",
                LoginManager.getUserId()));

    }

    // 创建或修改相册标题
    public void saveAlbum(BusinessHandler ctrl, String hId, String title) {
        // A null hId creates a new album and its reply is read by TitleEditParser. Otherwise the
        // same endpoint also receives h_id, and the reply is read by CodeMsgParser.
        if(hId==null) {
            postWithParams(ctrl, new TitleEditParser(),createAlbumPath, new BasicNameValuePair("user_id",
                    LoginManager.getUserId()), new BasicNameValuePair("title", title));
        }else{
            postWithParams(ctrl, new CodeMsgParser(),createAlbumPath, new BasicNameValuePair("user_id",
                    LoginManager.getUserId()), new BasicNameValuePair("h_id", hId), new BasicNameValuePair("title", title));
        }
    }

    // 提交图片签名
    public void editSign(BusinessHandler ctrl, String hId, String signString) {
        // Logs the full signature string under the tag "ddd" before posting it.
        Logger.log("ddd", "上传图片签名：" + signString);
        postWithParams(ctrl, new CodeMsgParser(), editDeletePath, new BasicNameValuePair("user_id", LoginManager.getUserId()),
                new BasicNameValuePair("h_id", hId), new BasicNameValuePair("sign_string", signString));
    }
    // 加载可用数量
    public void loadAvailableNum(BusinessHandler ctrl, ResponseParser parser, String hId) {
        // The caller supplies the parser, so the call site decides how the reply is read.
        postWithParams(ctrl,parser,availableNumPath,new BasicNameValuePair("h_id", hId),
                new BasicNameValuePair("user_id", LoginManager.getUserId()));

    }
}
