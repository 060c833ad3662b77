package com.umeng.socialize.bean;

/** Stand-in for Umeng share's platforms (com.umeng.socialize.bean.SHARE_MEDIA). */
public enum SHARE_MEDIA {
    SINA
}
