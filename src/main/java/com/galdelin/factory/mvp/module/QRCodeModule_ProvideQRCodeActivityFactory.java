/*
 * Wraps a QRCodeModule as a Dagger Factory so a Provider can ask it for the QRCodeActivity; get
 * checks the result for null, while the static proxy returns it unchecked.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.QRCodeActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class QRCodeModule_ProvideQRCodeActivityFactory 
    implements Factory<QRCodeActivity> {
    private final QRCodeModule module;

    public QRCodeModule_ProvideQRCodeActivityFactory(QRCodeModule module) {
        this.module = module;
    }

    @Override
    public QRCodeActivity get() {
        // A null from the module throws NullPointerException with this message instead of being
        // injected.
        return Preconditions.checkNotNull(
            module.provideQRCodeActivity(), 
            "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<QRCodeActivity> create(QRCodeModule module) {
        return new QRCodeModule_ProvideQRCodeActivityFactory(module);
    }

    public static QRCodeActivity proxyProvideQRCodeActivity(
        QRCodeModule instance) {
        return instance.provideQRCodeActivity();
    }
}
