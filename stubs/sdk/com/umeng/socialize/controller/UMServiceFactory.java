package com.umeng.socialize.controller;

/** Stand-in for Umeng share's UMServiceFactory (com.umeng.socialize.controller). */
public final class UMServiceFactory {
    private UMServiceFactory() {
    }

    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
