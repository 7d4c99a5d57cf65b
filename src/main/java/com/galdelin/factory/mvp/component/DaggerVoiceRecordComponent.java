/*
 * Constructs the injector for VoiceRecordActivity. A caller obtains a Builder, sets a non-null
 * VoiceRecordModule and calls build. The private constructor runs initialize, which turns the
 * module into a VoiceRecordActivity provider, that into a VoiceRecordPresenter provider, and that
 * into a members injector. Each inject call passes the activity to this one injector.
 */
package com.galdelin.factory.mvp.component;

import com.galdelin.factory.mvp.module.VoiceRecordModule;
import com.galdelin.factory.mvp.module.VoiceRecordModule_ProvideVoiceRecordActivityFactory;
import com.galdelin.factory.mvp.presenter.VoiceRecordPresenter;
import com.galdelin.factory.mvp.presenter.VoiceRecordPresenter_Factory;
import com.galdelin.factory.ui.activity.VoiceRecordActivity;
import com.galdelin.factory.ui.activity.VoiceRecordActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerVoiceRecordComponent implements VoiceRecordComponent {
  private Provider<VoiceRecordActivity> provideVoiceRecordActivityProvider;

  private Provider<VoiceRecordPresenter> voiceRecordPresenterProvider;

  private MembersInjector<VoiceRecordActivity> voiceRecordActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build after its module check.
   */
  private DaggerVoiceRecordComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each line uses the provider from the line above, so reordering would hand a factory a field
   * that is still null.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {

    this.provideVoiceRecordActivityProvider =
        VoiceRecordModule_ProvideVoiceRecordActivityFactory.create(builder.voiceRecordModule);

    this.voiceRecordPresenterProvider =
        VoiceRecordPresenter_Factory.create(provideVoiceRecordActivityProvider);

    this.voiceRecordActivityMembersInjector =
        VoiceRecordActivity_MembersInjector.create(voiceRecordPresenterProvider);
  }

  @Override
  public void inject(VoiceRecordActivity activity) {
    voiceRecordActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private VoiceRecordModule voiceRecordModule;

    private Builder() {}

    public VoiceRecordComponent build() {
      // A missing module leads to IllegalStateException with the module's canonical name in the
      // message.
      if (voiceRecordModule == null) {
        throw new IllegalStateException(
            VoiceRecordModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerVoiceRecordComponent(this);
    }

    public Builder voiceRecordModule(VoiceRecordModule voiceRecordModule) {
      this.voiceRecordModule = Preconditions.checkNotNull(voiceRecordModule);
      return this;
    }
  }
}
