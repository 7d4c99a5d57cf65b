/*
 * A Butter Knife binding: the base binding runs first, then the required webLayout view is looked
 * up in the source and assigned to the activity.
 */
package com.galdelin.factory.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.internal.Utils;

import com.galdelin.factory.R;
import com.galdelin.factory.common.base.BaseActivity_ViewBinding;

public class AgentWebActivity_ViewBinding extends BaseActivity_ViewBinding {
  private AgentWebActivity target;

  public AgentWebActivity_ViewBinding(AgentWebActivity target) {
    // With no view given, the window's decor view is the tree that is searched.
    this(target, target.getWindow().getDecorView());
  }

  public AgentWebActivity_ViewBinding(AgentWebActivity target, View source) {
    super(target, source);

    this.target = target;

    target.webLayout = Utils.findRequiredViewAsType(source, R.id.webLayout, "field 'webLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AgentWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind() fail at the check above instead of clearing
    // the fields again.
    this.target = null;

    target.webLayout = null;

    super.unbind();
  }
}
