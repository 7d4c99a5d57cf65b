/*
 * Runs the launch screen: it injects its presenter, builds the agent string read by other code,
 * fades in the logo layout and then asks the presenter to check for an app update. checkAppUpdate
 * takes the update info and either goes straight to the web view screen or shows a forced or
 * optional update dialog. Updating hands the download address to another app; a forced update then
 * ends the process, while an optional one also opens the web view screen. Each path out of this
 * screen finishes it, so it is not left in the back stack.
 */
package com.galdelin.factory;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.githang.statusbar.StatusBarCompat;
import com.galdelin.factory.common.base.BaseActivity;
import com.galdelin.factory.common.utils.AppUtil;
import com.galdelin.factory.common.utils.DeviceUtil;
import com.galdelin.factory.common.utils.DialogUtils;
import com.galdelin.factory.common.utils.MySharedPreferences;
import com.galdelin.factory.common.utils.ScreenUtil;
import com.galdelin.factory.entity.AppUpdateEntity;
import com.galdelin.factory.mvp.component.DaggerLaunchActivityComponent;
import com.galdelin.factory.mvp.module.LaunchActivityMoudule;
import com.galdelin.factory.mvp.presenter.LaunchPresenter;
import com.galdelin.factory.ui.activity.AgentWebActivity;

import javax.inject.Inject;

public class LaunchActivity extends BaseActivity {
    @Inject
    LaunchPresenter launchPresenter;
    @BindView(R.id.rlt_context)
    RelativeLayout rlt;
    private AlertDialog updateDialog;

    @Override
    protected void initData(Bundle bundle) {
        // Fills launchPresenter, which the fade-in end listener calls.
        DaggerLaunchActivityComponent.builder().launchActivityMoudule(new LaunchActivityMoudule(this)).build().inject(this);

        // Example result for version name 1.6.0: mobile/app(com.galdelin.factory/v1.6.0/android)/
        // followed by the device IMEI.
        GaldeLinApplication.access_agent = "mobile/app(" + AppUtil.getAppPackageName(this) + "/" + "v" + AppUtil.getAppVersionName(this, AppUtil.getAppPackageName(this)) + "/android)/" + DeviceUtil.getIMEI(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        StatusBarCompat.setStatusBarColor(this, Color.WHITE);
        showLogo();
    }

    private void showLogo() {
        ScreenUtil screenUtil = new ScreenUtil(mContext);
        // Fades the root layout from transparent to opaque over 500 ms; the update check starts
        // only when the fade ends, so the logo is fully shown first.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(rlt, "alpha", 0, 1);
        alphaAnimator.setDuration(500);
        alphaAnimator.start();
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                launchPresenter.checkAppUpdate();
            }
        });

    }

    @Override
    protected int getLayoutId() {
        return R.layout.galdelin_launch_layout;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void loadData() {

    }

    public void checkAppUpdate(final AppUpdateEntity appUpdateEntity) {

        if (appUpdateEntity != null) {
            // The saved appversion holds a version the user chose to skip; a match suppresses the
            // prompt.
            Boolean isSameVersion=MySharedPreferences.getString("appversion","").equals(appUpdateEntity.getVersionNumber());

            // Example: saved appversion 1.5, server version 1.6 and updateStatus 1 show a prompt;
            // after the user picks next time, 1.6 is saved and a later launch with the same server
            // answer goes straight to the web view.
            if (appUpdateEntity.getUpdateStatus().equals("1")&&!isSameVersion) {

                // isUpdate 1 is a forced update: the dialog has no second button, and both tapping
                // update and dismissing it, including by back since it is cancelable, finish the
                // screen and exit the process.
                if (appUpdateEntity.getIsUpdate().equals("1")) {
                    updateDialog = DialogUtils.createHAlertDialog(LaunchActivity.this, getString(R.string.find_new_version),
                            appUpdateEntity.getUpdateDescribe(), getString(R.string.update), null
                            , new DialogUtils.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    updateApp(appUpdateEntity.getFileAddress());
                                    LaunchActivity.this.finish();
                                    System.exit(0);
                                }
                            }, null);
                    updateDialog.setCancelable(true);
                    updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            LaunchActivity.this.finish();
                            System.exit(0);
                        }
                    });
                } else {
                    updateDialog = DialogUtils.createHAlertDialog(LaunchActivity.this, getString(R.string.find_new_version),
                            appUpdateEntity.getUpdateDescribe(), getString(R.string.update), getString(R.string.update_next_time)
                            , new DialogUtils.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Opens the web view screen first and then hands off the
                                    // download; updateApp finishes this screen afterwards.
                                    openNewActivity();
                                    updateApp(appUpdateEntity.getFileAddress());

                                }
                            }, new DialogUtils.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Saving this version makes isSameVersion true on later
                                    // launches, so this version is not offered again.
                                    MySharedPreferences.saveData("appversion", appUpdateEntity.getVersionNumber());
                                    updateDialog.dismiss();
                                    openNewActivity();
                                }
                            });
                }
            } else {
                openNewActivity();
            }
        } else {
            openNewActivity();
        }
    }


    private void updateApp(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.setData(Uri.parse(url));
            // 没有默认打开的应用时，指定系统浏览器打开
            if (!hasPreferredApplication(this, intent)) {
                // With no default handler for the address, the chooser is bypassed by naming the
                // stock browser component directly; if that component is absent, startActivity
                // throws and the error is shown as a toast.
                intent.setClassName("com.android.browser","com.android.browser.BrowserActivity");
            }
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            toast(e.toString());
        } finally {
            // Runs whether or not the launch worked, so this screen always closes here.
            finish();
        }
    }

    /**
     * 判断有没有默认打开的应用,true:有,false没有
     */
    public boolean hasPreferredApplication(Context context, Intent intent) {
        // With MATCH_DEFAULT_ONLY, when several apps can open the intent and none is the default,
        // the match is the system chooser from the android package, so false means the user would
        // be asked to pick.
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String packageName = resolveInfo.activityInfo.packageName;//获取用户点击后启动的程序的包名
        return !"android".equals(packageName);//android包名为默认弹出窗口
    }

    public void openNewActivity() {
        Intent intent = new Intent(this, AgentWebActivity.class);
        intent.putExtra("url", GaldeLinApplication.WEBVIEWURL);
        startActivity(intent);
        // 0 gives the new screen no enter animation while this one leaves with zoom_alpha_out;
        // finish then drops the launch screen from the back stack.
        overridePendingTransition(0, R.anim.zoom_alpha_out);
        finish();
    }
}
