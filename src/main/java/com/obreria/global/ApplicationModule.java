/*
 * Supplies AppConfig to Dagger; each getConfig call builds a new, uninitialised instance.
 */
package com.obreria.global;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
@Singleton
public class ApplicationModule {
    @Provides
    AppConfig getConfig() {
        return new AppConfig();
    }
}
