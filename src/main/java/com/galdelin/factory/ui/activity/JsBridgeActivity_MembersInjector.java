/*
 * A Dagger members injector for JsBridgeActivity. create() wraps the provider, and both
 * injectMembers() and the static injectJsBridgePresenter() call the provider's get() on every use
 * and store the result in the activity's jsBridgePresenter field.
 */
package com.galdelin.factory.ui.activity;

import com.galdelin.factory.mvp.presenter.JsBridgePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills JsBridgeActivity's injected jsBridgePresenter field from the given provider.
 */
public final class JsBridgeActivity_MembersInjector implements MembersInjector<JsBridgeActivity> {
  private final Provider<JsBridgePresenter> jsBridgePresenterProvider;

  public JsBridgeActivity_MembersInjector(Provider<JsBridgePresenter> jsBridgePresenterProvider) {
    this.jsBridgePresenterProvider = jsBridgePresenterProvider;
  }

  public static MembersInjector<JsBridgeActivity> create(Provider<JsBridgePresenter> jsBridgePresenterProvider) {
    return new JsBridgeActivity_MembersInjector(jsBridgePresenterProvider);
  }

  @Override
  public void injectMembers(JsBridgeActivity instance) {
    // A null activity is rejected with this message before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.jsBridgePresenter = jsBridgePresenterProvider.get();
  }

  /**
   * Has no null check, so a null instance still fails with a NullPointerException, but without the
   * message above.
   */
  public static void injectJsBridgePresenter(
      JsBridgeActivity instance, Provider<JsBridgePresenter> jsBridgePresenterProvider) {
    instance.jsBridgePresenter = jsBridgePresenterProvider.get();
  }
}
