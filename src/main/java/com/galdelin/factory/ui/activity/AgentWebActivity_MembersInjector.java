package com.galdelin.factory.ui.activity;

import com.galdelin.factory.mvp.presenter.AgentWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills AgentWebActivity's injected jsBridgePresenter field from the given provider.
 */
public final class AgentWebActivity_MembersInjector implements MembersInjector<AgentWebActivity> {
  private final Provider<AgentWebPresenter> jsBridgePresenterProvider;

  public AgentWebActivity_MembersInjector(Provider<AgentWebPresenter> jsBridgePresenterProvider) {
    this.jsBridgePresenterProvider = jsBridgePresenterProvider;
  }

  public static MembersInjector<AgentWebActivity> create(Provider<AgentWebPresenter> jsBridgePresenterProvider) {
    return new AgentWebActivity_MembersInjector(jsBridgePresenterProvider);
  }

  @Override
  public void injectMembers(AgentWebActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.jsBridgePresenter = jsBridgePresenterProvider.get();
  }

  public static void injectJsBridgePresenter(
      AgentWebActivity instance, Provider<AgentWebPresenter> jsBridgePresenterProvider) {
    instance.jsBridgePresenter = jsBridgePresenterProvider.get();
  }
}
