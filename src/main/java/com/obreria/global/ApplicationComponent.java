/*
 * Dagger component, built from ApplicationModule, that fills a MainActivity's injected fields.
 */
package com.obreria.global;

import com.obreria.activity.MainActivity;

import dagger.Component;

@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {
    void inject(MainActivity activity);
}
