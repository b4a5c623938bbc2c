package com.tencent.tauth;

/**
 * Stand-in for the QQ SDK: the outcome of a share.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
