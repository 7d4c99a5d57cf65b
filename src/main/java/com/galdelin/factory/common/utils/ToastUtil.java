package com.galdelin.factory.common.utils;

import android.widget.Toast;

import com.galdelin.factory.GaldeLinApplication;

/**
 * Toasts on the application context, so they outlive the screen that showed them.
 */
public class ToastUtil {

    public static void shortToast(String msg) {
        Toast.makeText(GaldeLinApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void longToast(String msg) {
        Toast.makeText(GaldeLinApplication.getInstance(), msg, Toast.LENGTH_LONG).show();
    }

    public static void longToast(int resId) {
        Toast.makeText(GaldeLinApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
    }
}
