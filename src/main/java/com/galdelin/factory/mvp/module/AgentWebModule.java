/*
 * Dagger module that hands out the one AgentWebActivity given to its constructor, so injected code
 * gets that same activity.
 */
package com.galdelin.factory.mvp.module;

import com.galdelin.factory.ui.activity.AgentWebActivity;

import dagger.Module;
import dagger.Provides;

@Module
public class AgentWebModule {

    private AgentWebActivity agentWebActivity;

    public AgentWebModule(AgentWebActivity activity){
        this.agentWebActivity=activity;
    }

    @Provides
    AgentWebActivity provideAgentWebActivity(){
        return agentWebActivity;
    }
}
