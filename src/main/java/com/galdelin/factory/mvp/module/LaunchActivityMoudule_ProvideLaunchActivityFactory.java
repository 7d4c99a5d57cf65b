/*
 * Wraps a LaunchActivityMoudule as a Dagger Factory so a Provider can ask it for the
 * LaunchActivity; get checks the module's result for null, while the static proxy returns it
 * unchecked.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.LaunchActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LaunchActivityMoudule_ProvideLaunchActivityFactory 
    implements Factory<LaunchActivity> {
    private final LaunchActivityMoudule module;

    public LaunchActivityMoudule_ProvideLaunchActivityFactory(
        LaunchActivityMoudule module) {
        this.module = module;
    }

    @Override
    public LaunchActivity get() {
        // A null from the module throws NullPointerException with this message instead of reaching
        // the injected code.
        return Preconditions.checkNotNull(
            module.provideLaunchActivity(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LaunchActivity> create(LaunchActivityMoudule module) {
        return new LaunchActivityMoudule_ProvideLaunchActivityFactory(module);
    }

    public static LaunchActivity proxyProvideLaunchActivity(
        LaunchActivityMoudule instance) {
        return instance.provideLaunchActivity();
    }
}
