/*
 * Stores the running Application in a static field during onCreate, so static helpers can reach a
 * context without being passed one; getInstance returns null until then.
 */
package com.fentefen.hairstyle.stepbystep;

import android.app.Application;

/**
 * Holds the application context for the static helpers in Utility and AdManager.
 */
public class AppController extends Application {

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static AppController getInstance() {
        return instance;
    }
}
