package com.galridex.webview

import android.webkit.JavascriptInterface
import com.galridex.MainActivity
import com.galridex.MainViewModel
import com.urbanairship.messagecenter.MessageCenter

/**
 * The page's bridge ("jsInterface"). A message is `name` or `name:arg:arg`; each name raises the
 * MainUiState flag of the same name, which MainActivity acts on.
 */
class JavaScriptInterface(
    private val activity: MainActivity,
    private val webView: CalienteWebView,
    private val viewModel: MainViewModel
) {

    @JavascriptInterface
    fun messageHandlers(message: String) {
        val args = message.split(":")
        // toastMessage and injectJs take the whole rest of the message, which may hold ':'.
        val rest = message.substringAfter(":", "")
        when (args[0]) {
            "lunchInbox" -> activity.runOnUiThread { MessageCenter.shared().showMessageCenter() }
            "openCrossSellMenu" -> viewModel.update { copy(crossSellMenu = true) }
            // launchNativeLogin:true opens login, anything else registration.
            "launchNativeLogin" -> viewModel.update { copy(launchNativeLogin = true, isLogin = args.getOrNull(1).toBoolean()) }
            "nativeLoginCallBeforePageLoad" -> viewModel.update { copy(nativeLoginCallBeforePageLoad = true, isLogin = args.getOrNull(1).toBoolean()) }
            "lunchVerification" -> {
                webView.verificationStarted = true
                viewModel.update { copy(lunchVerification = true, calledMethodVerification = message) }
            }
            "toastMessage" -> viewModel.update { copy(toastMessage = rest) }
            "injectJs" -> viewModel.update { copy(injectJs = rest) }
            "checkFbLoginStatus" -> viewModel.update { copy(checkFbLoginStatus = true) }
            "doFbRegistration" -> viewModel.update { copy(doFbRegistration = true) }
            "doFbLogin" -> viewModel.update { copy(doFbLogin = listOf(args.getOrElse(1) { "" }, args.getOrElse(2) { "" })) }
            "registerConversion" -> viewModel.update { copy(registerConversion = true) }
            "hideSplashScreen" -> viewModel.update { copy(hideSplashScreen = true) }
            "reloadApp" -> viewModel.update { copy(reloadApp = true) }
        }
    }
}
