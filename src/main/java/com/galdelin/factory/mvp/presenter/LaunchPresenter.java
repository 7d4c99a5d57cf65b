/*
 * Asks the server whether a newer build of the app exists and tells the launch screen what to do
 * next. checkAppUpdate sends the installed package name and version name. A parsed AppUpdateEntity
 * goes to launchActivity.checkAppUpdate. Every other callback path ends in
 * launchActivity.openNewActivity.
 */
package com.galdelin.factory.mvp.presenter;

import com.galdelin.factory.LaunchActivity;
import com.galdelin.factory.common.net.BaseStringCallback;
import com.galdelin.factory.common.net.RequestClient;
import com.galdelin.factory.common.net.RequestParamsEpty;
import com.galdelin.factory.common.utils.AppUtil;
import com.galdelin.factory.common.utils.GsonUtil;
import com.galdelin.factory.entity.AppUpdateEntity;

import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.Call;

public class LaunchPresenter {

    /**
     * The launch screen supplies the Context for the package and version lookups and also receives
     * the result.
     */
    private LaunchActivity launchActivity;

    @Inject
    public LaunchPresenter(LaunchActivity launchActivity) {
        this.launchActivity = launchActivity;
    }

    public void checkAppUpdate(){
        RequestParamsEpty params = new RequestParamsEpty();
        // The package name is sent as the appKey. It is also the package whose version name is
        // read on the next line.
        String appKey = AppUtil.getAppPackageName(launchActivity);
        String versionName = AppUtil.getAppVersionName(launchActivity, appKey);
        params.put("versionNumber", versionName);
        params.put("systemType", "0");  //    0代表android
        params.put("appKey", appKey);
        // An error or non-success response goes straight to openNewActivity, and so does a body
        // that cannot be parsed, once the exception is printed.
        BaseStringCallback callback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int id, HashMap extraValue) {
                try {
                    // An exception thrown by launchActivity.checkAppUpdate is caught by the same
                    // block, so it also ends in openNewActivity.
                    AppUpdateEntity appUpdateEntity = GsonUtil.json2Bean(response, AppUpdateEntity.class);
                    launchActivity.checkAppUpdate(appUpdateEntity);
                } catch (Exception e) {
                    e.printStackTrace();
                    launchActivity.openNewActivity();
                }
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extraValue) {
                launchActivity.openNewActivity();
            }

            @Override
            public void onMOtherResponse(String response, int id, HashMap extraValue) {
                launchActivity.openNewActivity();
            }
        };
        callback.setErrorMsg(null);
        RequestClient.getRequest("app/appUpdate/isUpdate",params,callback,2000l);
    }


}
