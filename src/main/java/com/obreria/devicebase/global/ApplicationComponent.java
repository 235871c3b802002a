/*
 * Dagger component built from ApplicationModule that injects MainActivity's fields.
 */
package com.obreria.devicebase.global;

import com.obreria.devicebase.activity.MainActivity;

import dagger.Component;

@Component(modules = {ApplicationModule.class})
public interface ApplicationComponent {

    void inject(MainActivity activity);
}
