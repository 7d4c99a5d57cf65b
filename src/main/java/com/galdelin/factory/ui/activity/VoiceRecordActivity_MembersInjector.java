/*
 * Sets the activity's presenter field from a Provider, either through injectMembers, which first
 * rejects a null activity with NullPointerException, or through the static injectPresenter, which
 * has no null check.
 */
package com.galdelin.factory.ui.activity;

import com.galdelin.factory.mvp.presenter.VoiceRecordPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoiceRecordActivity_MembersInjector
    implements MembersInjector<VoiceRecordActivity> {
  private final Provider<VoiceRecordPresenter> presenterProvider;

  public VoiceRecordActivity_MembersInjector(Provider<VoiceRecordPresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<VoiceRecordActivity> create(
      Provider<VoiceRecordPresenter> presenterProvider) {
    return new VoiceRecordActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(VoiceRecordActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each call takes a value from the provider; whether it is a new presenter depends on the
    // provider's scope.
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      VoiceRecordActivity instance, Provider<VoiceRecordPresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
