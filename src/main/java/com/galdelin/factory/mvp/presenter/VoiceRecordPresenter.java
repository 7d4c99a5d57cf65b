/*
 * Sends a password login from the voice record screen. The progress dialog shown by login is
 * dismissed on each of the three callback paths. A body that parses as a LoginEntity leads to the
 * phone number being stored as "username". The handler is built on the first login and reused, and
 * it reads the userTel field set by the latest call.
 */
package com.galdelin.factory.mvp.presenter;

import com.galdelin.factory.common.net.BaseStringCallback;
import com.galdelin.factory.common.net.RequestClient;
import com.galdelin.factory.common.net.RequestParamsEpty;
import com.galdelin.factory.common.utils.GsonUtil;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.entity.LoginEntity;
import com.galdelin.factory.ui.activity.VoiceRecordActivity;

import java.util.HashMap;

import javax.inject.Inject;

import okhttp3.Call;

/**
 * Presenter for VoiceRecordActivity. login posts a username and password login with a captcha
 * code.
 */
public class VoiceRecordPresenter {

    private VoiceRecordActivity voiceRecordActivity;
    String userTel;  //请求登录验证之前request的手机号码
    /**
     * Handler for the login request, created by initStandardLoginCallback on the first login call
     * and reused afterwards.
     */
    BaseStringCallback loginCallback;

    @Inject
    public VoiceRecordPresenter(VoiceRecordActivity voiceRecordActivity){
        this.voiceRecordActivity = voiceRecordActivity;
    }
    /**
     * Besides the caller's values, the request body carries rememberMe as the string "true" and a
     * fixed appName.
     */
    public void login(String mUsername, String mPassword, String captchaCode, String alias) {
        voiceRecordActivity.showProgressDialog();
        if (loginCallback == null)
            initStandardLoginCallback();
        userTel = mUsername;
        RequestParamsEpty params = new RequestParamsEpty();
        params.put("username",mUsername);
        params.put("password",mPassword);
        params.put("captchaCode",captchaCode);
        params.put("clientId",alias);
        params.put("rememberMe","true");
        params.put("appName","com.galdelin.irootcloud");
        RequestClient.postJson("mes-basis/api/auth/userLogin",params,"A0003",loginCallback);
    }

    private void initStandardLoginCallback() {
        loginCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap extraValue) {
                voiceRecordActivity.dismisProgressDialog();
            }

            @Override
            public void onMResponse(String response, int id, HashMap extraValue) {
                    // The dialog is dismissed before parsing, so it closes even when the body
                    // cannot be parsed.
                    voiceRecordActivity.dismisProgressDialog();
                    try {
                        LoginEntity entity = GsonUtil.json2Bean(response,LoginEntity.class);
                        // The username is saved only if the body parses as a LoginEntity. A parse
                        // failure is printed and nothing is stored.
                        MySharedPreferences.saveData("username",userTel);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extraValue) {
                voiceRecordActivity.dismisProgressDialog();
            }
        };
    }
}
