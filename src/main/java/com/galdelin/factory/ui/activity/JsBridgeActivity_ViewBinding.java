/*
 * A Butter Knife binding for JsBridgeActivity. After the base binding runs, it assigns the
 * BridgeWebView at wb_bridge to mWebView and the view at refreshLayout to mRefreshLayout.
 */
package com.galdelin.factory.ui.activity;

import android.view.View;

import butterknife.internal.Utils;

import com.galdelin.factory.R;
import com.galdelin.factory.common.base.BaseActivity_ViewBinding;
import com.just.agentweb.jsbridge.BridgeWebView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

public class JsBridgeActivity_ViewBinding extends BaseActivity_ViewBinding {
  private JsBridgeActivity target;

  public JsBridgeActivity_ViewBinding(JsBridgeActivity target) {
    // With no view given, the lookup runs on the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public JsBridgeActivity_ViewBinding(JsBridgeActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_bridge, "field 'mWebView'", BridgeWebView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    JsBridgeActivity target = this.target;
    // Nulling target before the fields makes a second unbind() throw here rather than clear them
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    // Both fields are cleared before the base binding is released.
    target.mRefreshLayout = null;

    super.unbind();
  }
}
