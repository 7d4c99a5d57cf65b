package com.galdelin.factory.common.view.statusview;

import android.content.Context;

/**
 * Holds the app-wide layouts of the empty, loading and error page states, set once when the
 * application starts.
 */
public class MyPageManager {

    private static Context appContext;
    private static int emptyLayoutId;
    private static int loadingLayoutId;
    private static int errorLayoutId;

    public static void initWhenAppOnCreate(Context context, int emptyLayout, int loadingLayout, int errorLayout) {
        appContext = context.getApplicationContext();
        emptyLayoutId = emptyLayout;
        loadingLayoutId = loadingLayout;
        errorLayoutId = errorLayout;
    }
}
