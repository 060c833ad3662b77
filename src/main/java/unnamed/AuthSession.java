package unnamed;

import android.content.Context;

/**
 * The QQ sign-in session ShareHelper checks before sharing to QQ. A session is valid once a QQ
 * sign-in has given an access token; this phone has no QQ, so none is ever stored and sharing
 * starts with the sign-in (which the QQ stand-in reports as cancelled).
 */
public class AuthSession {

    private final String appId;
    private String accessToken;

    private AuthSession(String appId) {
        this.appId = appId;
    }

    public static AuthSession create(String appId, Context context) {
        return new AuthSession(appId);
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0;
    }
}
