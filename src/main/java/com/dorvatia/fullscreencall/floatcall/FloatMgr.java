/*
 * Keeps one FloatView per process and a flag, so the overlay is added to and removed from the
 * window manager in turn, never twice in a row.
 */
package com.dorvatia.fullscreencall.floatcall;

import android.content.Context;

/**
 * 显示悬浮窗
 */
public class FloatMgr {
    private static FloatMgr instance = null;
    private FloatView floatView;
    private boolean isShowFloat = false;

    private FloatMgr() {
    }

    public static FloatMgr getInstance() {
        if (instance == null) {
            instance = new FloatMgr();
        }
        return instance;
    }

    /**
     * 显示悬浮窗
     */
    public void showFloatView(Context context, String phone) {
        // A show while one is already up is ignored, so a second number does not replace the one
        // displayed.
        if (!isShowFloat) {
            if (floatView == null) {
                // Built with the first context passed in and reused afterwards; later shows only
                // refill it through setPhone.
                floatView = new FloatView(context);
            }
            floatView.setPhone(phone);
            FloatUtils.showFloatView(context, floatView);
            isShowFloat = true;
        }
    }

    /**
     * 删除悬浮窗
     */
    public void hideFloatView(Context context) {
        if (isShowFloat) {
            if (floatView != null) {
                FloatUtils.hideFloatView(context, floatView);
            }
            isShowFloat = false;
        }
    }
}
