/*
 * Builds a new AgentWebPresenter on each get call, taking the activity from the supplied Provider
 * at that moment; create is the static way to wrap a Provider.
 */
package com.galdelin.factory.mvp.presenter;

import com.galdelin.factory.ui.activity.AgentWebActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AgentWebPresenter_Factory 
    implements Factory<AgentWebPresenter> {
    private final Provider<AgentWebActivity> agentWebActivityProvider;

    public AgentWebPresenter_Factory(
        Provider<AgentWebActivity> agentWebActivityProvider) {
        this.agentWebActivityProvider = agentWebActivityProvider;
    }

    @Override
    public AgentWebPresenter get() {
        // Nothing is cached, so two calls give two presenters, each building its own callbacks
        // lazily.
        return new AgentWebPresenter(agentWebActivityProvider.get());
    }

    public static Factory<AgentWebPresenter> create(
        Provider<AgentWebActivity> agentWebActivityProvider) {
        return new AgentWebPresenter_Factory(agentWebActivityProvider);
    }
}
