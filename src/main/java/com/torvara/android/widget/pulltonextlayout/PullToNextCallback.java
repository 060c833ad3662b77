package com.torvara.android.widget.pulltonextlayout;

/** What a PullToNextLayout reports to its screen. */
public interface PullToNextCallback {

    /** The user pulled past the last page: more pages may be appended to the adapter. */
    void onLoadMore();

    /** Another page is shown. */
    void onPositionChanged(int position);

    /** The user pulled before the first page. */
    void onReachStart();
}
