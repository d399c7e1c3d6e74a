package com.galridex.common

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.webkit.JavascriptInterface
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.galridex.R
import com.galridex.preference.UserPreferences

/**
 * Shows the reCAPTCHA challenge in a web view. When it is solved the page hands the token to
 * window.jsInterface.messageHandlers(token), and the screen returns it as the extra "Token".
 */
class RecaptchaActivity : AppCompatActivity() {

    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recaptcha)
        webView = findViewById(R.id.recaptchaWebview)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(TokenBridge(), "jsInterface")
        // The site key comes from the static settings ("reCAPTCHAPublicKey").
        val siteKey = UserPreferences.getEventId(this, "ReCAPTCHAPublicKey")
        val page = "<html><head><script src=\"https://www.google.com/recaptcha/api.js\" async defer></script></head>" +
                "<body><div class=\"g-recaptcha\" data-sitekey=\"$siteKey\" data-callback=\"onToken\"></div>" +
                "<script>function onToken(t){window.jsInterface.messageHandlers(t);}</script></body></html>"
        webView.loadDataWithBaseURL("https://www.sportsbook.example/", page, "text/html", "UTF-8", null)
    }

    inner class TokenBridge {
        @JavascriptInterface
        fun messageHandlers(token: String) {
            runOnUiThread {
                setResult(RESULT_OK, Intent().putExtra("Token", token))
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }
}
