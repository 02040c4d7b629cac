/*
 * Replacement for the call-helper library: answers and ends the ringing call through the
 * platform's TelecomManager.
 */
package com.zero.callhelper.lib;

import android.content.Context;
import android.telecom.TelecomManager;

public class CallHelper {
    private static CallHelper sInstance;

    public static CallHelper getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CallHelper();
        }
        return sInstance;
    }

    public void acceptCall(Context context) {
        telecom(context).acceptRingingCall();
    }

    public void rejectCall(Context context) {
        telecom(context).endCall();
    }

    private TelecomManager telecom(Context context) {
        return (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    }
}
