/*
 * Dagger module that hands out the QRCodeActivity given to its constructor to whatever injects it.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.QRCodeActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class QRCodeModule {

    private QRCodeActivity activity;

    public QRCodeModule(QRCodeActivity activity){
        this.activity=activity;
    }

    @Provides
    QRCodeActivity provideQRCodeActivity(){
        return activity;
    }
}
