package com.galdelin.factory;

import com.squareup.leakcanary.internal.LeakCanaryInternals;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * Robolectric runs the app's own GaldeLinApplication through this class (it picks up
 * "Test" + the application's name). LeakCanary allows one install per JVM while Robolectric
 * makes a new Application for every test, so its installed watcher is forgotten after each test.
 */
public class TestGaldeLinApplication extends GaldeLinApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        LeakCanaryInternals.installedRefWatcher = null;
    }
}
