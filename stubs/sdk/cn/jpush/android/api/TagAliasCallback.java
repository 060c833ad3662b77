package cn.jpush.android.api;

/** Stand-in for JPush's TagAliasCallback (cn.jpush.android.api): the app passes none. */
public interface TagAliasCallback {
}
