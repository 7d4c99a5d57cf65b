/*
 * Supplies LaunchActivity with its LaunchPresenter. The Builder collects a LaunchActivityMoudule,
 * and build checks it and constructs the component. initialize turns the module into a
 * LaunchActivity provider, that into a LaunchPresenter provider, and that into a members injector.
 * inject passes the activity to the injector, which sets the members it handles from the presenter
 * provider.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.LaunchActivity;
import com.galdelin.factory.LaunchActivity_MembersInjector;
import com.galdelin.factory.mvp.module.LaunchActivityMoudule;
import com.galdelin.factory.mvp.module.LaunchActivityMoudule_ProvideLaunchActivityFactory;
import com.galdelin.factory.mvp.presenter.LaunchPresenter;
import com.galdelin.factory.mvp.presenter.LaunchPresenter_Factory;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLaunchActivityComponent implements LaunchActivityComponent {
  private Provider<LaunchActivity> provideLaunchActivityProvider;

  private Provider<LaunchPresenter> launchPresenterProvider;

  private MembersInjector<LaunchActivity> launchActivityMembersInjector;

  private DaggerLaunchActivityComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each provider is built from the field assigned just before it, so these steps keep their
   * order.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideLaunchActivityProvider =
        LaunchActivityMoudule_ProvideLaunchActivityFactory.create(builder.launchActivityMoudule);

    this.launchPresenterProvider = LaunchPresenter_Factory.create(provideLaunchActivityProvider);

    this.launchActivityMembersInjector =
        LaunchActivity_MembersInjector.create(launchPresenterProvider);
  }

  @Override
  public void inject(LaunchActivity launchActivity) {
    launchActivityMembersInjector.injectMembers(launchActivity);
  }

  public static final class Builder {
    private LaunchActivityMoudule launchActivityMoudule;

    private Builder() {}

    public LaunchActivityComponent build() {
      // Without a module set, build throws IllegalStateException with the module's canonical class
      // name.
      if (launchActivityMoudule == null) {
        throw new IllegalStateException(
            LaunchActivityMoudule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLaunchActivityComponent(this);
    }

    public Builder launchActivityMoudule(LaunchActivityMoudule launchActivityMoudule) {
      // checkNotNull throws NullPointerException on null. Otherwise the module is stored and this
      // is returned for chaining.
      this.launchActivityMoudule = Preconditions.checkNotNull(launchActivityMoudule);
      return this;
    }
  }
}
