/*
 * Application subclass whose onCreate only calls the superclass.
 */
package com.obreria.global;

import android.app.Application;

public class MainApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
