/*
 * Forwards each log level to android.util.Log, but only when a flag fixed at class load from the
 * build type is set.
 */
package com.galdelin.factory.common.utils;

import android.util.Log;

import com.galdelin.factory.BuildConfig;

/**
 * android.util.Log, written only in debug builds.
 */
public class LogUtil {

    /**
     * Read once. In release builds every call is skipped, though callers still build their message
     * strings.
     */
    private static final boolean ENABLED = BuildConfig.DEBUG;

    public static void d(String tag, String msg) {
        if (ENABLED) Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (ENABLED) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (ENABLED) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (ENABLED) Log.e(tag, msg);
    }
}
