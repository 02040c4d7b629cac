/*
 * Delivers results to either callback interface by wrapping each call in a Runnable that is posted
 * through ThreadManager.post. Callers hand off their success or error report this way instead of
 * invoking the listener directly. A null callback is skipped and nothing is posted.
 */
package com.selvenor.utils;

import com.selvenor.listener.CallBack;
import com.selvenor.listener.ValueCallBack;

public class CallBackHelper {

    /**
     * The object reference is captured as given, so any change made to that object before the
     * Runnable runs is what onSuccess sees.
     */
    public static void postCallBackSuccess(final ValueCallBack callBack, final Object object) {
        if (callBack != null) {

            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(object);
                }
            });
        }
    }

    /**
     * errorCode and errorMsg pass through unchanged; a null errorMsg reaches onError as null.
     */
    public static void postCallBackError(final ValueCallBack callBack, final int errorCode, final String errorMsg) {
        if (callBack != null) {

            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(errorCode, errorMsg);
                }
            });
        }
    }

    public static void postCallBackSuccess(final CallBack callBack) {
        if (callBack != null) {

            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess();
                }
            });
        }
    }

    public static void postCallBackError(final CallBack callBack, final int errorCode, final String errorMsg) {
        if (callBack != null) {

            ThreadManager.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(errorCode, errorMsg);
                }
            });
        }
    }
}
