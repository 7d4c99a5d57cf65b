/*
 * Builds LaunchPresenter instances for dependency injection. Each get() takes the current
 * LaunchActivity from the provider and passes it to a new presenter. No presenter is kept or
 * shared between calls.
 */
package com.galdelin.factory.mvp.presenter;

import com.galdelin.factory.LaunchActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LaunchPresenter_Factory implements Factory<LaunchPresenter> {
  private final Provider<LaunchActivity> launchActivityProvider;

  public LaunchPresenter_Factory(Provider<LaunchActivity> launchActivityProvider) {
    this.launchActivityProvider = launchActivityProvider;
  }

  @Override
  public LaunchPresenter get() {
    return new LaunchPresenter(launchActivityProvider.get());
  }

  public static Factory<LaunchPresenter> create(Provider<LaunchActivity> launchActivityProvider) {
    return new LaunchPresenter_Factory(launchActivityProvider);
  }
}
