package com.galdelin.factory.common.base;

import android.view.View;

public class SwipeBackBaseActivity_ViewBinding extends BaseActivity_ViewBinding {
  public SwipeBackBaseActivity_ViewBinding(SwipeBackBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SwipeBackBaseActivity_ViewBinding(SwipeBackBaseActivity target, View source) {
    super(target, source);
  }
}
