package com.galdelin.factory.common.utils;

import java.util.Locale;

public class AppDateMgr {

    /**
     * Seconds as minutes and seconds, "mm:ss": 65 gives "01:05".
     */
    public static String second2MD(int seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
