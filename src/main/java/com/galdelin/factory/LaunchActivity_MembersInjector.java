/*
 * Sets LaunchActivity's launchPresenter from a provider, either through injectMembers, which
 * rejects a null activity with NullPointerException, or through the static injectLaunchPresenter,
 * which has no null check. Each call takes a new get() from the provider.
 */
package com.galdelin.factory;

import com.galdelin.factory.mvp.presenter.LaunchPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LaunchActivity_MembersInjector implements MembersInjector<LaunchActivity> {
  private final Provider<LaunchPresenter> launchPresenterProvider;

  public LaunchActivity_MembersInjector(Provider<LaunchPresenter> launchPresenterProvider) {
    this.launchPresenterProvider = launchPresenterProvider;
  }

  public static MembersInjector<LaunchActivity> create(Provider<LaunchPresenter> launchPresenterProvider) {
    return new LaunchActivity_MembersInjector(launchPresenterProvider);
  }

  @Override
  public void injectMembers(LaunchActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.launchPresenter = launchPresenterProvider.get();
  }

  public static void injectLaunchPresenter(LaunchActivity instance, Provider<LaunchPresenter> launchPresenterProvider) {
    instance.launchPresenter = launchPresenterProvider.get();
  }
}
