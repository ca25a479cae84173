/*
 * Opens a URL in a full-screen WebView with JavaScript on, and start and open launch it the same
 * way. A context that is not an activity has no task of its own, so the intent gets
 * FLAG_ACTIVITY_NEW_TASK. The static url is set in onCreate and cleared in onDestroy, so with two
 * instances open, destroying either one clears it.
 */
package com.torrora.android.sdk.user.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows one platform page in a WebView. While it is open, url holds that page, so a screen opened
 * from it can come back to it.
 */
public class WebViewActivity extends Activity {
    private static final String EXTRA_URL = "url";

    public static String url;

    public static void start(Context context, String url) {
        // A null context or URL starts nothing.
        if (context == null || url == null) return;
        Intent intent = new Intent(context, WebViewActivity.class).putExtra(EXTRA_URL, url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void open(Context context, String url) {
        start(context, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this view.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        url = null;
        super.onDestroy();
    }
}
