package com.umeng.socialize.sso;

/** Stand-in for Umeng share's Sina Weibo sign-in (com.umeng.socialize.sso.SinaSsoHandler). */
public class SinaSsoHandler extends UMSsoHandler {
}
