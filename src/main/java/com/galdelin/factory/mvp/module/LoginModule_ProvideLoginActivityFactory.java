/*
 * Wraps a LoginModule as a Dagger Factory so a Provider can ask it for the LoginActivity; get
 * checks the result for null, while the static proxy returns it unchecked.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.LoginActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LoginModule_ProvideLoginActivityFactory 
    implements Factory<LoginActivity> {
    private final LoginModule module;

    public LoginModule_ProvideLoginActivityFactory(LoginModule module) {
        this.module = module;
    }

    @Override
    public LoginActivity get() {
        // A null from the module throws NullPointerException with this message instead of being
        // injected.
        return Preconditions.checkNotNull(
            module.provideLoginActivity(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<LoginActivity> create(LoginModule module) {
        return new LoginModule_ProvideLoginActivityFactory(module);
    }

    public static LoginActivity proxyProvideLoginActivity(LoginModule instance) {
        return instance.provideLoginActivity();
    }
}
