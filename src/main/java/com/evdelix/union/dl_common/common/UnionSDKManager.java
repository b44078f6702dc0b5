/*
 * Keeps a static reference to the Application passed to init, replacing any earlier one.
 */
package com.evdelix.union.dl_common.common;

import android.app.Application;

/**
 * Holds the application the union SDK runs in, set as it attaches.
 */
public class UnionSDKManager {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
