/*
 * Builds VoiceRecordPresenter instances for dependency injection. Each get() takes the current
 * VoiceRecordActivity from the provider and passes it to a new presenter. The static create only
 * wraps the provider, and no presenter is kept or shared between calls.
 */
package com.galdelin.factory.mvp.presenter;

import com.galdelin.factory.ui.activity.VoiceRecordActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VoiceRecordPresenter_Factory implements Factory<VoiceRecordPresenter> {
  private final Provider<VoiceRecordActivity> voiceRecordActivityProvider;

  public VoiceRecordPresenter_Factory(Provider<VoiceRecordActivity> voiceRecordActivityProvider) {
    this.voiceRecordActivityProvider = voiceRecordActivityProvider;
  }

  @Override
  public VoiceRecordPresenter get() {
    return new VoiceRecordPresenter(voiceRecordActivityProvider.get());
  }

  public static Factory<VoiceRecordPresenter> create(
      Provider<VoiceRecordActivity> voiceRecordActivityProvider) {
    return new VoiceRecordPresenter_Factory(voiceRecordActivityProvider);
  }
}
