/*
 * Plain public static fields with no initial values, so each reads null until other code assigns
 * it.
 */
package com.lz;

import android.widget.FrameLayout;

import org.egret.egretnativeandroid.EgretNativeAndroid;

/**
 * 全局对象: the game's activity, the Egret engine and its root layout.
 */
public class Global {
    public static MainActivity main;
    public static EgretNativeAndroid nativeAndroid;
    public static FrameLayout rootLayout;
}
