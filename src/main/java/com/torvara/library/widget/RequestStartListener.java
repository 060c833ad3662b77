package com.torvara.library.widget;

/**
 * A loading indicator for one request (LoadingDialogController): shown when ApiClient starts the
 * request, dismissed when BusinessHandler has handled its result.
 */
public interface RequestStartListener extends LoadingHelper {

    void show();

    void dismiss();

    default void onRequestStart() {
        show();
    }

    @Override
    default void onRequestFinished() {
        dismiss();
    }
}
