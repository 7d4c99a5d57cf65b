/*
 * Declares an injection component using QRCodeModule, and calling inject supplies a
 * QRCodeActivity's dependencies.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.QRCodeModule;
import com.galdelin.factory.ui.activity.QRCodeActivity;

import dagger.Component;

@Component(modules = {QRCodeModule.class})
public interface QRCodeComponent {
    void inject(QRCodeActivity activity);
}
