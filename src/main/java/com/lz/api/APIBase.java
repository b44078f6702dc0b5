/*
 * Base for native functions of the game page: Egret's player calls callback with the page's data
 * string.
 */
package com.lz.api;

import org.egret.runtime.launcherInterface.INativePlayer;

/**
 * A native API the game page calls by name; API.bind registers one instance of each.
 */
public abstract class APIBase implements INativePlayer.INativeInterface {

    @Override
    public abstract void callback(String data);

    public static APIBase getInstance(Class<? extends APIBase> clazz) {
        try {
            // Needs a public no-argument constructor; any failure is rethrown unchecked with the
            // class name.
            return clazz.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create API " + clazz.getName(), e);
        }
    }
}
