/*
 * Declares an injection component using LoginModule whose inject method supplies a LoginActivity's
 * dependencies.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.LoginModule;
import com.galdelin.factory.ui.activity.LoginActivity;

import dagger.Component;

@Component(modules = {LoginModule.class})
public interface LoginComponeent {
    void inject(LoginActivity loginActivity);
}
