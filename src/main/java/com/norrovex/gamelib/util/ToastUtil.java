/*
 * Shows short or long toasts. Resource ids are turned into text through BaseApp, and every
 * overload ends in one show call.
 */
package com.norrovex.gamelib.util;

import android.widget.Toast;

import com.norrovex.gamelib.app.BaseApp;
import com.norrovex.gamelib.newwork.exception.ErrorThrowable;

/**
 * Toasts on the application context; call on the main thread.
 */
public class ToastUtil {

    public static void showToast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        // getString throws if resId is not a string resource.
        showToast(BaseApp.getInstance().getString(resId));
    }

    public static void showToast(ErrorThrowable e) {
        showToast(e.getMessage());
    }

    public static void showLongToast(int resId) {
        showLongToast(BaseApp.getInstance().getString(resId));
    }

    public static void showLongToast(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private static void show(String msg, int duration) {
        Toast.makeText(BaseApp.getInstance(), msg, duration).show();
    }
}
