/*
 * Shows and removes a full-screen splash image over the engine layout, and separately a modal
 * progress dialog. The splash view and its layout params are kept in static fields.
 * showLoadingView reuses an existing view by detaching it from any old parent first, while
 * hideLoadingView drops it, so the next show builds a new one. The progress dialog is built once
 * and reused afterwards.
 */
package com.lz;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * <p>
 * 启动页面loading
 */
public class Loading {

    //loading背景
    private static ImageView launchScreenImageView;
    //容器布局
    private static FrameLayout.LayoutParams params;

    //Show Loading View
    public static void showLoadingView() {
        // This must run on the UI thread after Global.rootLayout is set, because it adds a view
        // directly to that layout.
        MainActivity activity = Global.main;

        if (launchScreenImageView == null) {
            launchScreenImageView = new ImageView(activity);
            Resources rs = activity.getResources();
            //loading背景图
            Drawable res = rs.getDrawable(rs.getIdentifier("game_background", "drawable", activity.getPackageName()));
            launchScreenImageView.setImageDrawable(res);
            //自适应尺寸: 当原图比容器大，居中显示图片，两边超出部分将被细剪;当原图比容器小，将图等比例放大，充满容器；
            launchScreenImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            //容器布局
            params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        } else {
            //loading背景层不为空，清理父布局
            FrameLayout parentView = (FrameLayout) launchScreenImageView.getParent();
            if (parentView != null) {
                parentView.removeView(launchScreenImageView);
            }
        }
        //添加到引擎容器中显示
        Global.rootLayout.addView(launchScreenImageView, params);
    }

    //Dismiss Loading
    public static void hideLoadingView() {
        // The removal is posted to the UI thread, so this method may be called from engine or SDK
        // callback threads.
        Global.main.runOnUiThread(new Runnable() {//UI线程移除loading
            @Override
            public void run() {
                if (launchScreenImageView == null) {
                    return;
                }
                Global.rootLayout.removeView(launchScreenImageView);
                Drawable bitmapDrawable = launchScreenImageView.getDrawable();
                launchScreenImageView.setImageDrawable(null);
                // Clearing the drawable callback and the static reference lets the image be freed.
                // A later showLoadingView then loads it again.
                bitmapDrawable.setCallback(null);
                launchScreenImageView = null;
            }
        });
    }
    private static Dialog loadingDialog;
    private static Context mContext;
    /*
	 * 居中弹出一个加载对话框
	 */
    public static void showProgressLoading(Context context) {
        mContext = context;
        // The dialog stays bound to the context of the first call. Later calls only update
        // mContext, which is used in the finishing checks.
        if (loadingDialog == null) {
            loadingDialog = new Dialog(context,
                    context.getResources().getIdentifier("shell_dialog", "style", context.getPackageName()));
            // The style "shell_dialog" and layout "shell_progress_dialog" are resolved by name.
            // Because the dialog is not cancelable, the back key cannot dismiss it.
            loadingDialog.setContentView(context.getResources().getIdentifier("shell_progress_dialog", "layout", context.getPackageName()));
            loadingDialog.setCancelable(false);
        }
        // mContext must be an Activity, or this cast fails. Showing is skipped if the dialog is
        // already visible or the activity is finishing.
        if (!loadingDialog.isShowing() && !((Activity) mContext).isFinishing()) {
            loadingDialog.show();
        }
    }

	/*
	 * 关闭对话框
	 */

    public static void hideProgressLoading() {
        // Dismissal is skipped if the dialog was never built, is not showing, or its activity is
        // finishing.
        if (loadingDialog != null && loadingDialog.isShowing() && !((Activity) mContext).isFinishing()) {
            loadingDialog.dismiss();
        }
    }
}
