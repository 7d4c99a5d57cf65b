/*
 * Shows a bottom popup offering camera capture or album selection, dimming the host activity's
 * window to half opacity while it is open. Callers construct it with an activity, optionally call
 * setImgCount, then showWindow; both choices dismiss the popup, which restores full opacity, and
 * then launch EasyPhotos with request code 101, so results arrive in that activity's result
 * callback.
 */
package com.galdelin.factory.common.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.huantansheng.easyphotos.EasyPhotos;
import com.galdelin.factory.GaldeLinApplication;
import com.galdelin.factory.R;
import com.galdelin.factory.common.base.SwipeBackBaseActivity;
import com.galdelin.factory.common.manager.GlideEngine;

/**
 * 拍照或相册选择弹窗
 */
public class TakePhotoOrAlbumDialog extends PopupWindow {

    /**
     * activity容器
     */
    private SwipeBackBaseActivity activity;


    /**
     * 弹窗子类项按钮：拍摄
     */
    private RelativeLayout takePhotoLay;

    /**
     * 弹窗子类项按钮：相册
     */
    private RelativeLayout albumLay;


    private WindowManager.LayoutParams lp;

    /**
     * Upper limit of images the album picker allows; it is read only when the album option is
     * tapped.
     */
    private int count = 8;

    public void setImgCount(int count) {
        this.count = count;
    }

    public TakePhotoOrAlbumDialog(Context cx) {
        // The context must be a SwipeBackBaseActivity or this cast throws ClassCastException.
        activity = (SwipeBackBaseActivity) cx;

    }


    public void showWindow() {
        View view = LayoutInflater.from(activity).inflate(R.layout.update_popupwindow_layout, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);//设置宽度
        // Fixed height of 109 dp, converted to pixels for the current screen.
        setHeight(GaldeLinApplication.getInstance().getScreenUtil().dp2px(109));
        setFocusable(true);//设置焦点
        setAnimationStyle(R.style.AnimBottom);

        // Keeps the window's attribute object so dismiss can reset the same alpha field.
        lp = activity.getWindow().getAttributes();
        lp.alpha = 0.5f;
        activity.getWindow().setAttributes(lp);


        takePhotoLay = view.findViewById(R.id.takePhotoLay);
        albumLay = view.findViewById(R.id.albumLay);


        takePhotoLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();
                EasyPhotos.createCamera(activity)
                        .setFileProviderAuthority("com.galdelin.webshell.fileprovider")
                        .start(101);

            }
        });

        albumLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dismiss();

                EasyPhotos.createAlbum(activity, false, GlideEngine.getInstance())
                        .setCount(count)
                        .start(101);
            }
        });

        // Anchoring to the decor view with bottom gravity pins the popup to the screen's bottom
        // edge.
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Restores the full window opacity that showWindow lowered to 0.5.
        lp.alpha = 1f;
        activity.getWindow().setAttributes(lp);
    }


}
