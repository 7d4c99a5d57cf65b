package com.galdelin.factory.common.net;

import android.content.pm.PackageManager;

/**
 * Holder of the application's PackageManager, made once by GaldeLinApplication.getSafePackageManager().
 */
public class ThreadSafePackageManager {

    private final PackageManager packageManager;

    public ThreadSafePackageManager(PackageManager packageManager) {
        this.packageManager = packageManager;
    }
}
