package com.galridex.webview

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import com.galridex.MainActivity
import com.urbanairship.messagecenter.MessageCenter
import org.json.JSONObject

/**
 * The site's web view, with JavaScript and DOM storage on for the page and its bridge.
 */
class CalienteWebView(context: Context) : WebView(context) {

    /**
     * Set by the bridge when the page starts a document verification; afterVerification clears it.
     */
    var verificationStarted = false

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
    }

    /**
     * Restores a saved state, or follows a link into the site from the intent, or opens home.
     */
    fun loadSite(savedInstanceState: Bundle?, intent: Intent?) {
        val link = intent?.data
        if (savedInstanceState != null && restoreState(savedInstanceState) != null) {
            return
        } else if (link != null && link.scheme == "https" && link.host?.endsWith("sportsbook.example") == true) {
            loadUrl(link.toString())
        } else {
            loadUrl(HOME)
        }
    }

    /**
     * Hands the native login's session to the page. The values travel as JSON, so quotes in them
     * cannot end the script's strings.
     */
    fun injectExtraDataLogin(
        activity: AppCompatActivity,
        user: String,
        token: String,
        tempToken: String,
        afterSignUp: Boolean,
        rawResponse: String
    ) {
        val session = JSONObject()
            .put("username", user)
            .put("token", token)
            .put("tempToken", tempToken)
            .put("afterSignUp", afterSignUp)
            .put("rawResponse", rawResponse)
        activity.runOnUiThread {
            evaluateJavascript("try{window.commonINJ.doWrapperNativeLogin($session);}catch(e){}", null)
        }
    }

    /**
     * Writes the unread count of the Airship inbox into the page's inbox entry.
     */
    fun updateInbox(activity: MainActivity) {
        val unread = MessageCenter.shared().getInbox().getUnreadCount()
        activity.runOnUiThread {
            evaluateJavascript("try{jQuery('.appx-inbox a').text('Inbox ($unread)');}catch(e){}", null)
        }
    }

    /**
     * Back from a document verification, the site is reloaded so it shows the new status.
     */
    fun afterVerification(activity: MainActivity) {
        if (verificationStarted) {
            verificationStarted = false
            activity.runOnUiThread { loadUrl(HOME) }
        }
    }

    companion object {
        const val HOME = "https://news.sportsbook.example/"
    }
}
