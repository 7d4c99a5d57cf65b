/*
 * Builds the object graph that fills an AgentWebActivity. A Builder must receive an AgentWebModule
 * before build. initialize then chains three pieces: a provider of the activity taken from that
 * module, a provider of AgentWebPresenter that depends on it, and a members injector fed by the
 * presenter provider. inject only forwards the activity to that injector.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.AgentWebModule;
import com.galdelin.factory.mvp.module.AgentWebModule_ProvideAgentWebActivityFactory;
import com.galdelin.factory.mvp.presenter.AgentWebPresenter;
import com.galdelin.factory.mvp.presenter.AgentWebPresenter_Factory;
import com.galdelin.factory.ui.activity.AgentWebActivity;
import com.galdelin.factory.ui.activity.AgentWebActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAgentWebComponent implements AgentWebComponent {
  private Provider<AgentWebActivity> provideAgentWebActivityProvider;

  private Provider<AgentWebPresenter> agentWebPresenterProvider;

  private MembersInjector<AgentWebActivity> agentWebActivityMembersInjector;

  private DaggerAgentWebComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each assignment reads the field set just before it, so the three steps must stay in this order
   * or a later factory would receive null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideAgentWebActivityProvider =
        AgentWebModule_ProvideAgentWebActivityFactory.create(builder.agentWebModule);

    this.agentWebPresenterProvider =
        AgentWebPresenter_Factory.create(provideAgentWebActivityProvider);

    this.agentWebActivityMembersInjector =
        AgentWebActivity_MembersInjector.create(agentWebPresenterProvider);
  }

  @Override
  public void inject(AgentWebActivity activity) {
    agentWebActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private AgentWebModule agentWebModule;

    private Builder() {}

    public AgentWebComponent build() {
      // Fails fast with IllegalStateException naming the module class when agentWebModule was
      // never called.
      if (agentWebModule == null) {
        throw new IllegalStateException(AgentWebModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAgentWebComponent(this);
    }

    public Builder agentWebModule(AgentWebModule agentWebModule) {
      this.agentWebModule = Preconditions.checkNotNull(agentWebModule);
      return this;
    }
  }
}
