/*
 * Dagger factory that makes an AppConfig by calling the module's getConfig on every get and
 * rejects a null result.
 */
package com.obreria.global;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_GetConfigFactory implements Factory<AppConfig> {

    private final ApplicationModule module;

    public ApplicationModule_GetConfigFactory(ApplicationModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public AppConfig get() {
        // A null from getConfig throws NullPointerException with this message instead of reaching
        // injected fields.
        return Preconditions.checkNotNull(
                module.getConfig(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<AppConfig> create(ApplicationModule module) {
        return new ApplicationModule_GetConfigFactory(module);
    }
}
