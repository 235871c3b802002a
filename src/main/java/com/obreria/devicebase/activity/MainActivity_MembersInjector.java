/*
 * Sets MainActivity's config field from an AppConfig provider; injectMembers rejects a null
 * activity, while the static injectConfig does the same assignment with no null check. A new value
 * is fetched from the provider on each call.
 */
package com.obreria.devicebase.activity;

import com.obreria.devicebase.global.AppConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppConfig> configProvider;

  public MainActivity_MembersInjector(Provider<AppConfig> configProvider) {
    this.configProvider = configProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<AppConfig> configProvider) {
    return new MainActivity_MembersInjector(configProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.config = configProvider.get();
  }

  public static void injectConfig(MainActivity instance, Provider<AppConfig> configProvider) {
    instance.config = configProvider.get();
  }
}
