/*
 * A Dagger members injector. create() wraps the provider, and both injectMembers() and the static
 * injectAgentWebPresenter() ask the provider for a presenter on every call and store it in the
 * activity's field.
 */
package com.galdelin.factory.ui.activity;

import com.galdelin.factory.mvp.presenter.AgentWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills AgentWebActivity's injected agentWebPresenter field from the given provider.
 */
public final class AgentWebActivity_MembersInjector implements MembersInjector<AgentWebActivity> {
  private final Provider<AgentWebPresenter> agentWebPresenterProvider;

  public AgentWebActivity_MembersInjector(Provider<AgentWebPresenter> agentWebPresenterProvider) {
    this.agentWebPresenterProvider = agentWebPresenterProvider;
  }

  public static MembersInjector<AgentWebActivity> create(Provider<AgentWebPresenter> agentWebPresenterProvider) {
    return new AgentWebActivity_MembersInjector(agentWebPresenterProvider);
  }

  @Override
  public void injectMembers(AgentWebActivity instance) {
    // A null activity is rejected with this message before the provider is asked for anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.agentWebPresenter = agentWebPresenterProvider.get();
  }

  /**
   * Skips the null check of injectMembers(), so a null instance still ends in a
   * NullPointerException, but without that message.
   */
  public static void injectAgentWebPresenter(
      AgentWebActivity instance, Provider<AgentWebPresenter> agentWebPresenterProvider) {
    instance.agentWebPresenter = agentWebPresenterProvider.get();
  }
}
