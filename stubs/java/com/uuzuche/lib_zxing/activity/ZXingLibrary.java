// Stand-in: replaces com.uuzuche.lib_zxing.activity.ZXingLibrary (lib_zxing). initDisplayOpinion
// records the screen size in pixels; CaptureFragment picks the camera preview size nearest to it.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ZXingLibrary {

    static int screenWidthPx;
    static int screenHeightPx;

    public static void initDisplayOpinion(Context context) {
        if (context == null) {
            return;
        }
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidthPx = dm.widthPixels;
        screenHeightPx = dm.heightPixels;
    }
}
