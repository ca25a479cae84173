/*
 * Used as the HttpClient callback for the popup request. HttpClient calls it on the main thread,
 * which the WebView and the dialog need. ExtendManager.popupShowing is the shared flag that keeps
 * it to one popup.
 */
package com.torrora.android.sdk.extend

import android.app.Activity
import android.app.AlertDialog
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient
import com.torrora.android.sdk.http.HttpClient
import com.torrora.android.sdk.util.ActivityUtil
import org.json.JSONObject

/**
 * Shows the popup page that the platform names in its reply ("url"); an empty name shows nothing.
 * One popup at a time.
 */
class PopupCallback(private val activity: Activity) : HttpClient.Callback {
    override fun onSuccess(data: JSONObject) {
        val page = data.optString("url")
        // A reply for an activity that ActivityUtil reports as finishing is dropped before any
        // view is built.
        if (page.isEmpty() || ExtendManager.popupShowing || ActivityUtil.isFinishing(activity)) {
            return
        }
        val webView = WebView(activity)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(page)
        // Set before show and cleared only by the dismiss listener, so a second reply that arrives
        // in between is dropped.
        ExtendManager.popupShowing = true
        AlertDialog.Builder(activity)
            .setView(webView)
            .setOnDismissListener { ExtendManager.popupShowing = false }
            .show()
    }

    override fun onFailure(code: Int, msg: String) {
        Log.d("QGExtendImpl", "popup failed $code $msg")
    }
}
