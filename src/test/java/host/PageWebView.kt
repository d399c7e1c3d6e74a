package host

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/**
 * Robolectric's WebView keeps only the last URL and script handed to it; this one also keeps
 * every one of them, oldest first, as the page would receive them, and answers scripts with the
 * page's text once a test has set it.
 */
@Implements(WebView::class)
class PageWebView : ShadowWebView() {
    val received = mutableListOf<String>()
    /** The text the page shows, handed back to evaluated scripts as a JSON string. */
    var pageText: String? = null

    @Implementation
    override fun loadUrl(url: String) {
        received += url
        super.loadUrl(url)
    }

    @Implementation
    override fun evaluateJavascript(script: String, callback: ValueCallback<String>?) {
        received += script
        super.evaluateJavascript(script, callback)
        pageText?.let { callback?.onReceiveValue(JSONObject.quote(it)) }
    }
}

/** A request of the page: its own address ([mainFrame]) or one of its resources. */
fun pageRequest(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
    override fun getUrl() = Uri.parse(url)
    override fun isForMainFrame() = mainFrame
    override fun isRedirect() = false
    override fun hasGesture() = false
    override fun getMethod() = "GET"
    override fun getRequestHeaders() = emptyMap<String, String>()
}

/** A failed connection as the WebView reports it, e.g. "net::ERR_CONNECTION_RESET". */
fun pageError(description: String) = object : WebResourceError() {
    override fun getErrorCode() = WebViewClient.ERROR_CONNECT
    override fun getDescription() = description
}
