/*
 * Holds the splash until the user answers the agreement. When the splash times out, a stored flag
 * decides whether to fetch the agreement text and URLs from the server or go straight on through
 * onTimeout. A successful fetch fills contentObject and opens a non-cancelable agreement dialog
 * whose links open pages in AgreeWebActivity. Agreeing clears the flag and goes on; refusing opens
 * a confirm dialog that either returns to the agreement or ends the process. Failed fetches are
 * retried through mHandler, and back presses are ignored, so the user must choose in a dialog.
 */
package com.evdelix.dl_assembly;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evdelix.union.dl_base.utils.XmlUtils;
import com.evdelix.union.dl_common.common.UnionUrl;
import com.evdelix.union.dl_common.network.NetworkClient;
import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;
import com.evdelix.union.dl_common.utils.PreferenceUtil;

import org.json.JSONObject;

/**
 * 开屏页界面
 */
public class SplashScreenActivity extends BaseSplashActivity{

    /**
     * Written as true, together with IS_SHOW_ARGEEMENT, when the user agrees.
     */
    private String CHECKED_EVDELIX_AGREEMENT = "checked_evdelix_agreement";
    /**
     * Created in the constructor, so it is bound to the looper of the thread that builds the
     * activity, the main thread, where retries then run.
     */
    private Handler mHandler;
    /**
     * Server content from the last successful response. showAgreementDialog reads its URLs, texts
     * and link labels, and it is only reached after this is set.
     */
    private JSONObject contentObject;
    /**
     * Preference key that defaults to true, so the agreement is requested on every launch until
     * the user agrees once.
     */
    private static final String IS_SHOW_ARGEEMENT = "is_show_argeement";

    public SplashScreenActivity() {
        mHandler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // A retry still waiting would keep this activity and ask again after it is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onSplashTimeOut() {
        LogUtil.d("onSplashTimeOut start");
        // After the user agrees, the flag is false and later splashes skip the request entirely.
        if(PreferenceUtil.getBoolean(this, IS_SHOW_ARGEEMENT, true)){//默认显示
            requestAgreement();
        }else {
            onTimeout();
        }
    }

    private void requestAgreement() {
        try {
            // Reads this app's own manifest meta-data to get DL_APPID.
            ApplicationInfo applicationInfo = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            String appid = String.valueOf(applicationInfo.metaData.get("DL_APPID"));
            // Builds the query string. With appid 123 it reads
            // PRIVATE_RULES?game[game_id]=123&verify[sdk_type]= followed by AGENT_SDK_TYPE, and
            // the game part is dropped when the id's text is empty.
            String path = UnionUrl.PRIVATE_RULES + "?";
            if (!TextUtils.isEmpty(appid)) {
                path += "game[game_id]=" + applicationInfo.metaData.get("DL_APPID") + "&";
            }
            path += "verify[sdk_type]=" + UnionUrl.AGENT_SDK_TYPE;
            LogUtil.d("requestAgreement path==>" + path);
            NetworkClient.getInstance().get(path, new HttpCallback() {
                @Override
                public void onSuccess(Object object) {
                    LogUtil.d("requestAgreement onSuccess==>" + object);
                    JSONObject result = (JSONObject) object;
                    // Only ret 1 shows the dialog. Any other value, including a missing ret that
                    // optInt reads as 0, skips the agreement and goes on via onTimeout.
                    int ret = result.optInt("ret");
                    if (ret == 1) {
                        contentObject = result.optJSONObject("content");
                        showAgreementDialog();
                    } else {
                        onTimeout();
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtil.d("requestAgreement onFail==>" + code + " error：" + msg);
                    // A failure repeats the whole request every second while the splash lives, so
                    // it waits until the server answers.
                    if (!isDestroyed()) mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestAgreement();
                        }
                    }, 1000);
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户协议
     */
    private void showAgreementDialog() {
        boolean mUseLocalUrl = XmlUtils.getBooleanValue(this, "USRE_LOCAL_URL");
        String mPrivateUrl = XmlUtils.getStringValue(this, "PRIVATE_URL");
        String mAgreementUrl = XmlUtils.getStringValue(this, "USER_AGREEMENT_URL");
        // optString yields an empty string for an absent key, which the check below treats like a
        // missing URL.
        String mUrl = contentObject.optString("url");
        String mAgreement = contentObject.optString("user_agreement_url");
        //如果使用本地地址的话，需要两个地址都有
        if (mUseLocalUrl && !TextUtils.isEmpty(mAgreementUrl) && !TextUtils.isEmpty(mPrivateUrl)) {
            LogUtil.d("用本地的地址");
        } else {
            mPrivateUrl = mUrl;
            mAgreementUrl = mAgreement;
        }
        // If either chosen URL is empty or the literal "0", the dialog is skipped and the splash
        // goes on.
        if (TextUtils.isEmpty(mPrivateUrl) || mPrivateUrl.equals("0") || TextUtils.isEmpty(mAgreementUrl) || mAgreementUrl.equals("0")) {
            onTimeout();
        } else {
            String title = contentObject.optString("title");
            String comment = contentObject.optString("comment");

            // A new dialog is built on each call, including when the confirm dialog's back button
            // returns here.
            final Dialog dialog = createDialog("dl_activity_user_agreement");
            TextView tvTitle = (TextView) dialog.findViewById(AgentResUtils.getViewId(SplashScreenActivity.this, "darkhorse_tv_title"));
            tvTitle.setText(title);
            TextView tvTips = (TextView) dialog.findViewById(AgentResUtils.getViewId(SplashScreenActivity.this, "darkhorse_tv_tips"));
            setAgreementTips(tvTips, mPrivateUrl, mAgreementUrl, contentObject);

            TextView tvContent = (TextView) dialog.findViewById(AgentResUtils.getViewId(SplashScreenActivity.this, "darkhorse_tv_content"));
            tvContent.setText(comment);

            // Refusing does not exit at once; it swaps to the confirmation dialog.
            dialog.findViewById(AgentResUtils.getViewId(SplashScreenActivity.this, "darkhorse_tv_refuse")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showSureDialog();
                }
            });

            dialog.findViewById(AgentResUtils.getViewId(SplashScreenActivity.this, "darkhorse_tv_agree")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice is stored before dismissing, so the next launch's onSplashTimeOut
                    // skips the request.
                    PreferenceUtil.putBoolean(SplashScreenActivity.this, IS_SHOW_ARGEEMENT, false);
                    PreferenceUtil.putBoolean(SplashScreenActivity.this, CHECKED_EVDELIX_AGREEMENT, true);
                    dialog.dismiss();
                    onTimeout();
                }
            });

            // Because the dialog is non-cancelable, neither back nor an outside touch dismisses
            // it, and one of its buttons must be used.
            dialog.setCancelable(false);
            LogUtil.e("dialogdialog show");
            // Avoids showing a dialog on a finishing or destroyed activity, whose window is going away.
            if (!isFinishing() && !isDestroyed() && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }


    /**
     * Builds "点击查看" plus the agreement label, then "和" plus the privacy label when that label is
     * non-empty, and makes each label a link. With a 6-character agreement label the first span
     * covers 4 to 10, "和" sits at 10, and the privacy span starts at 11, which is why the offsets
     * are 4 and 5.
     */
    private void setAgreementTips(TextView textView, final String mPrivateUrl, final String mAgreementUrl, JSONObject contentObject) {
        String click_agreement = contentObject.optString("click_agreement");
        String click_private = contentObject.optString("click_private");
        String clickString = "点击查看" + click_agreement;
        if (!TextUtils.isEmpty(click_private)) {
            clickString += "和" + click_private;
        }
        SpannableStringBuilder spannableString = new SpannableStringBuilder(clickString);
        spannableString.setSpan(new ClickableSpanImpl(SplashScreenActivity.this, mAgreementUrl, new ClickCallback() {
            @Override
            public void onClick() {

            }
        }), 4, 4 + click_agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(click_private)) {
            spannableString.setSpan(new ClickableSpanImpl(SplashScreenActivity.this, mPrivateUrl, new ClickCallback() {
                @Override
                public void onClick() {

                }
            }), 5 + click_agreement.length(), 5 + click_agreement.length() + click_private.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textView.setText(spannableString);
        // LinkMovementMethod lets the spans receive clicks, and the transparent highlight hides
        // the tap background.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
    }

    /**
     * Left empty so the back key never closes the splash.
     */
    @Override
    public void onBackPressed() {
        //退出键返回无效
    }

    /**
     * 再次确认对话框
     */
    private void showSureDialog() {
        final Dialog dialog = createDialog("dl_sure_user_agreement");
        dialog.findViewById(AgentResUtils.getViewId(SplashScreenActivity.this, "dl_agent_agree_tv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showAgreementDialog();
            }
        });

        // A second refusal ends the app through killSelf.
        dialog.findViewById(AgentResUtils.getViewId(SplashScreenActivity.this, "dl_agent_agree_refuse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                killSelf();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    private Dialog createDialog(String dialogName) {
        // Both dialogs share the dl_agent_sure_dialog style and differ only in the layout name
        // passed in.
        final Dialog dialog = new Dialog(this, AgentResUtils.getStyleId(SplashScreenActivity.this, "dl_agent_sure_dialog"));
        dialog.setContentView(AgentResUtils.getLayoutId(SplashScreenActivity.this, dialogName));
        return dialog;
    }

    private interface ClickCallback {
        void onClick();
    }

    /**
     * An empty URL is ignored, so such a link does nothing.
     */
    private static void jumpToBrowser(Context context, String mPrivateUrl) {
        if (TextUtils.isEmpty(mPrivateUrl)) {
            return;
        }
        AgreeWebActivity.enter(context, mPrivateUrl);
    }

    private void killSelf() {
        finish();
        // After finishing the activity, the process is ended by its own pid and the VM is exited.
        int pid = android.os.Process.myPid();
        android.os.Process.killProcess(pid);
        System.exit(0);
    }

    /**
     * Link span that colours its text with the dl_agent_common_theme colour resource and opens
     * mUrl in AgreeWebActivity when tapped.
     */
    private static class ClickableSpanImpl extends ClickableSpan {
        private Context mContext;
        private String mUrl;
        private ClickCallback mCallback;

        public ClickableSpanImpl(Context context, String url, ClickCallback callback) {
            mContext = context;
            mUrl = url;
            mCallback = callback;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The colour is looked up by name in the host package's resources each time the span
            // is drawn.
            int color = mContext.getResources().getColor(mContext.getResources().getIdentifier("dl_agent_common_theme", "color", mContext.getPackageName()));
            ds.setColor(color);
        }

        @Override
        public void onClick(View widget) {
            // The callback runs before navigation; the ones passed in setAgreementTips do nothing.
            if (null != mCallback) {
                mCallback.onClick();
            }
            jumpToBrowser(mContext, mUrl);
        }
    }
}
