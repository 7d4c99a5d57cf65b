/*
 * Dagger module binding VoiceRecordActivity to the instance given at construction, so every
 * injection point receives that activity.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.VoiceRecordActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class VoiceRecordModule {

    private VoiceRecordActivity voiceRecordActivity;

    public VoiceRecordModule(VoiceRecordActivity voiceRecordActivity){
        // Stored as given; a null stored here only shows up when the factory's get rejects it.
        this.voiceRecordActivity=voiceRecordActivity;
    }

    /**
     * Supplies the VoiceRecordActivity held here, the same instance each time.
     */
    @Provides
    VoiceRecordActivity provideVoiceRecordActivity(){
        return voiceRecordActivity;
    }
}
