/*
 * Shows a full-screen splash image and, after a fixed delay, hands control to the subclass through
 * onSplashTimeOut; the subclass calls onTimeout when it is ready to open the game's activity.
 */
package com.evdelix.dl_assembly;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.evdelix.union.dl_base.utils.XmlUtils;

/**
 * The launcher's base: shows the splash image (drawable game_background), then calls
 * onSplashTimeOut; onTimeout opens the game's activity (the DL_GAME_ACTIVITY setting) and ends the
 * splash.
 */
public abstract class BaseSplashActivity extends Activity {
    /**
     * The delay in milliseconds between showing the splash and calling onSplashTimeOut: 1.5
     * seconds.
     */
    static final long SPLASH_TIME_MS = 1500;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        splash.setScaleType(ImageView.ScaleType.CENTER_CROP);
        splash.setImageResource(getResources().getIdentifier("game_background", "drawable", getPackageName()));
        setContentView(splash);
        // A Handler created in onCreate posts to the main looper, so onSplashTimeOut runs on the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashTimeOut();
            }
        }, SPLASH_TIME_MS);
    }

    protected abstract void onSplashTimeOut();

    protected void onTimeout() {
        // The class name comes from manifest meta-data. finish removes the splash, so pressing
        // back from the game does not return to it.
        startActivity(new Intent().setClassName(this, XmlUtils.getStringValue(this, "DL_GAME_ACTIVITY")));
        finish();
    }
}
