package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UI listener (com.tencent.tauth.b; the callers use the obfuscated
 * names): a(d) on error, a(Object) on completion, a() when the user cancelled.
 */
public interface b {
    void a(d error);

    void a(Object response);

    void a();
}
