/*
 * Callback for operations that report plain success, or failure with a code and message.
 */
package com.selvenor.listener;

/**
 * 回调方法
 * <p/>
 */
public interface CallBack {

    void onSuccess();

    void onError(int errorCode, String errorMsg);
}
