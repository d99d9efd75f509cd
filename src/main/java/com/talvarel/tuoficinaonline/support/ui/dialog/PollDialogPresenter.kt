/*
 * Shows a non-cancelable dialog that hosts a WebView, which loads a poll page built from a string
 * resource and the customer id. The WebView is configured before the URL loads: JavaScript is on,
 * caching is off and existing cookies are cleared. A loading container fades in on each progress
 * update and fades out when a page finishes. At that point the header and WebView become visible
 * and onSavePoll fires. The close button tears the WebView down before dismissing the dialog.
 */
package com.talvarel.tuoficinaonline.support.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import com.talvarel.tuoficinaonline.R
import com.talvarel.tuoficinaonline.support.ui.AnimationUtils

fun showPollDialog(context: Context?, customerId: String, onSavePoll: () -> Unit) {
    // A null context shows nothing, and onSavePoll is never called.
    if (context != null) {
        val dialog = Dialog(context).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            setContentView(R.layout.view_poll_webview)
        }

        val rlHeader = dialog.findViewById(R.id.view_poll_header_container) as RelativeLayout
        val rlLoading = dialog.findViewById(R.id.view_poll_webview_loading_container_relativelayout) as RelativeLayout
        val webView = dialog.findViewById(R.id.view_poll_webview) as WebView

        dialog.findViewById<View>(R.id.view_poll_webview_close_button).setOnClickListener {
            destroyWebView(webView)
            dialog.dismiss()
        }

        configWebView(webView)
        val pollUrl = context.getString(R.string.poll_url)
        val urlToLoad = String.format(pollUrl, customerId)
        webView.loadUrl(urlToLoad)

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) { }

            // onPageFinished runs for every page that finishes, so onSavePoll may fire more than
            // once if the poll navigates.
            override fun onPageFinished(view: WebView, url: String) {
                hideLoading(rlLoading)
                rlHeader.visibility = View.VISIBLE
                webView.visibility = View.VISIBLE
                onSavePoll()
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                showLoading(rlLoading)
            }
        }

        dialog.show()
    }
}

@SuppressLint("SetJavaScriptEnabled")
private fun configWebView(webView: WebView) {
    webView.setBackgroundColor(0x00000000)
    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    val cookieManager = CookieManager.getInstance()
    cookieManager.setAcceptCookie(true)
    // removeAllCookies with a callback exists from API 21. Older versions fall back to the
    // synchronous removeAllCookie.
    if (Build.VERSION.SDK_INT >= 21) { //VERSION_CODES.LOLLIPOP
        cookieManager.removeAllCookies { }
    } else {
        cookieManager.removeAllCookie()
    }

    val webSettings = webView.settings
    webSettings.javaScriptEnabled = true
    webSettings.setAppCacheEnabled(false)
    webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
}

private fun destroyWebView(webView: WebView) {
    // History and cache, including disk files, are cleared before destroy, because a destroyed
    // WebView must not be used again.
    webView.clearHistory()
    webView.clearCache(true)
    webView.destroy()
}

private fun showLoading(flLoading: RelativeLayout?) {
    AnimationUtils.fadeIn(flLoading)
}

private fun hideLoading(flLoading: RelativeLayout?) {
    AnimationUtils.fadeOut(flLoading)
}
