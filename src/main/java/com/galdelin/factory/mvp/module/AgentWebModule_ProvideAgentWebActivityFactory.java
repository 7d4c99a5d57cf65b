/*
 * Wraps an AgentWebModule as a Dagger Factory so a Provider can ask it for the AgentWebActivity;
 * get checks the module's result for null, while the static proxy returns it unchecked.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.AgentWebActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AgentWebModule_ProvideAgentWebActivityFactory 
    implements Factory<AgentWebActivity> {
    private final AgentWebModule module;

    public AgentWebModule_ProvideAgentWebActivityFactory(AgentWebModule module) {
        this.module = module;
    }

    @Override
    public AgentWebActivity get() {
        // A null from the module throws NullPointerException with this message instead of reaching
        // the injected code.
        return Preconditions.checkNotNull(
            module.provideAgentWebActivity(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AgentWebActivity> create(AgentWebModule module) {
        return new AgentWebModule_ProvideAgentWebActivityFactory(module);
    }

    public static AgentWebActivity proxyProvideAgentWebActivity(AgentWebModule instance) {
        return instance.provideAgentWebActivity();
    }
}
