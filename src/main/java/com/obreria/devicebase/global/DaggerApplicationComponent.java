/*
 * Wires MainActivity's injected members to the AppConfig that ApplicationModule supplies. build
 * fills in a default module when none was set, and the constructor runs initialize once. inject
 * then reuses that single members injector for every activity passed in.
 */
package com.obreria.devicebase.global;

import com.obreria.devicebase.activity.MainActivity;
import com.obreria.devicebase.activity.MainActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger's component for ApplicationComponent, written by hand in the generated style: no
 * annotation processor runs in this build.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
  private Provider<AppConfig> getConfigProvider;

  private MembersInjector<MainActivity> mainActivityMembersInjector;

  private DaggerApplicationComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The config provider must exist before the members injector is created, since the injector is
   * built around it.
   */
  private void initialize(final Builder builder) {
    this.getConfigProvider = ApplicationModule_GetConfigFactory.create(builder.applicationModule);
    this.mainActivityMembersInjector = MainActivity_MembersInjector.create(getConfigProvider);
  }

  @Override
  public void inject(MainActivity activity) {
    mainActivityMembersInjector.injectMembers(activity);
  }

  public static final class Builder {
    private ApplicationModule applicationModule;

    private Builder() {}

    public ApplicationComponent build() {
      // Building without calling applicationModule is allowed; a new default module is used.
      if (applicationModule == null) {
        this.applicationModule = new ApplicationModule();
      }
      return new DaggerApplicationComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      // A null module is rejected here with a NullPointerException rather than failing later in
      // initialize.
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
