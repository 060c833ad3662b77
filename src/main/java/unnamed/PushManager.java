package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torvara.library.PageController;

import org.json.JSONObject;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush wrapper: alias and tags of this device, and the opening of a push the user tapped.
 * A push payload (cn.jpush.android.EXTRA) holds noticeKey for a notice, messageKey for a chat
 * message, or "url" for a link; DxlPushReceiver keeps a tapped one as pendingPayload of
 * WeddingPageData until the home screen opens it here.
 */
public class PushManager {

    public static final String noticeKey = "notice";
    public static final String messageKey = "message";
    /** Intent extra that opens the home screen on its "me" tab. */
    public static final String myKey = "go_to_my_tab";

    private Context context;

    public PushManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void start() {
        JPushInterface.resumePush(context);
    }

    public String generateAlias(String userId) {
        return TextUtils.isEmpty(userId) ? "" : "dxlapp_" + userId;
    }

    public void setAlias(String userId) {
        JPushInterface.setAlias(context, generateAlias(userId), null);
    }

    public void setTags(Set<String> tags) {
        JPushInterface.setTags(context, tags, null);
    }

    /**
     * Called by the home screen before its onCreate and on each new intent: a "me" request selects
     * that tab; a pending push is consumed and opened (its url through DeepLinkRouter, a notice or
     * message on the "me" tab, where the message centre is).
     */
    public static void jumpByPush(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }
        if (intent.hasExtra(myKey)) {
            intent.putExtra("uri_target_tab", "torvara://tab/wd");
        }
        WeddingPageData pageData = (WeddingPageData) ModelRegistry.getByKey("61");
        String pending = pageData.getPendingPayload();
        if (TextUtils.isEmpty(pending)) {
            return;
        }
        pageData.setPendingPayload("");
        try {
            JSONObject payload = new JSONObject(pending);
            String url = payload.optString("url");
            if (!TextUtils.isEmpty(url) && activity instanceof PageController) {
                DeepLinkRouter.openUri((PageController) activity, activity, Uri.parse(url));
            } else if (payload.has(noticeKey) || payload.has(messageKey)) {
                intent.putExtra("uri_target_tab", "torvara://tab/wd");
            }
        } catch (Exception e) {
            Logger.error("PushManager", "push payload: " + e);
        }
    }
}
