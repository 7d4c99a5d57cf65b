/*
 * Declares an injection component using AgentWebModule whose inject method supplies an
 * AgentWebActivity's dependencies.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.AgentWebModule;
import com.galdelin.factory.ui.activity.AgentWebActivity;

import dagger.Component;

@Component(modules = {AgentWebModule.class})
public interface AgentWebComponent {
    void inject(AgentWebActivity activity);
}
