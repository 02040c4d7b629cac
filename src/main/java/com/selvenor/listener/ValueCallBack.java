/*
 * Callback for operations that report success with a result object, or failure with a code and
 * message.
 */
package com.selvenor.listener;

/**
 * 返回Object的回调方法
 * <p/>
 */
public interface ValueCallBack {

    void onSuccess(Object object);

    void onError(int errorCode, String errorMsg);
}
