/*
 * Stand-in for the Egret Native runtime's INativePlayer (the engine is not rebuilt here): the
 * callback type through which the game page calls the app.
 */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {

    interface INativeInterface {
        void callback(String message);
    }
}
