/*
 * Dagger module that hands out the one LaunchActivity given to its constructor, so injected code
 * gets that same activity.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.LaunchActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class LaunchActivityMoudule {

    private LaunchActivity launchActivity;

    public LaunchActivityMoudule(LaunchActivity launchActivity){
        this.launchActivity=launchActivity;
    }

    @Provides
    LaunchActivity provideLaunchActivity(){
        return launchActivity;
    }
}
