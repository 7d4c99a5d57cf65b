/*
 * Wraps a VoiceRecordModule as a Dagger Factory so a Provider can ask it for the
 * VoiceRecordActivity; get checks the module's result for null, while the static proxy returns it
 * without that check.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.VoiceRecordActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VoiceRecordModule_ProvideVoiceRecordActivityFactory 
    implements Factory<VoiceRecordActivity> {
    private final VoiceRecordModule module;

    public VoiceRecordModule_ProvideVoiceRecordActivityFactory(
        VoiceRecordModule module) {
        this.module = module;
    }

    @Override
    public VoiceRecordActivity get() {
        // A null from the module throws NullPointerException carrying this message, so injected
        // code never receives null through this path.
        return Preconditions.checkNotNull(
            module.provideVoiceRecordActivity(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<VoiceRecordActivity> create(VoiceRecordModule module) {
        return new VoiceRecordModule_ProvideVoiceRecordActivityFactory(module);
    }

    public static VoiceRecordActivity proxyProvideVoiceRecordActivity(
        VoiceRecordModule instance) {
        return instance.provideVoiceRecordActivity();
    }
}
