/*
 * Wraps a JsbridgeModule as a Dagger Factory so a Provider can ask it for the JsBridgeActivity;
 * get checks the module's result for null, while the static proxy returns it unchecked.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.JsBridgeActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JsbridgeModule_ProvidejsBridgeActivityFactory 
    implements Factory<JsBridgeActivity> {
    private final JsbridgeModule module;

    public JsbridgeModule_ProvidejsBridgeActivityFactory(JsbridgeModule module) {
        this.module = module;
    }

    @Override
    public JsBridgeActivity get() {
        // A null from the module throws NullPointerException with this message instead of reaching
        // the injected code.
        return Preconditions.checkNotNull(
            module.providejsBridgeActivity(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<JsBridgeActivity> create(JsbridgeModule module) {
        return new JsbridgeModule_ProvidejsBridgeActivityFactory(module);
    }

    public static JsBridgeActivity proxyProvidejsBridgeActivity(
        JsbridgeModule instance) {
        return instance.providejsBridgeActivity();
    }
}
