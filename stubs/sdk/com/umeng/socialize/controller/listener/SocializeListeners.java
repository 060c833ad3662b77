/*
 * Unlike Umeng's class, this declares only the sign-in and post listeners.
 */
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.exception.SocializeException;

/** Stand-in for Umeng share's listeners (com.umeng.socialize.controller.listener.SocializeListeners). */
public final class SocializeListeners {
    private SocializeListeners() {
    }

    public interface UMAuthListener {
        void onStart(SHARE_MEDIA media);

        void onComplete(Bundle values, SHARE_MEDIA media);

        void onError(SocializeException error, SHARE_MEDIA media);

        void onCancel(SHARE_MEDIA media);
    }

    public interface SnsPostListener {
        void onStart();

        /** code 200 = posted. */
        void onComplete(SHARE_MEDIA media, int code, SocializeEntity entity);
    }
}
