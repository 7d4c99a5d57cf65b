/*
 * Sets QRCodeActivity.presenter from a Provider, asking it for a presenter at each injection
 * rather than holding one. injectMembers rejects a null activity with a NullPointerException,
 * while the static injectPresenter assigns directly without that check.
 */
package com.galdelin.factory.ui.activity;

import com.galdelin.factory.mvp.presenter.QRCodePresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QRCodeActivity_MembersInjector implements MembersInjector<QRCodeActivity> {
  private final Provider<QRCodePresenter> presenterProvider;

  public QRCodeActivity_MembersInjector(Provider<QRCodePresenter> presenterProvider) {
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<QRCodeActivity> create(Provider<QRCodePresenter> presenterProvider) {
      return new QRCodeActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(QRCodeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static void injectPresenter(
      QRCodeActivity instance, Provider<QRCodePresenter> presenterProvider) {
    instance.presenter = presenterProvider.get();
  }
}
