/*
 * A two-step update contract: a server check at startup, then an offer shown later that reuses the
 * answer from that check.
 */
package com.evdelix.interfaces;

import android.app.Activity;

import com.evdelix.CommonListener;

/**
 * The app update: checkUpdate asks the union server at startup, showUpdate offers what it found
 * before login. Each calls its listener when the game may go on.
 */
public interface IUpdateApi {
    void checkUpdate(Activity activity, CommonListener listener);

    void showUpdate(Activity activity, CommonListener listener);
}
