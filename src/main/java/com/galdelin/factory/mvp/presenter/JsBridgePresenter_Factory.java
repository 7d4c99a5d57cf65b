/*
 * Builds a new JsBridgePresenter on each get call, taking the activity from the supplied Provider
 * at that moment; create is the static way to wrap a Provider.
 */
package com.galdelin.factory.mvp.presenter;

import com.galdelin.factory.ui.activity.JsBridgeActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class JsBridgePresenter_Factory 
    implements Factory<JsBridgePresenter> {
    private final Provider<JsBridgeActivity> jsBridgeActivityProvider;

    public JsBridgePresenter_Factory(
        Provider<JsBridgeActivity> jsBridgeActivityProvider) {
        this.jsBridgeActivityProvider = jsBridgeActivityProvider;
    }

    @Override
    public JsBridgePresenter get() {
        // Nothing is cached, so two calls give two presenters, each building its own callbacks
        // lazily.
        return new JsBridgePresenter(jsBridgeActivityProvider.get());
    }

    public static Factory<JsBridgePresenter> create(
        Provider<JsBridgeActivity> jsBridgeActivityProvider) {
        return new JsBridgePresenter_Factory(jsBridgeActivityProvider);
    }
}
