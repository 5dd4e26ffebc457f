/*
 * Publishes the Application instance as a static Context once the process starts; before onCreate
 * the field is still null.
 */
package com.miterix.browser;

import android.app.Application;
import android.content.Context;

/** Holds the application context for XToast, b_2 and the databases. */
public class BrowserApp extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
