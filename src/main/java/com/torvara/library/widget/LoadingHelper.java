package com.torvara.library.widget;

/**
 * Told by BusinessHandler when a request has finished, whatever its result.
 */
public interface LoadingHelper {

    void onRequestFinished();
}
