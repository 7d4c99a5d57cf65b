/*
 * Looks up a device by a scanned code and passes the matches to the QR code screen.
 * requestCodeDeviceData posts a device-list query with the scanned string as deviceId. The
 * handler, built on first use, parses the response into a list of DeviceEntity and hands it to
 * activity.jumpCode.
 */
package com.galdelin.factory.mvp.presenter;

import com.google.gson.reflect.TypeToken;
import com.galdelin.factory.common.net.BaseStringCallback;
import com.galdelin.factory.common.net.RequestClient;
import com.galdelin.factory.common.net.RequestParamsEpty;
import com.galdelin.factory.common.utils.GsonUtil;
import com.galdelin.factory.entity.DeviceEntity;
import com.galdelin.factory.ui.activity.QRCodeActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;

public class QRCodePresenter {
    /**
     * Created on the first lookup and reused for later scans.
     */
    private BaseStringCallback codeCallback;
    private QRCodeActivity activity;
    @Inject
    public QRCodePresenter(QRCodeActivity activity) {
        this.activity = activity;
    }

    public void requestCodeDeviceData(String codeStr) {
        if (codeCallback == null)
            initCodeCallback();

        RequestParamsEpty params = new RequestParamsEpty();
        // Only deviceId carries the scanned value. The other filters are sent empty, with
        // checkAlarm false, and the paging asks for page 1 with size 20.
        params.put("checkAlarm", false);
        params.put("deviceCategoryId", "");
        params.put("regionId", "");
        params.put("onlineStatus", "");
        params.put("deviceCode", "");
        params.put("deviceId", codeStr);
        params.put("deviceName", "");
        params.put("page", 1);
        params.put("size", 20);
        RequestClient.postJson("saas-aba-base/api/device-infos/device-list", params, "A0003", codeCallback);
    }

    private void initCodeCallback() {
        codeCallback = new BaseStringCallback() {
            @Override
            public void onMResponse(String response, int id, HashMap extraValue) {
                // A parse failure is printed and jumpCode is not reached. An exception thrown by
                // jumpCode is caught and printed the same way.
                try {
                    Type type = new TypeToken<List<DeviceEntity>>(){}.getType();
                    List<DeviceEntity> deviceEntities = GsonUtil.json2List(response,type);
                    activity.jumpCode(deviceEntities);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extraValue) {

            }

            @Override
            public void onMOtherResponse(String response, int id, HashMap extraValue) {

            }
        };
    }


}
