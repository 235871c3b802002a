/*
 * Fills a MainActivity's config field with an AppConfig taken from a Provider, either through an
 * injector built by create or through the static injectConfig helper.
 */
package com.obreria.activity;

import com.obreria.global.AppConfig;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<AppConfig> configProvider;

  public MainActivity_MembersInjector(Provider<AppConfig> configProvider) {
    assert configProvider != null;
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
    // Each injection asks the provider again, so whether activities share one AppConfig depends on
    // the provider passed in.
    instance.config = configProvider.get();
  }

  public static void injectConfig(MainActivity instance, Provider<AppConfig> configProvider) {
    instance.config = configProvider.get();
  }
}
