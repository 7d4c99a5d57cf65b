/*
 * Declares an injection component built from LaunchActivityMoudule that supplies a
 * LaunchActivity's dependencies through inject.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.LaunchActivity;
import com.galdelin.factory.mvp.module.LaunchActivityMoudule;

import dagger.Component;

@Component(modules = {LaunchActivityMoudule.class})
public interface LaunchActivityComponent {
    void inject(LaunchActivity launchActivity);
}
