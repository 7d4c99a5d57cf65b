/*
 * Drives the SMS-code login screen through a chain of requests. onStartLogin posts the phone
 * number and code. A success stores the token and phone number and calls getUserEnterprise. A main
 * tenant found there is stored and leads to requestUserInfo. A parsed user profile ends in
 * openIntent, which opens the web view and closes the login screen. Failures after the token is
 * stored call clearLoginInfo to undo the saved session. Each response handler is built on first
 * use and then reused. The handlers share userTel and needPictureCode with the request and
 * validation methods.
 */
package com.galdelin.factory.mvp.presenter;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.reflect.TypeToken;
import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.net.BaseStringCallback;
import com.galdelin.factory.common.net.RequestClient;
import com.galdelin.factory.common.net.RequestParamsEpty;
import com.galdelin.factory.common.utils.GsonUtil;
import com.galdelin.factory.common.utils.KeyboardPopHelper;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.common.utils.ToastUtil;
import com.galdelin.factory.common.utils.eventbus.Event;
import com.galdelin.factory.entity.EnterpriseEntity;
import com.galdelin.factory.entity.LoginEntity;
import com.galdelin.factory.entity.UserEntity;
import com.galdelin.factory.ui.activity.AgentWebActivity;
import com.galdelin.factory.ui.activity.LoginActivity;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Call;

public class LoginPresenter {


    /**
     * The screen that owns the input views, the progress dialog and the navigation used by every
     * step below.
     */
    private LoginActivity loginActivity;

    /**
     * The login handler sets this to true when the server asks for a picture code. Nothing here
     * sets it back, so once it is set, verifyData keeps requiring a picture code for the rest of
     * this presenter's life.
     */
    Boolean needPictureCode = false;
    /**
     * Created on the first onStartLogin and reused by later logins.
     */
    BaseStringCallback loginCallback;
    String userTel;  //请求登录验证之前request的手机号码

    BaseStringCallback userInfoCallback; //获取用户信息 callback
    /**
     * Handler for the tenant list request, created on the first getUserEnterprise call.
     */
    BaseStringCallback enterpriseCallback;
    /**
     * Handler for the SMS code request sent by getUserNameCode, created on its first call.
     */
    BaseStringCallback userNameCodeCallback;

    @Inject
    public LoginPresenter(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * The target URL comes from GaldeLinApplication.WEBVIEWURL. After finish() the login screen is
     * no longer on the back stack behind the web view.
     */
    public void openIntent(){
        Intent intent = new Intent(loginActivity, AgentWebActivity.class);
        intent.putExtra("url", GaldeLinApplication.WEBVIEWURL);
        loginActivity.startActivity(intent);
        loginActivity.finish();
    }


    /**
     * Sets a white status bar and binds KeyboardPopHelper to the phone field, the SMS code field
     * and the root view, with a bottom margin of 10 and an offset of -100. It reads
     * loginActivity.etLoginPhone, etSmsCode and rootView, so those views must be bound before this
     * runs.
     */
    public void keyboardManager(){

        StatusBarCompat.setStatusBarColor(loginActivity, Color.WHITE);
        KeyboardPopHelper.instance(loginActivity)
                .bindEditText(loginActivity.etLoginPhone,loginActivity.etSmsCode)
                .bindRootView(loginActivity.rootView)
                .setMonitorFocusSizeChanged(false)
                .setBottomMargin(10)
                .setOffset(-100)
                .monitor();
    }


    /**
     * Logs in with the SMS code, sent as verifyCode. Every callback path dismisses the progress
     * dialog shown here.
     */
    public void onStartLogin(String username, String smsCode, String alias,String pictureCode) {
        loginActivity.showProgressDialog();
        if (loginCallback == null)
            initLoginCallback();
        // The handler reads userTel when the response arrives and does not keep a copy per
        // request. If a second login starts before the first one answers, the later phone number
        // is used for the saved username and the picture code URL.
        userTel = username;
        RequestParamsEpty params = new RequestParamsEpty();
        params.put("username",username);
        params.put("clientType","android");
        params.put("clientId",alias);
        params.put("verifyCode",smsCode);
        // pictureCode is sent on every attempt, even when the server has not asked for one.
        params.put("pictureCode",pictureCode);
        RequestClient.postJson("mes-basis/api/auth/codeLogin",params,"A0003",loginCallback);
    }
    /**
     * The handler acts on the response code. A picture code request shows a captcha image and sets
     * needPictureCode. "OK" with data stores the session and moves on to getUserEnterprise.
     * Anything else, the captcha cases included, shows the wrong-code message.
     */
    private void initLoginCallback() {
        loginCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap extraValue) {
                loginActivity.dismisProgressDialog();
            }
            @Override
            public void onMResponse(String response, int id, HashMap extraValue) {
                    try {
                        loginActivity.dismisProgressDialog();
                        LoginEntity entity = GsonUtil.json2Bean(response,LoginEntity.class);
                        if("invalid.pic.code".equals(entity.getCode())||"pwd.limit".equals(entity.getCode())||"notBlank.pic.code".equals(entity.getCode())){//显示图形验证码
                            // The image URL carries the phone number and the current time in
                            // milliseconds, so each request produces a different URL.
                            loginActivity.setPictureCode(GaldeLinApplication.SERVERURL+"mes-basis/api/auth/getCaptcha?mobile="+userTel+"&datetime="+System.currentTimeMillis());
                            needPictureCode = true;
                            // Only "pwd.limit" also posts Event(1) on the default EventBus.
                            if("pwd.limit".equals(entity.getCode())) EventBus.getDefault().post(new Event(1));
                        }
                        // Example: code "invalid.pic.code" sets the captcha and then fails this
                        // test, so showCodeWrongTv runs as well. Code "OK" with null data also
                        // ends in the else branch.
                        if("OK".equals(entity.getCode())&&entity.getData()!=null){
                            // The token is stored before the tenant and user requests run. If
                            // either of those later fails, clearLoginInfo removes it again.
                            MySharedPreferences.saveData("access_token",entity.getData());
                            MySharedPreferences.saveData("username",userTel);
                            getUserEnterprise();

                        }else{
                            loginActivity.showCodeWrongTv();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtil.shortToast(loginActivity.getString(R.string.base_request_failed));
                    } 
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extraValue) {
                loginActivity.dismisProgressDialog();
            }
        };

       
    }
    /**
     * The checks run in order and stop at the first failure, each showing one toast: an empty
     * phone, then an empty SMS code, then an empty picture code, which is checked only once
     * needPictureCode is set. Example: a phone number with an empty code returns false with the
     * code_not_null toast.
     */
    public boolean verifyData(String phone, String smsCode,String pictureCode) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.shortToast(loginActivity.getString(R.string.phone_no_null));
            return false;
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.shortToast(loginActivity.getString(R.string.code_not_null));
            return false;
        }
        if(needPictureCode&&TextUtils.isEmpty(pictureCode)){
            ToastUtil.shortToast(loginActivity.getString(R.string.picture_code_not_null));
            return false;
        }
        return true;
    }

    /**
     * Requests an SMS code for the given mobile number, building the handler on first use.
     */
    public void getUserNameCode(String mobile){

        if(userNameCodeCallback == null){
            initUserNameCodeCallback();
        }
        RequestParamsEpty params = new RequestParamsEpty();
        params.put("mobile",mobile);
        RequestClient.postJson("mes-basis/api/auth/send/verifyCode",params,userNameCodeCallback);
    }

    private void initUserNameCodeCallback() {
        userNameCodeCallback = new BaseStringCallback() {
            @Override
            public void onMError(Call call, Exception e, int id, HashMap extraValue) {

            }

            @Override
            public void onMOtherResponse(String response, int id, HashMap extraValue) {

            }

            @Override
            public void onMResponse(String response, int id, HashMap extraValue) {

            }

        };
    }

    /**
     * Fetches the user's tenants, stores the main one and continues to requestUserInfo. Error and
     * non-success responses, and an answer without a main tenant, clear the stored login.
     */
    public void getUserEnterprise() {
        //请求获取企业ID
        loginActivity.showProgressDialog();
        if (enterpriseCallback == null)
            initEnterpriseCallback();
        RequestClient.getRequest("saas-aba-base/api/tenants/user-tenants", new RequestParamsEpty(), enterpriseCallback);
    }

    /**
     * The failure paths call clearLoginInfo before dismissing the dialog. This removes the token
     * and username saved by the login handler.
     */
    private void initEnterpriseCallback() {
        enterpriseCallback = new BaseStringCallback() {
            @Override
            public void onMOtherResponse(String response, int id, HashMap extraValue) {
                clearLoginInfo();
                loginActivity.dismisProgressDialog();
            }

            @Override
            public void onMError(Call call, Exception e, int id, HashMap extraValue) {
                clearLoginInfo();
                loginActivity.dismisProgressDialog();
            }

            @Override
            public void onMResponse(String response, int id, HashMap extraValue) {
                try {
                    // A null or empty body is handled as a non-success response.
                    if (response != null && !TextUtils.isEmpty(response)) {
                        // The TypeToken captures List<EnterpriseEntity> as a generic Type, so Gson
                        // can build the list elements as that class.
                        Type type = new TypeToken<List<EnterpriseEntity>>() {
                        }.getType();

                        List<EnterpriseEntity> entities = GsonUtil.json2List(response, type);
                        // Runs on the io thread. A main tenant is saved as an object and maps to
                        // its tenantId, and every other tenant maps to "". requestUserInfo runs
                        // once per main tenant; with none the login ends as on a non-success response.
                        io.reactivex.Observable.create((ObservableEmitter<EnterpriseEntity> emitter) -> {
                            for (EnterpriseEntity entity : entities) {
                                emitter.onNext(entity);
                            }
                            emitter.onComplete();
                        })
                                .map(new Function<EnterpriseEntity, String>() {
                                    @Override
                                    public String apply(EnterpriseEntity entity) throws Exception {
                                        // saveObject runs on the io thread inside map. An
                                        // exception thrown here reaches the error consumer, which
                                        // calls onMOtherResponse.
                                        if (entity.isMainTenant()) {
                                            MySharedPreferences.saveObject("enterprise_entity", entity);
                                            return entity.getTenantId();
                                        } else
                                            return "";
                                    }
                                })
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(s -> {
                                    // Example: tenants [non-main, main "t1"] emit "" and then
                                    // "t1". The "" is skipped with no toast because the list has
                                    // two entries. "t1" is stored as current_tenant and
                                    // requestUserInfo runs. A single non-main tenant shows the
                                    // please_add_qiye toast instead.
                                    if (!TextUtils.isEmpty(s)) {
                                        MySharedPreferences.saveData("current_tenant",s);
                                        // On this path the dialog stays up: requestUserInfo shows
                                        // it again and the user info handler dismisses it.
                                        requestUserInfo();
                                    } else if (entities.size() == 1) {

                                        ToastUtil.shortToast(loginActivity.getString(R.string.please_add_qiye));
                                    }
                                }, e -> onMOtherResponse(response, id, extraValue), () -> {
                                    // The completion check reads the stored value, not the emitted
                                    // items. It therefore sees whatever current_tenant the
                                    // subscriber above has saved.
                                    if (TextUtils.isEmpty(MySharedPreferences.getString("current_tenant", "")))
                                        onMOtherResponse(response, id, extraValue);
                                });
                    } else
                        onMOtherResponse(response, id, extraValue);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The generic toast is shown after the login data has been cleared and the
                    // dialog dismissed.
                    onMOtherResponse(response, id, extraValue);
                    ToastUtil.shortToast(loginActivity.getString(R.string.base_request_failed));
                }
            }
        };
    }

    /**
     * Shows the dialog again. Each of the user info handler's three callbacks dismisses it.
     */
    public void requestUserInfo() {
        loginActivity.showProgressDialog();
        if (userInfoCallback == null)
            initUserInfoCallback();
        RequestClient.getRequest("saas-aba-base/api/user-infos", "A0001", userInfoCallback);
    }

    /**
     * A non-empty body is parsed into a UserEntity. The whole entity is stored under
     * "userUpdateAppTime" and its userId under "pUid", and then openIntent runs. An empty body
     * goes to onMOtherResponse.
     */
    private void initUserInfoCallback() {
        userInfoCallback = new BaseStringCallback() {
            @Override
            public void onMError(Call call, Exception e, int id, HashMap extraValue) {
                loginActivity.dismisProgressDialog();
                clearLoginInfo();
            }

            @Override
            public void onMResponse(String response, int id, HashMap extraValue) {
                if (!TextUtils.isEmpty(response)) {
                    loginActivity.dismisProgressDialog();

                    UserEntity entity = null;
                    try {
                        // entity is assigned before the two saves. If a save throws, entity is
                        // still non-null and openIntent still runs. Only a failed parse leads to
                        // clearLoginInfo and the failure toast.
                        entity = GsonUtil.json2Bean(response, UserEntity.class);
                        MySharedPreferences.saveObject("userUpdateAppTime", entity);
                        MySharedPreferences.saveData("pUid", entity.getUserId());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (entity != null) {
                        openIntent();
                    } else {
                        clearLoginInfo();
                        ToastUtil.shortToast(loginActivity.getString(R.string.get_user_info_failure));
                    }
                } else
                    onMOtherResponse(response, id, extraValue);
            }

            @Override
            public void onMOtherResponse(String response, int id, HashMap extraValue) {
                clearLoginInfo();
                loginActivity.dismisProgressDialog();
            }
        };
    }

    /**
     * Removes the three keys written by the login and tenant steps. The stored enterprise_entity,
     * the user entity and pUid are not touched here.
     */
    private void clearLoginInfo() {
        MySharedPreferences.removeData("access_token");
        MySharedPreferences.removeData("username");
        MySharedPreferences.removeData("current_tenant");
    }


   
}
