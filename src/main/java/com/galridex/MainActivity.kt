/*
 * Hosts the web site in a custom WebView and turns events raised by the page into native screens:
 * login, registration, Facebook sign-up, document verification, cross-sell, location checks and
 * error screens. The WebView client and the JavaScript interface share MainViewModel with this
 * activity, and its uiState flow is the channel back. onUiState clears each raised flag in the
 * view model before acting on it, so a flag fires once. Results from the native login and register
 * screens come back through activity-result launchers and are pushed into the page with
 * injectExtraDataLogin. Location is checked in order: IP lookup, then permissions, then the
 * location adapter, with error types 0, 1 and 2 for the failures.
 */
package com.galridex

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.galridex.common.LocationErrorActivity
import com.galridex.common.checkIfAppRate
import com.galridex.common.commonError.CommonErrorActivity
import com.galridex.common.crosssell.CrossSellActivity
import com.galridex.common.isNetworkAvailable
import com.galridex.common.setExtraData
import com.galridex.common.setStaticSettings
import com.galridex.databinding.ActivityMainBinding
import com.galridex.domain.config.model.ConfigJson
import com.galridex.extension.convertFormatDate
import com.galridex.nativeLogin.TypeRegisterActivity
import com.galridex.nativeLogin.facebookPermits.Params
import com.galridex.nativeLogin.resetPassword.ResetPasswordActivity
import com.galridex.nativeLogin.ui.login.LoginActivity
import com.galridex.preference.UserPreferences
import com.galridex.webview.CalienteWebView
import com.galridex.webview.JavaScriptInterface
import com.galridex.webview.UriChromeClient
import com.galridex.webview.WebViewClientCaliente
import com.appsflyer.AppsFlyerLib
import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.furcam.veridoc.launchVeridoc
import com.google.android.material.button.MaterialButton
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainActivity : AppCompatActivity() {

    /**
     * Kept across configuration changes, so the splash flag and any pending uiState flags survive
     * a rotation. The same instance is handed to the WebView client and the JavaScript interface.
     */
    private val viewModel: MainViewModel by viewModels()

    private lateinit var binding: ActivityMainBinding
    /**
     * Left unset when building the WebView throws in onCreate, which is why later callbacks test
     * isInitialized before using it.
     */
    private lateinit var webView: CalienteWebView
    /**
     * Created in onCreate and fed by onActivityResult, so the Facebook login flow receives its
     * results.
     */
    private lateinit var callbackManager: CallbackManager
    private lateinit var aniFade: Animation
    /**
     * Set only when the WebView was built, because FacebookMethods is given that WebView.
     */
    internal lateinit var fbMethods: FacebookMethods

    /**
     * These launchers are registered as the instance is constructed, since
     * registerForActivityResult must run before the activity reaches STARTED.
     */
    val login: ActivityResultLauncher<Intent> = loginLauncher(this)
    val register: ActivityResultLauncher<Intent> = registerLauncher(this)

    /**
     * A successful result with data leads to one of three outcomes: relaunch the Facebook sign-up,
     * log out of Facebook only, or send the returned profile to the page as a registration call.
     */
    internal val missingFBPermits: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            if (data != null) {
                if (data.getBooleanExtra("relaunchFBLogin", false)) {
                    // Logging out first makes doFbRegistration begin a fresh Facebook login rather
                    // than reuse the current session.
                    LoginManager.getInstance().logOut()
                    fbMethods.doFbRegistration()
                } else if (data.getBooleanExtra("logOutModule", false)) {
                    LoginManager.getInstance().logOut()
                } else {
                    val params = Params()

                    params.firstName = data.getStringExtra("firstName")
                    params.lastName = data.getStringExtra("lastName")
                    params.email = data.getStringExtra("email")
                    params.username = data.getStringExtra("username")
                    params.version = data.getStringExtra("version")

                    // The birthday is converted to yyyy-MM-dd only when fbPermitsBirthday is set.
                    // Otherwise it is passed on exactly as received.
                    params.birthday =
                        if (data.getBooleanExtra("fbPermitsBirthday", false)) {
                            data.getStringExtra("birthday")?.convertFormatDate(outputFormat = "yyyy-MM-dd")
                        } else {
                            data.getStringExtra("birthday")
                        }


                    params.token = data.getStringExtra("token")

                    // Every value is escaped so it cannot close its quoted string early. For
                    // example, a last name O'Neil becomes O\'Neil. A null value is written by %s
                    // as the text null. Title is fixed to M and password to a single space.
                    val doRegistration =
                        String.format(
                            "javascript:try{fbLogin.doFbRegistration({birthDate:'%s',firstName:'%s',lastName:'%s',email:'%s',username:'%s',shortLifeToken:'%s',title:'%s',method:'register',password:'%s'})}catch(e){}",
                            escapeJs(params.birthday),
                            escapeJs(params.firstName),
                            escapeJs(params.lastName),
                            escapeJs(params.email),
                            escapeJs(params.username),
                            escapeJs(params.token), "M", " "
                        )

                    // Posting queues the javascript: URL on the UI thread, where it runs in the
                    // currently loaded page after this callback has returned.
                    webView.post { webView.loadUrl(doRegistration) }
                }
            }
        }
    }

    /**
     * Escapes a value so it stays inside a single quoted JavaScript string.
     */
    private fun escapeJs(value: String?): String? =
        value?.replace("\\", "\\\\")?.replace("'", "\\'")

    /**
     * Acts only while fadeOnce is true, then clears it, so the fade runs at most once for each
     * view model. The 800 ms fade ends by setting the splash view to GONE, so it stops covering
     * the WebView.
     */
    internal fun hideSplashScreen(){
        if(viewModel.uiState.value.fadeOnce){
            aniFade = AnimationUtils.loadAnimation(this, R.anim.ua_iam_fade_out).apply {
                duration = 800
            }
            aniFade.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    binding.splashScreen.visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
            binding.splashScreen.startAnimation(aniFade)
            viewModel.fadeOnce = false
        }
    }

    /**
     * Waits 1700 ms, then runs the same 800 ms fade. The splash is gone about 2.5 s after the
     * hideSplashScreen flag is raised. Views are touched only inside the Main context.
     */
    private suspend fun hideSplashScreenAfterDelay(){
        delay(1700)
        withContext(Dispatchers.Main){
            aniFade = AnimationUtils.loadAnimation(this@MainActivity, R.anim.ua_iam_fade_out).apply {
                duration = 800
            }
            aniFade.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    binding.splashScreen.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            binding.splashScreen.startAnimation(aniFade)
            viewModel.fadeOnce = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to be called before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A recreated activity (after a rotation, say) whose splash has already faded shows none.
        if (!viewModel.fadeOnce) binding.splashScreen.visibility = View.GONE
        // Registered here, while the activity is still before STARTED. The launcher is passed to
        // both the uiState collector and repeatLocationPermits.
        val location =  locationPermitsLauncher(this)

        // If the WebView cannot be built or set up, the error screen is shown and this activity
        // finishes. webView stays unset in that case.
        try {
            webView = CalienteWebView(this)
            binding.mainContainer.addView(webView)
            setupWebView(this,savedInstanceState)
        } catch (e: Exception) {
            startActivity(Intent(this, CommonErrorActivity::class.java))
            finish()
        }

        callbackManager = CallbackManager.Factory.create()
        if (::webView.isInitialized) fbMethods = FacebookMethods(this, callbackManager, webView)

        // The callback is always enabled, so the system never handles back itself. Without a
        // WebView, pressing back does nothing.
        onBackPressedDispatcher.addCallback(
            this, object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // Handle the back button event
                    if(this@MainActivity::webView.isInitialized){
                        backLogic(webView)
                    }
                }
            }
        )

        // These coroutines start independently, and nothing orders them against each other.
        lifecycleScope.launch {
            setStaticSettings(this@MainActivity)
        }

        lifecycleScope.launch {
            setExtraData(this@MainActivity)
        }
        getImagePromoOffer()

        lifecycleScope.launch {
            launchIpLocation()
        }

        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return, and it receives the current
            // state again. Clearing each flag before acting stops an action from repeating after
            // the app returns from the background.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.uiState.collect { onUiState(it, location) }
            }
        }

        lifecycleScope.launch {
            // repeatLocationPermits stays active from CREATED until the activity is destroyed.
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                repeatLocationPermits(this@MainActivity,location)
            }
        }

        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val data = Bundle()
        // Logged with an empty bundle on every onCreate, including a recreation.
        firebaseAnalytics.logEvent("openScreen",data)
    }

    /**
     * Clears each raised flag, then calls its handler.
     */
    private fun onUiState(s: MainUiState, location: ActivityResultLauncher<Array<String>>) {
        // Both flags are needed, so a recreated activity whose splash has already faded does not
        // fade again.
        if (s.hideSplashScreen && s.fadeOnce) {
            viewModel.update { copy(hideSplashScreen = false) }
            lifecycleScope.launch { hideSplashScreenAfterDelay() }
        }
        // A call made before the page finished loading waits for it.
        if (s.launchNativeLogin || (s.nativeLoginCallBeforePageLoad && s.isPageLoadFinish)) {
            viewModel.update { copy(launchNativeLogin = false, nativeLoginCallBeforePageLoad = false) }
            lunchNativeLogin(this, s, login, register)
        }
        if (s.lunchVerification) {
            viewModel.update { copy(lunchVerification = false) }
            // calledMethodVerification carries the colon-separated message that lunchVerification
            // splits.
            lunchVerification(this, s.calledMethodVerification)
        }
        if (s.reloadApp) {
            viewModel.update { copy(reloadApp = false) }
            // Resets the site to its home page and, when online, fetches the app data again.
            reloadApp(this)
        }
        if (s.crossSellMenu) {
            viewModel.update { copy(crossSellMenu = false) }
            launchCrossSellMenu()
        }
        if (s.networkError) {
            viewModel.update { copy(networkError = false) }
            launchNetworkError()
        }
        // The IP location has answered: Mexico goes on with the GPS check, elsewhere is refused.
        if (s.launchGpsLocation) {
            // Error type 1 is used when the IP lookup reports that the location is not allowed.
            viewModel.update { copy(launchGpsLocation = false) }
            if (s.isLocationCorrect) launchGpsLocation(this, viewModel, location) else launchLocationError(1)
        }
        if (s.checkFbLoginStatus) {
            viewModel.update { copy(checkFbLoginStatus = false) }
            fbMethods.checkFbLoginStatus()
        }
        if (s.doFbRegistration) {
            viewModel.update { copy(doFbRegistration = false) }
            fbMethods.doFbRegistration()
        }
        if (s.doFbLogin.isNotEmpty()) {
            viewModel.update { copy(doFbLogin = emptyList()) }
            // The list must hold at least two entries. The first two are passed in order to
            // doFbLogin.
            fbMethods.doFbLogin(s.doFbLogin[0], s.doFbLogin[1])
        }
        if (s.toastMessage.isNotEmpty()) {
            viewModel.update { copy(toastMessage = "") }
            Toast.makeText(this, s.toastMessage, Toast.LENGTH_LONG).show()
        }
        if (s.injectJs.isNotEmpty()) {
            viewModel.update { copy(injectJs = "") }
            // The script runs in the current page, and its result is discarded.
            webView.evaluateJavascript(s.injectJs, null)
        }
        if (s.registerConversion) {
            viewModel.update { copy(registerConversion = false) }
            // Sends a signup conversion with an empty map of values.
            AppsFlyerLib.getInstance().logEvent(this, "signup", HashMap<String, Any>())
        }
    }

    /**
     * The framework calls this two-argument form only for activities with a persistable mode.
     * Ordinary state saving goes through the one-argument override further down.
     */
    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        if (::webView.isInitialized) {
            webView.saveState(outState)
        }
    }

    /**
     * This runs after onCreate, so the WebView exists whenever it was built successfully there.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        // Restore the WebView state
        if (savedInstanceState != null) {
            if (::webView.isInitialized) {
                webView.restoreState(savedInstanceState)
            }
        }
    }

    /**
     * Function to handle back button behavior.
     */
    private fun backLogic(webView: CalienteWebView) {
        // Three cases are handled. On the site's home address exactly, the home page is reloaded
        // and the history is cleared. On any other page under that address, the WebView goes back
        // one page. On any page outside it, the device home screen is opened and the activity
        // stays in the background. A null URL becomes the text null and falls into the last case.
        webView.canGoBack()
        if (webView.url.toString() == "https://news.sportsbook.example/") {
            webViewBackHome()
        } else if (webView.url.toString().contains("https://news.sportsbook.example/")) {
            webView.goBack()
        } else {
            val startMain = Intent(Intent.ACTION_MAIN)
            startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startMain.addCategory(Intent.CATEGORY_HOME)
            startActivity(startMain)
        }
    }

    /**
     * Function to log registration and login with facebook
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes results on to the Facebook SDK, which delivers its login outcome through this
        // older callback.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Function to go back to the site home and reload the app data
     */
    private fun reloadApp(appCompatActivity: AppCompatActivity) {
        // The home page is reloaded even when offline. Only the network fetches depend on
        // connectivity, and they run as separate coroutines in no set order.
        this.webViewBackHome()
        if (isNetworkAvailable(appCompatActivity)) {
            getImagePromoOffer()
            lifecycleScope.launch {
                launchIpLocation()
            }
            lifecycleScope.launch {
                reloadAppWeb(appCompatActivity)
            }
            lifecycleScope.launch {
                setExtraData(appCompatActivity)
            }
        } else {
            // When offline, only a short toast is shown, and no data is fetched.
            Toast.makeText(appCompatActivity, "Sin conexión a internet", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Function to launch the native login screen
     */
    private fun lunchNativeLogin(
        appCompatActivity: AppCompatActivity,
        uiData: MainUiState,
        login: ActivityResultLauncher<Intent>,
        register: ActivityResultLauncher<Intent>
    ) {
        // isLogin chooses between the login screen and the registration-type screen. Each result
        // returns through its own launcher.
        if (uiData.isLogin) {
            val intent = Intent(appCompatActivity, LoginActivity::class.java)
            intent.putExtra("serviceURL", "")
            login.launch(intent)
        } else {
            val intent = Intent(appCompatActivity, TypeRegisterActivity::class.java)
            intent.putExtra("fromMainActivity", true)
            register.launch(intent)
        }
    }

    /**
     * Runs only for RESULT_OK with data. The result is injected into the page first, then the
     * weak-password dialog may show, then checkIfAppRate runs.
     */
    private fun loginLauncher(appCompatActivity: AppCompatActivity): ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // toString turns a missing extra into the text "null" rather than null. The
                    // String? cast picks that null-safe toString: this build reads android-all's
                    // @Nullable as a platform type, whose member toString throws on null.
                    val token = (data.getStringExtra(TOKEN_EXTRA) as String?).toString()
                    val user = (data.getStringExtra(USERNAME_EXTRA) as String?).toString()
                    val tempToken = (data.getStringExtra(TEMP_TOKEN_EXTRA) as String?).toString()
                    // After login, afterSignUp defaults to false. The register launcher defaults
                    // it to true.
                    val afterSignUp = data.getBooleanExtra(SIGN_UP_EXTRA, false)
                    val isPasswordWeak = data.getBooleanExtra(IS_PASSWORD_WEAK,false)
                    dataAfterLogin(data,appCompatActivity,user,token,tempToken,afterSignUp)
                    val isWeakPasswordEnable = weakPasswordEnable()
                    // The dialog needs the flag from the login result and the PasswordWeak
                    // preference to both be true.
                    if(isPasswordWeak && isWeakPasswordEnable){
                        isPasswordWeakDialog(tempToken,user)
                    }
                    checkIfAppRate(appCompatActivity)
                }
            }
        }

    /**
     * A forgot-password result is passed on to the login launcher, so the outcome is handled
     * there. Any other result is injected like a login, without the weak-password check.
     */
    private fun registerLauncher(appCompatActivity: AppCompatActivity): ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val data = result.data
                if (data != null) {
                    // From forgot password, switches from type register to login
                    if (data.getBooleanExtra("FORGOT_PASSWORD", false)) {
                        this.login.launch(
                            Intent(appCompatActivity, LoginActivity::class.java).apply {
                                putExtra("serviceURL", "")
                                putExtra("FORGOT_PASSWORD", true)
                            })
                    } else {
                        val token = (data.getStringExtra(TOKEN_EXTRA) as String?).toString()
                        dataAfterLogin(
                            data,
                            appCompatActivity,
                            (data.getStringExtra(USERNAME_EXTRA) as String?).toString(),
                            token,
                            (data.getStringExtra(TEMP_TOKEN_EXTRA) as String?).toString(),
                            data.getBooleanExtra(SIGN_UP_EXTRA, true)
                        )
                        checkIfAppRate(appCompatActivity)
                    }
                }
            }
        }

    // Injects variables and data after login allowing the user to have all services (deposits)
    private fun dataAfterLogin(
        data: Intent,
        appCompatActivity: AppCompatActivity,
        user: String,
        token: String,
        tempToken: String,
        afterSignUp:Boolean
    ) {
        // Only Facebook logins pass their raw response to the page. Every other login passes an
        // empty string.
        if (data.getBooleanExtra(IS_FACEBOOK, false)) {
            webView.injectExtraDataLogin(
                appCompatActivity,
                user,
                token,
                tempToken,
                afterSignUp,
                (data.getStringExtra(RAW_RESPONSE) as String?).toString()
            )
        } else {
            webView.injectExtraDataLogin(appCompatActivity,user,token,tempToken,afterSignUp,"")
        }
    }

    /**
     * Granting either fine or coarse location is enough to continue. Error type 0 is used only
     * when both are refused.
     */
    private fun locationPermitsLauncher(appCompatActivity: AppCompatActivity): ActivityResultLauncher<Array<String>> = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { isGranted ->
        if (!isGranted.getOrDefault(android.Manifest.permission.ACCESS_FINE_LOCATION, false) &&
            !isGranted.getOrDefault(android.Manifest.permission.ACCESS_COARSE_LOCATION, false) ) {
            launchLocationError(0)
        } else {
                checkLocation(appCompatActivity, viewModel)
                viewModel.launchUrbanAirship()
        }
    }

    /**
     * Initiate the WebView
     */
    private fun setupWebView(appCompatActivity: MainActivity, savedInstanceState: Bundle?) {
        // The client and the JavaScript interface receive the same view model. This is how page
        // events become uiState flags.
        webView.webViewClient = WebViewClientCaliente(
            appCompatActivity,
            application,
            viewModel
        )

        webView.webChromeClient = UriChromeClient(
            window, webView
        )

        webView.addJavascriptInterface(
            JavaScriptInterface(appCompatActivity,
                webView,
                viewModel), "jsInterface")

        // The saved state and the launching intent are both handed to loadSite.
        webView.loadSite(savedInstanceState, intent)
        val cookieManager = CookieManager.getInstance()
        cookieManager.setAcceptThirdPartyCookies(webView, true)
    }

    /**
     * Function to return back to web site if an error occurs
     */
    private fun webViewBackHome() {
        // History is cleared after the reload is started, so back presses cannot return to pages
        // from before the reset.
        webView.loadSite(null, null)
        webView.clearHistory()
    }

    /**
     * Function to infer and launch the UI SDK.
     */
    private fun lunchVerification(appCompatActivity: AppCompatActivity, postMessage: String) {

        // Reads the stored DocVerification event id, which is passed through to the verification
        // SDK.
        val eventId = UserPreferences.getEventId(appCompatActivity, "DocVerification")

        val regex = Regex(":")

        // The message must split into at least three parts. For example, a:b:c gives b and c as
        // the two parameters. Fewer parts throw an index error.
        val tokens = postMessage.split(regex)

        // Trailing empty parts are dropped before reading the parameters
        val regexTokens = tokens.dropLastWhile { it.isEmpty() }.toTypedArray()
        launchVeridoc(
            appCompatActivity, regexTokens[1], regexTokens[2], eventId)
        // The site is reset to its home page as soon as verification has been launched.
        this.webViewBackHome()
    }

    /**
     * Onsave instance will handle the back state preserving
     * the current webView state.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the WebView's back-forward state whenever the framework saves the activity state.
        super.onSaveInstanceState(outState)
        if (::webView.isInitialized) {
            webView.saveState(outState)
        }
    }

    /**
     * On resume updates the inbox in the webView, as well it handles
     * the path after the veridoc verification.
     */
    override fun onResume() {
        // Runs on every resume, including the return from the verification screen, so
        // afterVerification can continue that flow.
        super.onResume()
        if(::webView.isInitialized){
            webView.updateInbox(this)
            webView.afterVerification(this)
        }
    }


    /**
     * On new intents handles the webView update
     * when app is launched from inbox.
     */
    override fun onNewIntent(intent: Intent) {
        // Only the inbox is updated. The site is not reloaded from the new intent.
        super.onNewIntent(intent)
        if(::webView.isInitialized){
            webView.updateInbox(this)
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Any failure while reading the preference counts as false, which keeps the weak-password
     * dialog hidden.
     */
    private fun weakPasswordEnable(): Boolean{
        var isWeakPasswordEnable = false
        try {
            isWeakPasswordEnable = UserPreferences.getEventIdBool(this, "PasswordWeak")
        }catch (e:Exception){}
        return isWeakPasswordEnable
    }

    private fun isPasswordWeakDialog(tempToken: String, user: String){
        // Inflated without a parent, because the dialog supplies the container.
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_weak_password,null)
        val dialog = AlertDialog.Builder(this)
            .setView(view)
            .show()

        val closeImage = view.findViewById<ImageView>(R.id.weakDialogCancel)
        val changePassword = view.findViewById<MaterialButton>(R.id.changePassword)

        closeImage.setOnClickListener {
            dialog.dismiss()
        }

        // Opens the reset screen with the temporary token and user from the login result, and
        // closes the dialog first.
        changePassword.setOnClickListener {
            val intent = Intent(this, ResetPasswordActivity::class.java).apply {
                putExtra(TEMP_TOKEN_EXTRA,tempToken)
                putExtra("user",user)
            }
            dialog.dismiss()
            startActivity(intent)
        }
    }

    /**
     * Launch the location using IP.
     */
    private suspend fun launchIpLocation(){
        // The request runs on IO. The agent string looks like "Android/Sports/186; (MODEL;
        // Android14; Scale/3.00)", with no space before the release. A failed request goes on
        // with the GPS check, as an answer from Mexico does.
        try {
            withContext(Dispatchers.IO){
                viewModel.getLocation(
                    UserPreferences.getEventId(this@MainActivity, "userAgent"),
                    "Android/Sports/186; (" + Build.MODEL + "; Android" + Build.VERSION.RELEASE + "; Scale/" + "3.00)"
                )
            }
        } catch (e: Exception) {
            // Cancellation is rethrown, so leaving the lifecycle scope is not treated as a failed
            // lookup that would start the GPS check.
            if (e is CancellationException) throw e
            viewModel.update { copy(isLocationCorrect = true, launchGpsLocation = true) }
        }
    }

    /**
     * Function to launch locations GPS when permits are granted,
     * otherwise requests them when network is available.
     */
    private fun launchGpsLocation(
        appCompatActivity: AppCompatActivity,
        viewModel: MainViewModel,
        locationPermits: ActivityResultLauncher<Array<String>>,
    ) {
            // With permission already granted, the adapter check runs at once. Otherwise
            // permission is requested only when a network is available. Offline, nothing happens
            // until the flag is raised again.
            if (checkPermits(appCompatActivity)) {
                checkLocation(appCompatActivity, viewModel)
                viewModel.launchUrbanAirship()
            } else if (isNetworkAvailable(appCompatActivity)) {
                    locationPermits.launch(
                        arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION,
                            android.Manifest.permission.ACCESS_COARSE_LOCATION))
            }
        }

    /**
     * Function to check if location is activated
     */
    private fun checkLocation(
        activity: Activity,
        viewModel: MainViewModel
    ) {
        // A disabled location adapter leads to error type 2. When it is enabled, location updates
        // are checked in a coroutine tied to this activity.
        if (isLocationAdapterEnabled(activity)) {
            lifecycleScope.launch {
                checkLocationUpdates(activity,viewModel,this@MainActivity)
            }
        } else {
            launchLocationError(2)
        }
    }

    /**
     * The error screen is started with CLEAR_TOP, and this activity finishes, so the user cannot
     * go back to the site past the error.
     */
    private fun launchLocationError(errorType: Int) {
        Intent(this, LocationErrorActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            putExtra("errorType", errorType)
            startActivity(this)
        }
        finish()
    }

    private fun launchCrossSellMenu(){
        startActivity(Intent(this, CrossSellActivity::class.java))
    }

    /**
     * Dialog connection fragment
     */
    private fun launchNetworkError(){
        // The dialog is added only while at most one fragment is attached, so repeated network
        // errors do not stack dialogs. commitAllowingStateLoss avoids an exception if state has
        // already been saved.
        if(supportFragmentManager.fragments.size <= 1){
            ErrorConnectionDialog().let { supportFragmentManager.beginTransaction().add(it, "fragment_tag").commitAllowingStateLoss() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if(::webView.isInitialized){
            // The WebView is destroyed only when it was built in onCreate.
            webView.destroy()
        }
    }

    /**
     * This function helps getting the promo offer used in the
     * native reg. form
     */
    private fun getImagePromoOffer(){
        // The fetch interval comes from PROMO_OFFER_EXPIRE_SECONDS. After a fetch, the
        // NativeRegFormConfig JSON is parsed and its image URL is saved under urlPromoOffer. Any
        // failure, or a missing field along the path, leaves the previously saved URL unchanged.
        try {
            val firebaseRemoteConfig = Firebase.remoteConfig
            val configSettings = remoteConfigSettings {
                minimumFetchIntervalInSeconds = Constants.PROMO_OFFER_EXPIRE_SECONDS
            }
            firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
            val mainActivity = this
            firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener {
                    try {
                        firebaseRemoteConfig.getString("NativeRegFormConfig").let {
                            Moshi.Builder()
                                .addLast(KotlinJsonAdapterFactory())
                                .build()
                                .adapter(ConfigJson::class.java)
                                .fromJson(it)?.data?.promotion?.assets?.imgUrl?.let { url ->
                                    // Save the promo image url
                                    UserPreferences.setEventId(mainActivity, "urlPromoOffer", url)
                                }
                        }
                    }catch (_:Exception){}
                }
        }catch (_:Exception){}
    }

    /**
     * The extra keys are the names read from the Intents returned by the login and register
     * screens.
     */
    companion object {
        const val TOKEN_EXTRA = "token"
        const val TEMP_TOKEN_EXTRA = "tempToken"
        const val USERNAME_EXTRA = "username"
        const val SIGN_UP_EXTRA = "afterSignUp"
        const val IS_FACEBOOK = "isFacebook"
        const val RAW_RESPONSE = "rawResponse"
        const val IS_PASSWORD_WEAK = "isPasswordWeak"

        const val PLAYER_CODE = "playerCode"
        const val REQUEST_REGISTER = 2
        const val APP_VERSION = "OGnR95TKpxfRh23kqCY"
    }

}
