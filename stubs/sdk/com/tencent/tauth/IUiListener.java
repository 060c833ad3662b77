package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK's UI listener (com.tencent.tauth.IUiListener): onError(UiError) on
 * error, onComplete(Object) on completion, onCancel() when the user cancelled.
 */
public interface IUiListener {
    void onError(UiError error);

    void onComplete(Object response);

    void onCancel();
}
