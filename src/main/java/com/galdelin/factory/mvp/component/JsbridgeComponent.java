/*
 * Declares an injection component configured by JsbridgeModule whose inject fills a
 * JsBridgeActivity's dependencies.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.JsbridgeModule;
import com.galdelin.factory.ui.activity.JsBridgeActivity;

import dagger.Component;

@Component(modules = {JsbridgeModule.class})
public interface JsbridgeComponent {
    void inject(JsBridgeActivity activity);
}
