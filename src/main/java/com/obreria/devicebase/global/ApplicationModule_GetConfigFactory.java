/*
 * Supplies AppConfig through ApplicationModule.getConfig. get throws a NullPointerException with
 * the given message if the module returns null, while proxyGetConfig calls the module directly
 * with no check. create wraps a module so that get can be called repeatedly.
 */
package com.obreria.devicebase.global;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetConfigFactory implements Factory<AppConfig> {
  private final ApplicationModule module;

  public ApplicationModule_GetConfigFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AppConfig get() {
    return Preconditions.checkNotNull(
        module.getConfig(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AppConfig> create(ApplicationModule module) {
    return new ApplicationModule_GetConfigFactory(module);
  }

  public static AppConfig proxyGetConfig(ApplicationModule instance) {
    return instance.getConfig();
  }
}
