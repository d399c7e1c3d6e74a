/*
 * Swaps the web view for the page's full-screen view on the window's decor view and restores it
 * afterwards. customView and customViewCallback hold the one shown view; hiding clears them so the
 * next request is accepted.
 */
package com.galridex.webview

import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebChromeClient

/**
 * Shows the page's full-screen content (videos) over the window and brings the site back after.
 */
class UriChromeClient(private val window: Window, private val webView: CalienteWebView) : WebChromeClient() {

    private var customView: View? = null
    private var customViewCallback: CustomViewCallback? = null

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        // A second request while one view is shown is refused at once by telling its callback that
        // the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden()
            return
        }
        customView = view
        customViewCallback = callback
        (window.decorView as ViewGroup).addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // The web view is hidden so the full-screen view is the only content; hiding makes it
        // visible again.
        webView.visibility = View.GONE
    }

    override fun onHideCustomView() {
        (window.decorView as ViewGroup).removeView(customView)
        customView = null
        webView.visibility = View.VISIBLE
        // The callback is told only after the view is removed and the site is back.
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }
}
