/*
 * Provides QRCodeActivity with a QRCodePresenter. The Builder accepts a QRCodeModule, and build
 * refuses to run without it. initialize wires the module to an activity provider, then a presenter
 * provider, then a members injector. inject hands each activity to that injector.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.QRCodeModule;
import com.galdelin.factory.mvp.module.QRCodeModule_ProvideQRCodeActivityFactory;
import com.galdelin.factory.mvp.presenter.QRCodePresenter;
import com.galdelin.factory.mvp.presenter.QRCodePresenter_Factory;
import com.galdelin.factory.ui.activity.QRCodeActivity;
import com.galdelin.factory.ui.activity.QRCodeActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerQRCodeComponent implements QRCodeComponent {
  private Provider<QRCodeActivity> provideQRCodeActivityProvider;

  private Provider<QRCodePresenter> qRCodePresenterProvider;

  /**
   * Created once per component in initialize and shared by every inject call.
   */
  private MembersInjector<QRCodeActivity> qRCodeActivityMembersInjector;

  private DaggerQRCodeComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The presenter provider needs the activity provider and the injector needs the presenter
   * provider, so this order cannot change.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideQRCodeActivityProvider =
        QRCodeModule_ProvideQRCodeActivityFactory.create(builder.qRCodeModule);

    this.qRCodePresenterProvider = QRCodePresenter_Factory.create(provideQRCodeActivityProvider);

    this.qRCodeActivityMembersInjector =
        QRCodeActivity_MembersInjector.create(qRCodePresenterProvider);
  }

  @Override
  public void inject(QRCodeActivity activity) {
    qRCodeActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private QRCodeModule qRCodeModule;

    private Builder() {}

    public QRCodeComponent build() {
      // Throws IllegalStateException naming the module class when qRCodeModule was not called.
      if (qRCodeModule == null) {
        throw new IllegalStateException(QRCodeModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerQRCodeComponent(this);
    }

    public Builder qRCodeModule(QRCodeModule qRCodeModule) {
      // Rejects null with NullPointerException and returns this so setup reads as one chain.
      this.qRCodeModule = Preconditions.checkNotNull(qRCodeModule);
      return this;
    }
  }
}
