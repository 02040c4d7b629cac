/*
 * Adds a FloatView to the window manager as a non-focusable window the size of the default
 * display, and removes it again.
 */
package com.dorvatia.fullscreencall.floatcall;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class FloatUtils {
    /**
     * 铺满屏幕显示悬浮窗
     *
     * @param context
     * @param floatView
     */
    public static void showFloatView(Context context, FloatView floatView) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels ;
        WindowManager.LayoutParams mWmParams = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWmParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events and the input method go to the window beneath rather than
        // the overlay.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Width and height come from the display metrics, so the view fills the reported screen
        // area.
        mWmParams.width = screenWidth;
        mWmParams.height = screenHeight;
        windowManager.addView(floatView, mWmParams);
    }

    /**
     * 隐藏悬浮窗
     *
     * @param context
     * @param floatView
     */
    public static void hideFloatView(Context context, FloatView floatView) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // removeView throws if the view is not attached; FloatMgr's shown flag keeps a hide from
        // running without an earlier show.
        windowManager.removeView(floatView);
    }
}
