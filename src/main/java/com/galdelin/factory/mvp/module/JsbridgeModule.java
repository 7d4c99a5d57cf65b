/*
 * Dagger module that hands out the one JsBridgeActivity given to its constructor, so injected code
 * gets that same activity.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.JsBridgeActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class JsbridgeModule {

    private JsBridgeActivity jsBridgeActivity;

    public JsbridgeModule(JsBridgeActivity activity){
        this.jsBridgeActivity=activity;
    }

    @Provides
    JsBridgeActivity providejsBridgeActivity(){
        return jsBridgeActivity;
    }
}
