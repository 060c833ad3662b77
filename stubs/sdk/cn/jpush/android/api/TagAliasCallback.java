package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): code 0 = set. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
