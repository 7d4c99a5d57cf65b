/*
 * Shows a camera scanner fragment in fl_my_container. On a successful decode it asks the injected
 * presenter for the device named by the first comma-separated field of the result. A failed decode
 * shows a toast and closes the screen, and jumpCode shows the no-device toast and closes it as
 * well.
 */
package com.galdelin.factory.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.galdelin.factory.R;
import com.galdelin.factory.common.base.SwipeBackBaseActivity;
import com.galdelin.factory.entity.DeviceEntity;
import com.galdelin.factory.mvp.component.DaggerQRCodeComponent;
import com.galdelin.factory.mvp.module.QRCodeModule;
import com.galdelin.factory.mvp.presenter.QRCodePresenter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * <p>Description: 二维码</p>
 */

public class QRCodeActivity extends SwipeBackBaseActivity {


    @Inject
    QRCodePresenter presenter;


    private CaptureFragment captureFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.gy_qrcode_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        //注入QRCode Module
        DaggerQRCodeComponent.builder().qRCodeModule(new QRCodeModule(this)).build().inject(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mTitleBar.setTitle(getString(R.string.scan_code));

        /**
         * 执行扫面Fragment的初始化操作
         */
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面
        CodeUtils.setFragmentArgs(captureFragment, R.layout.gy_code_camera_layout);
        // analyzeCallback is a field initializer, so it is already non-null when initViews runs.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        /**
         * 替换我们的扫描控件
         */
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }

    @Override
    protected void loadData() {

    }

    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            // 取二维码内容的第一段查询设备
            String[] qrcodeMsg = result.split(",");
            // split returns the whole string as element 0 when there is no comma, so "ABC" and
            // "ABC,1,2" both query "ABC", and an empty result still yields an element.
            presenter.requestCodeDeviceData(qrcodeMsg[0]);
        }

        @Override
        public void onAnalyzeFailed() {
            toast(getString(R.string.scan_code_failure));
            finish();
        }

    };

    @Override
    protected void initListeners() {

    }

    public void jumpCode(List<DeviceEntity> equiList) {
        toast(getString(R.string.no_device_info));
        finish();
    }
}
