/*
 * Shows one web page full-screen. enter puts the URL into an Intent extra and starts the activity,
 * and onCreate reads it back, wires the back image to finish and loads the page. Layout and view
 * ids are resolved by name through AgentResUtils, not through R.
 */
package com.evdelix.dl_assembly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Describe:用户协议网页
 */

public class AgreeWebActivity extends Activity {

    /**
     * Extra key shared by enter, which writes the URL, and onCreate, which reads it.
     */
    private static final String URL_ACTION_KEY = "url_action_key";
    private String mUrl;

    public static void enter(Context context, String url) {
        Intent intent = new Intent(context, AgreeWebActivity.class);
        intent.putExtra(URL_ACTION_KEY, url);
        context.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AgentResUtils.getLayoutId(this, "dl_activity_agree_web"));
        findViewById(AgentResUtils.getViewId(this, "dl_agent_image_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mUrl = getIntent().getStringExtra(URL_ACTION_KEY);
        initWebView();
    }

    private void initWebView() {
        mWebView = (WebView) findViewById(AgentResUtils.getViewId(this, "agree_webview"));
        mWebView.setWebChromeClient(new WebChromeClient());
        // With the cache off, each opening fetches the page anew, and JavaScript is allowed to run
        // in the page.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl(mUrl);
    }


}
