/*
 * Stores itself in a static field when created, so helpers such as AppUtils.showToast can reach a
 * context later.
 */
package com.dorlara.Util;

import android.app.Application;

/**
 * Keeps the application context for the helpers that are called without one.
 */
public class StatusApp extends Application {

    private static StatusApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static StatusApp getInstance() {
        return instance;
    }
}
