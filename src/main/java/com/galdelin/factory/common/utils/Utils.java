package com.galdelin.factory.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

/**
 * Facts about the phone, read once at start by init and handed to pages (WebActivity's
 * getPhoneInfo).
 */
public class Utils {

    /** Settings.Secure.ANDROID_ID. */
    public static String uid = "";
    public static String manufacturer = "";
    /** The model, Build.MODEL. */
    public static String device = "";
    public static String imei = "";
    /** The Wi-Fi MAC address, "" when it cannot be read. */
    public static String mac = "";
    public static String version_release = "";
    /** Screen size in pixels, "width*height". */
    public static String screen = "";

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static void init(Context context) {
        Context app = context.getApplicationContext();
        String androidId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        uid = androidId == null ? "" : androidId;
        manufacturer = Build.MANUFACTURER;
        device = Build.MODEL;
        imei = DeviceUtil.getIMEI(app);
        version_release = Build.VERSION.RELEASE;
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        screen = metrics.widthPixels + "*" + metrics.heightPixels;
        try {
            WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            mac = info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            mac = "";
        }
    }
}
