package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's error (com.tencent.tauth.d; obfuscated names): a = code, b = message,
 * c = detail. The stand-in never fails, so it makes none.
 */
public class d {
    public int a;
    public String b;
    public String c;
}
