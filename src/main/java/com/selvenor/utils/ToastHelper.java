/*
 * Shows short toast messages through one Toast that is kept in a static field and reused for every
 * call. Each public method turns a string or a string resource into text, and passes a type that
 * is either 0 or a drawable id. show then sets gravity, text and icon from that type and displays
 * the toast. The context is read from MyApplication once, when the class initializes.
 */
package com.selvenor.utils;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velnedor.imageblur.MyApplication;
import com.exchange.prompt.R;

public class ToastHelper {

    private static Context mContext = MyApplication.getInstance();
    private static Toast mToast;
    private static ImageView mToastIconImageView;

    /**
     * Types double as icon resource ids; TYPE_DEFAULT is 0, which setImageResource treats as no
     * image, clearing any icon left by an earlier typed toast.
     */
    private static final int TYPE_DEFAULT = 0;
    private static final int ERROR = R.drawable.prompt_wrong;
    private static final int SUCCEED = R.drawable.prompt_down;
    private static final int WARN = R.drawable.prompt_warm;

    /**
     * getString throws Resources.NotFoundException for an unknown id before any toast is touched.
     */
    public static void showToast(@StringRes int resId) {
        String resStr = mContext.getResources().getString(resId);
        show(resStr, TYPE_DEFAULT);
    }

    public static void showToast(String resStr) {
        show(resStr, TYPE_DEFAULT);
    }

    public static void showWarnToast(@StringRes int resId) {
        String resStr = mContext.getResources().getString(resId);
        show(resStr, WARN);
    }

    public static void showErrorToast(@StringRes int resId) {
        String resStr = mContext.getResources().getString(resId);
        show(resStr, ERROR);
    }

    public static void showSucceedToast(@StringRes int resId) {
        String resStr = mContext.getResources().getString(resId);
        show(resStr, SUCCEED);
    }

    public static void showWarnToast(String resStr) {
        show(resStr, WARN);
    }

    public static void showErrorToast(String resStr) {
        show(resStr, ERROR);
    }

    public static void showSucceedToast(String resStr) {
        show(resStr, SUCCEED);
    }

    /**
     * The first call builds the toast and, when its view is a LinearLayout, prepends an icon view;
     * any other toast shows its text without an icon.
     */
    private static void show(String text, int type) {
        if (mToast == null) {
            // Toast.makeText needs a thread with a Looper, so this first call should come from the
            // main thread.
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            if (mToast.getView() instanceof LinearLayout) {
                LinearLayout toastView = (LinearLayout) mToast.getView();
                toastView.setOrientation(LinearLayout.HORIZONTAL);
                toastView.setGravity(Gravity.CENTER_VERTICAL);
                mToastIconImageView = new ImageView(mContext);
                // The 15 px right padding separates the icon from the text.
                mToastIconImageView.setPadding(0, 0, 15, 0);
                toastView.addView(mToastIconImageView, 0);
            }
        }
        // Plain messages sit at the bottom, lifted 60 px; typed ones are centred with no offset.
        // Gravity is reset on every call because the toast is shared.
        if (type == TYPE_DEFAULT) {
            mToast.setGravity(Gravity.BOTTOM, 0, 60);
        } else {
            mToast.setGravity(Gravity.CENTER, 0, 0);
        }
        mToast.setText(text);
        // the icon view exists only when the toast layout is a LinearLayout
        if (mToastIconImageView != null) {
            mToastIconImageView.setImageResource(type);
        }
        mToast.show();
    }
}
