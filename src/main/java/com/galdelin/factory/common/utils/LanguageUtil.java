package com.galdelin.factory.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * The phone's language, for pages that ask for it.
 */
public class LanguageUtil {

    private static LanguageUtil instance;

    /**
     * Made once at app start; the language is read from the system's configuration each time.
     */
    public static void init(Context context) {
        instance = new LanguageUtil();
    }

    public static LanguageUtil getInstance() {
        return instance;
    }

    /**
     * Language code of the system locale (not the app's), e.g. "zh" or "en".
     */
    public String getSystemLanguage() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            locale = Resources.getSystem().getConfiguration().locale;
        }
        return locale.getLanguage();
    }
}
