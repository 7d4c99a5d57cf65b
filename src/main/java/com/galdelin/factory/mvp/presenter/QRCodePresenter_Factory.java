/*
 * Builds QRCodePresenter instances for dependency injection. Each get() takes the current
 * QRCodeActivity from the provider and passes it to a new presenter. No presenter is kept or
 * shared between calls.
 */
package com.galdelin.factory.mvp.presenter;

import com.galdelin.factory.ui.activity.QRCodeActivity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QRCodePresenter_Factory implements Factory<QRCodePresenter> {
  private final Provider<QRCodeActivity> activityProvider;

  public QRCodePresenter_Factory(Provider<QRCodeActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public QRCodePresenter get() {
    return new QRCodePresenter(activityProvider.get());
  }

  public static Factory<QRCodePresenter> create(Provider<QRCodeActivity> activityProvider) {
    return new QRCodePresenter_Factory(activityProvider);
  }
}
