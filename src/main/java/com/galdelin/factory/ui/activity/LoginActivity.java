/*
 * Runs the phone-number login screen. It clears stored session keys, injects a LoginPresenter, and
 * wires throttled clicks on the login and get-code buttons to that presenter. The activity also
 * exposes methods that fill the SMS code, show or hide the wrong-code hint, and reveal the
 * picture-code row. Requesting a code starts a 60-second countdown on the code button and asks the
 * presenter to send the SMS; logging in sends the three inputs and the push registration ID once
 * the presenter accepts them. Tapping the logo, when the two input fields match two string
 * resources, opens a dialog that rewrites the stored and static server address. EventBus
 * registration in initViews is paired with unregistration in onDestroy, which also disposes the
 * countdown.
 */
package com.galdelin.factory.ui.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.base.SwipeBackBaseActivity;
import com.galdelin.factory.common.enctypt.ThreeDES;
import com.galdelin.factory.common.manager.GlideEngine;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.common.utils.NetworkUtils;
import com.galdelin.factory.common.utils.ToastUtil;
import com.galdelin.factory.common.utils.eventbus.Event;
import com.galdelin.factory.common.utils.eventbus.EventBusUtil;
import com.galdelin.factory.common.view.XEditText;
import com.galdelin.factory.mvp.component.DaggerLoginComponeent;
import com.galdelin.factory.mvp.module.LoginModule;
import com.galdelin.factory.mvp.presenter.LoginPresenter;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends SwipeBackBaseActivity {

    /**
     * Null until the Dagger inject call in initViews runs, so nothing may reach the presenter
     * before that point.
     */
    @Inject
    LoginPresenter presenter;
    @BindView(R.id.rootView)
    public View rootView;
    @BindView(R.id.et_login_phone)
    public XEditText etLoginPhone;
    @BindView(R.id.et_sms_code)
    public XEditText etSmsCode;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_get_code)
    Button btnCode;
    @BindView(R.id.rlt_code)
    RelativeLayout rltCode;
    @BindView(R.id.codeRegisterTv)
    TextView codeRegisterTv;
    @BindView(R.id.img_logo)
    ImageView imgLogo;
    String phoneDES;
    @BindView(R.id.et_picture_code)
    XEditText etPictureCode;//图形验证码
    @BindView(R.id.verifyImg)
    ImageView verifyImg;//图形验证码图片
    @BindView(R.id.pictureCodeLay)
    RelativeLayout pictureCodeLay;//验证码输入布局是否显示
    @BindView(R.id.smsCodeWrong)//短信验证码错误时显示
            TextView smsCodeWrong;
    @BindView(R.id.tv_login_forget)
    TextView tvLoginForget;
    /**
     * Latest countdown subscription from requestCode, kept so onDestroy can dispose it before the
     * views go away.
     */
    private Disposable countdownDisposable;
    /**
     * Read in initViews and passed to the presenter on every login as it is, even when it is null
     * or empty.
     */
    private String jPushId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the bound fields and the logo click handler from the window's decor view; the
        // lookups throw unless the layout is already in place after super.onCreate.
        ButterKnife.bind(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.galdelin_login_layout;
    }

    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // 清除存在的信息
        MySharedPreferences.removeData("access_token");
        MySharedPreferences.removeData("cookie");
        MySharedPreferences.removeData("username");
        MySharedPreferences.removeData("pUid");
        MySharedPreferences.removeData("current_tenant");
        MySharedPreferences.removeData("tenantId");
        MySharedPreferences.removeData("userUpdateAppTime");

        //注入Login Module
        DaggerLoginComponeent.builder().loginModule(new LoginModule(this)).build().inject(this);

        // Unregistered in onDestroy, so onMessageEvent gets events only while this screen exists.
        EventBusUtil.register(this);

        presenter.keyboardManager();


        // throttleFirst passes the first click and drops any other click in the next 3 seconds, so
        // a quick double tap starts one login attempt.
        RxView.clicks(btnLogin).throttleFirst(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> onStartLogin());

        // Same 3-second throttle; during a countdown the button is also disabled, so a new code
        // can be requested only after the countdown completes.
        RxView.clicks(btnCode).throttleFirst(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    String phone = etLoginPhone.getText().toString();
                    if (TextUtils.isEmpty(phone)) {
                        ToastUtil.shortToast(getString(R.string.phone_no_null));
                        return;
                    } else if (phone.length() != 11 || !phone.startsWith("1")) {
                        ToastUtil.shortToast(getString(R.string.phone_format_no));
                    } else
                        requestCode();
                });

        // 获取极光推送注册ID
        jPushId = JPushInterface.getRegistrationID(this);
        // Saves only a non-empty ID, so an empty result leaves any jpushID stored earlier in
        // place.
        if (jPushId != null && jPushId.length() > 0) {
            MySharedPreferences.saveData("jpushID", jPushId);
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBackgroundColor(Color.WHITE);
        mTitleBar.setLeftImageResource(R.mipmap.login_close);
        mTitleBar.setDividerColor(Color.WHITE);
    }

    /**
     * Fills the SMS code field.
     */
    public void setCode(String code) {
        etSmsCode.setText(code);
    }

    /**
     * Shows the wrong-code hint; hideCodeWrongTv uses GONE, which also removes the hint's layout
     * space.
     */
    public void showCodeWrongTv() {
        smsCodeWrong.setVisibility(View.VISIBLE);
    }

    public void hideCodeWrongTv() {
        smsCodeWrong.setVisibility(View.GONE);
    }

    @Override
    protected void initListeners() {
        codeRegisterTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Makes the picture-code row visible and loads the image at url into verifyImg through
     * GlideEngine; nothing in this class hides the row again.
     */
    public void setPictureCode(String url) {
        pictureCodeLay.setVisibility(View.VISIBLE);
        GlideEngine.displayImage(this, url, verifyImg);
    }

    /**
     * Runs on the main thread because it shows a toast; events whose code is not 1 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Event event) {
        if (event.getCode() == 1) {
            toast(getString(R.string.pwd_three_code));
        }

    }

    /**
     * intervalRange(0, 60, 0, 1, SECONDS) emits ticks 0 to 59, the first at once and then one per
     * second, and completes right after tick 59, about 59 seconds in.
     */
    private void requestCode() {
        countdownDisposable = Flowable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(subscription -> {
                    btnCode.setEnabled(false);
                    btnCode.setTextColor(Color.parseColor("#C2C4C9"));
                    try {
                        presenter.getUserNameCode(etLoginPhone.getText().toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .doOnNext(tick -> btnCode.setText((60 - tick) + "S"))
                .doOnComplete(() -> {
                    btnCode.setEnabled(true);
                    btnCode.setTextColor(Color.parseColor("#3377FE"));
                    btnCode.setText(getString(R.string.get_code));
                })
                .subscribe();
    }


    /**
     * The request goes out only when verifyData accepts the three fields and a network connection
     * exists. The phone is saved as username before the network check, so it is stored even when
     * the offline toast is shown.
     */
    public void onStartLogin() {
        String phone = etLoginPhone.getText().toString();
        String smsCode = etSmsCode.getText().toString();
        String pictureCode = etPictureCode.getText().toString();
        if (presenter.verifyData(phone, smsCode, pictureCode)) {
            MySharedPreferences.saveData("username", phone);
            if (!NetworkUtils.isNetworkConnected(this)) {
                ToastUtil.shortToast(getString(R.string.network_error));
            } else {
                ThreeDES des = new ThreeDES();
                try {
                    // Sends the raw phone, SMS code, push ID and picture code; an exception thrown
                    // by this call is printed and otherwise swallowed.
                    presenter.onStartLogin(phone, smsCode, jPushId, pictureCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    //切换服务器
    @OnClick(R.id.img_logo)
    public void switchEnvironment() {
        // The picker opens only when the phone field equals R.string.server_account and the code
        // field equals R.string.server_pass; any other tap on the logo does nothing.
        if (etLoginPhone.getText().toString().equals(getString(R.string.server_account))
                && etSmsCode.getText().toString().equals(getString(R.string.server_pass))) {
            AlertDialog selectServerDlg = new AlertDialog.Builder(mActivity).setCancelable(false).create();
            // setContentView comes after show() because showing installs the default AlertDialog
            // layout, which would otherwise replace this custom content.
            selectServerDlg.show();
            selectServerDlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            selectServerDlg.setContentView(R.layout.alertdialog_server_address_select);
            RelativeLayout onlineServerLay = selectServerDlg.findViewById(R.id.onlineServerLay);
            RelativeLayout preServerLay = selectServerDlg.findViewById(R.id.preServerLay);
            RelativeLayout testServerLay = selectServerDlg.findViewById(R.id.testServerLay);
            RelativeLayout devServerLay = selectServerDlg.findViewById(R.id.devServerLay);
            RelativeLayout demoServerLay = selectServerDlg.findViewById(R.id.demoServerLay);
            RelativeLayout inputServerLay = selectServerDlg.findViewById(R.id.inputServerLay);
            ImageView onlineArrow = selectServerDlg.findViewById(R.id.onlineArrow);
            ImageView preArrow = selectServerDlg.findViewById(R.id.preArrow);
            ImageView testArrow = selectServerDlg.findViewById(R.id.testArrow);
            ImageView devArrow = selectServerDlg.findViewById(R.id.devArrow);
            ImageView demoArrow = selectServerDlg.findViewById(R.id.demoArrow);
            // Each preset saves the address to preferences and to the static SERVERURL used at
            // runtime, sets WEBVIEWURL, and empties the cookie jar so cookies from the previous
            // server are not sent to the new one.
            onlineServerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onlineArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://api.service.example/");
                    GaldeLinApplication.SERVERURL = "https://api.service.example/";
                    GaldeLinApplication.WEBVIEWURL = "http://app.service.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_online_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }
            });

            preServerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    preArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://api-pre.service.example/");
                    GaldeLinApplication.SERVERURL = "https://api-pre.service.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://app-pre.service.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_pre_online_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }

            });
            testServerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    testArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://gateway-qa.service.example/");
                    GaldeLinApplication.SERVERURL = "https://gateway-qa.service.example/";
                    GaldeLinApplication.WEBVIEWURL = "https://app-qa.service.example/";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_test_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }

            });
            devServerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    devArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://gateway-dev.service.example/");
                    GaldeLinApplication.SERVERURL = "https://gateway-dev.service.example/";
                    GaldeLinApplication.WEBVIEWURL = "";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_dev_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }

            });

            demoServerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    demoArrow.setVisibility(View.VISIBLE);
                    MySharedPreferences.saveData("serverUrl", "https://api-demo.service.example/");
                    GaldeLinApplication.SERVERURL = "https://api-demo.service.example/";
                    GaldeLinApplication.WEBVIEWURL = "";
                    selectServerDlg.dismiss();
                    ToastUtil.longToast(R.string.select_demo_server);
                    GaldeLinApplication.getInstance().cookieJar.removeAll();
                }

            });
            // Closes the picker and opens a text dialog; an address entered here changes SERVERURL
            // only and leaves WEBVIEWURL as it was.
            inputServerLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectServerDlg.dismiss();
                    AlertDialog dlg = new AlertDialog.Builder(mActivity).setCancelable(false).create();
                    dlg.show();
                    // AlertDialog can set FLAG_ALT_FOCUSABLE_IM, which blocks the soft keyboard;
                    // clearing it lets contentEdt receive typed input.
                    dlg.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dlg.setContentView(R.layout.alertdialog_public_edit);
                    RelativeLayout contentLayout = dlg.findViewById(R.id.contenLayout);
                    LinearLayout buttonLayout = dlg.findViewById(R.id.buttonLayout);
                    GaldeLinApplication.getInstance().getScreenUtil().setViewSize(contentLayout, 660, 215);
                    GaldeLinApplication.getInstance().getScreenUtil().setViewSize(buttonLayout, 660, 88);
                    TextView titleTv = dlg.findViewById(R.id.titleTv);
                    titleTv.setText(R.string.input_server_url);
                    EditText contentEdt = dlg.findViewById(R.id.contentEdt);
                    Button yesBtn = dlg.findViewById(R.id.yesBtn);
                    Button cancelBtn = dlg.findViewById(R.id.cancelBtn);
                    contentEdt.setText("http://");
                    contentEdt.setSelection(7);

                    yesBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String serAddressStr = contentEdt.getText().toString();
                            serAddressStr = serAddressStr.replace("：", ":");//如果有中文：将其替换成:
                            if (serAddressStr.length() > 10
                                    && (serAddressStr.startsWith("http://")
                                    || serAddressStr.startsWith("https://"))) {
                                dlg.dismiss();
                                if (serAddressStr.endsWith("/")) {
                                    MySharedPreferences.saveData("serverUrl", serAddressStr);
                                    GaldeLinApplication.SERVERURL = serAddressStr;
                                } else {
                                    MySharedPreferences.saveData("serverUrl", serAddressStr + "/");
                                    GaldeLinApplication.SERVERURL = serAddressStr + "/";
                                }

                                ToastUtil.longToast(R.string.set_server_url_success);
                                GaldeLinApplication.getInstance().cookieJar.removeAll();
                            } else {
                                ToastUtil.longToast(R.string.input_right_server_url);
                            }
                        }

                    });
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dlg.dismiss();
                        }

                    });

                }

            });

        }

    }


    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        // Null when no code was ever requested. Disposing stops the pending ticks and skips
        // doOnComplete, so the button is not touched after destroy.
        if (countdownDisposable != null) countdownDisposable.dispose();
        super.onDestroy();
    }

}
