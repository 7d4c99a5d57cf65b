/*
 * Builds LoginPresenter instances for dependency injection. Each get() takes the current
 * LoginActivity from the provider and passes it to a new presenter. No presenter is kept or shared
 * between calls.
 */
package com.galdelin.factory.mvp.presenter;

import com.galdelin.factory.ui.activity.LoginActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
  private final Provider<LoginActivity> loginActivityProvider;

  public LoginPresenter_Factory(Provider<LoginActivity> loginActivityProvider) {
    this.loginActivityProvider = loginActivityProvider;
  }

  @Override
  public LoginPresenter get() {
    return new LoginPresenter(loginActivityProvider.get());
  }

  public static Factory<LoginPresenter> create(Provider<LoginActivity> loginActivityProvider) {
    return new LoginPresenter_Factory(loginActivityProvider);
  }
}
