/*
 * Dagger module that hands out the one LoginActivity given to its constructor to whatever injects
 * it.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.LoginActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class LoginModule {

    private LoginActivity loginActivity;

    public LoginModule(LoginActivity loginActivity){
        this.loginActivity=loginActivity;
    }

    @Provides
    LoginActivity provideLoginActivity(){
        return loginActivity;
    }
}
