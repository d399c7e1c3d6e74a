package host

import android.webkit.ValueCallback
import android.webkit.WebView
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
