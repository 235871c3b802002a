/*
 * Dagger module whose getConfig builds a new AppConfig each call; callers still need init.
 */
package com.obreria.devicebase.global;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
@Singleton
public class ApplicationModule {

    @Provides
    AppConfig getConfig(){
        return new AppConfig();
    }
}
