/*
 * Looks up the web view, loading view and refresh layout of the web screen, assigns them to the
 * activity's fields, and clears those fields again on unbind.
 */
package com.galdelin.factory.ui.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.internal.Utils;

import com.galdelin.factory.R;
import com.galdelin.factory.common.base.BaseActivity_ViewBinding;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import ezy.ui.layout.LoadingLayout;

public class WebActivity_ViewBinding extends BaseActivity_ViewBinding {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target) {
    // Binds against the window's decor view, so the layout must already be set on the activity.
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(WebActivity target, View source) {
    super(target, source);
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, with the field name in
    // the message.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mLoadingView = Utils.findRequiredViewAsType(source, R.id.loading, "field 'mLoadingView'", LoadingLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mLoadingView = null;
    target.mRefreshLayout = null;

    // The base binding is cleared after this class's own fields.
    super.unbind();
  }
}
