package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

/** Stand-in for the WeChat SDK's SendMessageToWX (com.tencent.mm.sdk.modelmsg): share requests. */
public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    /**
     * Unlike the SDK's Req, this one has no toBundle or checkArgs.
     */
    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }
    }
}
