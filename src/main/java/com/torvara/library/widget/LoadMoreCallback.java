package com.torvara.library.widget;

/**
 * A list that loads page after page: told when a page request starts (ApiClient) and whether it
 * succeeded or failed (BusinessHandler).
 */
public interface LoadMoreCallback {

    void onLoadStart();

    void onLoadMoreComplete();

    void onLoadFail();
}
