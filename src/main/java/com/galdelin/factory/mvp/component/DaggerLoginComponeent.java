/*
 * Links LoginActivity to a LoginPresenter through a chain of providers. Call builder, loginModule,
 * build, then inject. initialize derives an activity provider from LoginModule, a presenter
 * provider from that, and the injector that inject delegates to.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.LoginModule;
import com.galdelin.factory.mvp.module.LoginModule_ProvideLoginActivityFactory;
import com.galdelin.factory.mvp.presenter.LoginPresenter;
import com.galdelin.factory.mvp.presenter.LoginPresenter_Factory;
import com.galdelin.factory.ui.activity.LoginActivity;
import com.galdelin.factory.ui.activity.LoginActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerLoginComponeent implements LoginComponeent {
  private Provider<LoginActivity> provideLoginActivityProvider;

  private Provider<LoginPresenter> loginPresenterProvider;

  /**
   * Set once in initialize and reused by every inject call on this component.
   */
  private MembersInjector<LoginActivity> loginActivityMembersInjector;

  private DaggerLoginComponeent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Steps run top to bottom because each factory takes the provider assigned in the previous step.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideLoginActivityProvider =
        LoginModule_ProvideLoginActivityFactory.create(builder.loginModule);

    this.loginPresenterProvider = LoginPresenter_Factory.create(provideLoginActivityProvider);

    this.loginActivityMembersInjector = LoginActivity_MembersInjector.create(loginPresenterProvider);
  }

  @Override
  public void inject(LoginActivity loginActivity) {
    loginActivityMembersInjector.injectMembers(loginActivity);
  }

  public static final class Builder {
    private LoginModule loginModule;

    private Builder() {}

    public LoginComponeent build() {
      // An unset module makes build throw IllegalStateException rather than return a half-built
      // component.
      if (loginModule == null) {
        throw new IllegalStateException(LoginModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerLoginComponeent(this);
    }

    public Builder loginModule(LoginModule loginModule) {
      // Null is refused immediately with NullPointerException, and the builder is returned so
      // calls can chain.
      this.loginModule = Preconditions.checkNotNull(loginModule);
      return this;
    }
  }
}
