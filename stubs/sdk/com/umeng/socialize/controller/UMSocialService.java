package com.umeng.socialize.controller;

import android.content.Context;

import com.torvara.stubs.StandIn;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * Stand-in for Umeng share's UMSocialService (com.umeng.socialize.controller). No Weibo app or
 * account here: doOauthVerify reports onStart then onCancel, and postShare reports onStart then
 * onComplete with code 40000 (nothing posted), on the main thread, as the SDK does when the user
 * backs out. Nothing is sent anywhere.
 */
public class UMSocialService {

    /** The share settings getConfig() gives. */
    public static class Config {

        public void closeToast() {
        }

        public void setDefaultShareLocation(boolean share) {
        }

        public void setSsoHandler(UMSsoHandler handler) {
        }

        /** No sign-in screen is ever started, so no result belongs to a handler: null. */
        public UMSsoHandler getSsoHandler(int requestCode) {
            return null;
        }
    }

    private final Config config = new Config();

    UMSocialService() {
    }

    public Config getConfig() {
        return config;
    }

    public void setShareContent(String content) {
    }

    public void setShareImage(UMImage image) {
    }

    public void doOauthVerify(Context context, final SHARE_MEDIA media,
            final SocializeListeners.UMAuthListener listener) {
        StandIn.onMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart(media);
                listener.onCancel(media);
            }
        }, 0);
    }

    public void postShare(Context context, final SHARE_MEDIA media,
            final SocializeListeners.SnsPostListener listener) {
        StandIn.onMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                listener.onComplete(media, 40000, new SocializeEntity());
            }
        }, 0);
    }
}
