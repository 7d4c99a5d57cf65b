/*
 * Assembles what a JsBridgeActivity needs injected. Callers go builder, jsbridgeModule, build,
 * then inject. initialize links a JsBridgeActivity provider from the module to a JsBridgePresenter
 * provider and hands that to the activity's members injector, which inject calls with the activity
 * passed in.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.JsbridgeModule;
import com.galdelin.factory.mvp.module.JsbridgeModule_ProvidejsBridgeActivityFactory;
import com.galdelin.factory.mvp.presenter.JsBridgePresenter;
import com.galdelin.factory.mvp.presenter.JsBridgePresenter_Factory;
import com.galdelin.factory.ui.activity.JsBridgeActivity;
import com.galdelin.factory.ui.activity.JsBridgeActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerJsbridgeComponent implements JsbridgeComponent {
  private Provider<JsBridgeActivity> providejsBridgeActivityProvider;

  private Provider<JsBridgePresenter> jsBridgePresenterProvider;

  private MembersInjector<JsBridgeActivity> jsBridgeActivityMembersInjector;

  private DaggerJsbridgeComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The presenter provider is built from the activity provider and the injector from the presenter
   * provider, so moving a line up would pass a field that is still null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.providejsBridgeActivityProvider =
        JsbridgeModule_ProvidejsBridgeActivityFactory.create(builder.jsbridgeModule);

    this.jsBridgePresenterProvider =
        JsBridgePresenter_Factory.create(providejsBridgeActivityProvider);

    this.jsBridgeActivityMembersInjector =
        JsBridgeActivity_MembersInjector.create(jsBridgePresenterProvider);
  }

  @Override
  public void inject(JsBridgeActivity activity) {
    jsBridgeActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private JsbridgeModule jsbridgeModule;

    private Builder() {}

    public JsbridgeComponent build() {
      // Throws IllegalStateException if no module was supplied, so a component never exists
      // without one.
      if (jsbridgeModule == null) {
        throw new IllegalStateException(JsbridgeModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerJsbridgeComponent(this);
    }

    public Builder jsbridgeModule(JsbridgeModule jsbridgeModule) {
      // A null module is rejected here with NullPointerException instead of at build time.
      this.jsbridgeModule = Preconditions.checkNotNull(jsbridgeModule);
      return this;
    }
  }
}
