package com.galridex.webview

import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.galridex.nativeLogin.viewmodel.RegisterViewModel

/**
 * Bridge of the auth-token page ("jsInterface" on RegisterActivity's cloudflareWebview). The page
 * posts "token:<token>" for each challenge token it makes (getNewToken() asks for the next one).
 * Each token joins the pool used by the username and email checks and is the challenge answer of
 * the login after sign-up.
 */
class JavaScriptInterfaces(private val registerViewModel: RegisterViewModel, private val webView: WebView) {

    @JavascriptInterface
    fun messageHandlers(message: String) {
        val parts = message.split(":")
        if (parts[0] == "token" && parts.size > 1 && parts[1].isNotEmpty()) {
            registerViewModel.tokens.add(Pair(parts[1], System.currentTimeMillis()))
            registerViewModel.challengeAnswer.postValue(parts[1])
            registerViewModel.tokenAvailable.postValue(true)
        }
    }
}
