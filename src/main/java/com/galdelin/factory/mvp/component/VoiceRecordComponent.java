/*
 * Declares an injection component configured with VoiceRecordModule whose inject supplies a
 * VoiceRecordActivity's dependencies.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.VoiceRecordModule;
import com.galdelin.factory.ui.activity.VoiceRecordActivity;

import dagger.Component;

@Component(modules = {VoiceRecordModule.class})
public interface VoiceRecordComponent {
    void inject(VoiceRecordActivity activity);
}
