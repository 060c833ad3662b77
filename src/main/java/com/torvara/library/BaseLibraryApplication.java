/*
 * Keeps the running Application in a static field, set in onCreate before LibraryInitializer.init,
 * so init can already call getInstance.
 */
package com.torvara.library;

import android.app.Application;

import unnamed.LibraryInitializer;

public class BaseLibraryApplication extends Application {
    private static BaseLibraryApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        LibraryInitializer.init();
    }

    public static BaseLibraryApplication getInstance() {
        return instance;
    }
}
