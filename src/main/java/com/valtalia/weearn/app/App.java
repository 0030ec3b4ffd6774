/*
 * Keeps the Application as a static Context once onCreate runs; getContext returns null before
 * that point.
 */
package com.valtalia.weearn.app;

import android.app.Application;
import android.content.Context;

public class App extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
