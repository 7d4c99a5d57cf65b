/*
 * Binds LaunchActivity's rlt field to the rlt_context view, using the window's decor view when no
 * source is given; unbind clears the field, and a second unbind throws IllegalStateException
 * because target is already null.
 */
package com.galdelin.factory;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.internal.Utils;

import com.galdelin.factory.common.base.BaseActivity_ViewBinding;

public class LaunchActivity_ViewBinding extends BaseActivity_ViewBinding {
  private LaunchActivity target;

  public LaunchActivity_ViewBinding(LaunchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LaunchActivity_ViewBinding(LaunchActivity target, View source) {
    super(target, source);

    this.target = target;

    target.rlt = Utils.findRequiredViewAsType(source, R.id.rlt_context, "field 'rlt'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    LaunchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlt = null;

    super.unbind();
  }
}
