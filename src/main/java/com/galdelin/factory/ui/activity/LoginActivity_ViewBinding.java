/*
 * Looks up each bound LoginActivity field in the given view tree and throws, naming the field,
 * when an id is missing or has the wrong type. It also routes logo clicks through a debouncing
 * listener to switchEnvironment. unbind nulls every field and the logo listener, then calls the
 * base unbind; a second unbind call throws.
 */
package com.galdelin.factory.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galdelin.factory.R;
import com.galdelin.factory.common.base.SwipeBackBaseActivity_ViewBinding;
import com.galdelin.factory.common.view.XEditText;

public class LoginActivity_ViewBinding extends SwipeBackBaseActivity_ViewBinding {
  private LoginActivity target;

  private View imgLogoView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    // Uses the window's decor view as the lookup root, so the activity's content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.rootView = Utils.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.etLoginPhone = Utils.findRequiredViewAsType(source, R.id.et_login_phone, "field 'etLoginPhone'", XEditText.class);
    target.etSmsCode = Utils.findRequiredViewAsType(source, R.id.et_sms_code, "field 'etSmsCode'", XEditText.class);
    target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", Button.class);
    target.btnCode = Utils.findRequiredViewAsType(source, R.id.btn_get_code, "field 'btnCode'", Button.class);
    target.rltCode = Utils.findRequiredViewAsType(source, R.id.rlt_code, "field 'rltCode'", RelativeLayout.class);
    target.codeRegisterTv = Utils.findRequiredViewAsType(source, R.id.codeRegisterTv, "field 'codeRegisterTv'", TextView.class);
    // One lookup serves both the imgLogo field and the click handler.
    view = Utils.findRequiredView(source, R.id.img_logo, "field 'imgLogo' and method 'switchEnvironment'");
    target.imgLogo = Utils.castView(view, R.id.img_logo, "field 'imgLogo'", ImageView.class);
    // Kept so unbind can detach the listener after target.imgLogo has been nulled.
    imgLogoView = view;
    // The debouncing listener drops further clicks until its re-enable post runs on the main
    // thread, so one tap opens the picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.switchEnvironment();
      }
    });
    target.etPictureCode = Utils.findRequiredViewAsType(source, R.id.et_picture_code, "field 'etPictureCode'", XEditText.class);
    target.verifyImg = Utils.findRequiredViewAsType(source, R.id.verifyImg, "field 'verifyImg'", ImageView.class);
    target.pictureCodeLay = Utils.findRequiredViewAsType(source, R.id.pictureCodeLay, "field 'pictureCodeLay'", RelativeLayout.class);
    target.smsCodeWrong = Utils.findRequiredViewAsType(source, R.id.smsCodeWrong, "field 'smsCodeWrong'", TextView.class);
    target.tvLoginForget = Utils.findRequiredViewAsType(source, R.id.tv_login_forget, "field 'tvLoginForget'", TextView.class);
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // target doubles as the "still bound" marker; it is cleared before the fields, so a repeated
    // unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.etLoginPhone = null;
    target.etSmsCode = null;
    target.btnLogin = null;
    target.btnCode = null;
    target.rltCode = null;
    target.codeRegisterTv = null;
    target.imgLogo = null;
    target.etPictureCode = null;
    target.verifyImg = null;
    target.pictureCodeLay = null;
    target.smsCodeWrong = null;
    target.tvLoginForget = null;

    imgLogoView.setOnClickListener(null);
    imgLogoView = null;

    super.unbind();
  }
}
