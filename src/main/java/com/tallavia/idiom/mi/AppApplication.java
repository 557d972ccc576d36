/*
 * Application subclass that only calls the base onCreate, adding no setup.
 */
package com.tallavia.idiom.mi;

import android.app.Application;

public class AppApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
