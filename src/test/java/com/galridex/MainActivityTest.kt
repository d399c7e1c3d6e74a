/*
 * Drives MainActivity under Robolectric as the platform and the page would. PageWebView shadows
 * the web view, so the test can read loaded URLs, evaluated scripts and the bridge object, and can
 * call the client's callbacks directly. Host starts when each test object is built, while the
 * activity is built lazily on first use, so a test can set preferences or properties before
 * launch. post calls the bridge on its own thread and then runs the main looper. started and next
 * skip permission-request intents to reach the next real screen.
 */
package com.galridex

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.ImageView
import android.widget.ListView
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.appsflyer.AppsFlyerLib
import com.facebook.AccessToken
import com.facebook.FacebookActivity
import com.facebook.FacebookSdk
import com.facebook.GraphResponse
import com.furcam.veridoc.veridocLaunches
import com.galridex.common.LocationErrorActivity
import com.galridex.common.crosssell.CrossSellActivity
import com.galridex.nativeLogin.TypeRegisterActivity
import com.galridex.nativeLogin.facebookPermits.FacebookMissingPermits
import com.galridex.nativeLogin.resetPassword.ResetPasswordActivity
import com.galridex.nativeLogin.ui.login.LoginActivity
import com.galridex.preference.UserPreferences
import com.galridex.webview.CalienteWebView
import com.galridex.webview.CalienteWebView.Companion.HOME
import com.galridex.webview.JavaScriptInterface
import com.urbanairship.messagecenter.MessageCenter
import host.Host
import host.PageWebView
import host.pageError
import host.pageRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.util.Base64
import kotlin.concurrent.thread
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The app shell, driven as the host and the page drive it. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<App>()
    /**
     * Started as the test object is built, before the lazily launched activity.
     */
    private val backend = Host.start(app)
    /**
     * Lazy: the launch happens on the first use of controller, activity, web or page.
     */
    private val controller by lazy { launch() }
    private val activity by lazy { controller.get() }
    private fun launch() = Robolectric.buildActivity(MainActivity::class.java).setup()
    /**
     * The site's web view is taken as the first child of mainContainer, so a layout that puts
     * another view first breaks every test.
     */
    private val web by lazy { activity.findViewById<ViewGroup>(R.id.mainContainer).getChildAt(0) as CalienteWebView }
    private val page by lazy { Shadow.extract<PageWebView>(web) }

    /** Waits until the settings and page scripts fetched at start are stored (each one's last key). */
    private fun settled() = Host.await("the fetched settings") {
        UserPreferences.getEventId(activity, "MasHelp").takeIf { it.startsWith(backend.url()) &&
            UserPreferences.getEventId(activity, "use_native_reg_form").isNotEmpty() }
    }
    /**
     * Runs the main-looper tasks due within the given seconds; with 0 it runs only what is due
     * now.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The page posts a message through the bridge, which calls in on a thread of its own. */
    private fun post(message: String) {
        val bridge = page.getJavascriptInterface("jsInterface") as JavaScriptInterface
        // join makes the bridge call finish before idle() runs the main looper.
        thread { bridge.messageHandlers(message) }.join()
        idle()
    }

    private fun finished(url: String = HOME) {
        // Calls onPageFinished by hand, since no page really loads.
        page.webViewClient.onPageFinished(web, url)
        idle()
    }

    /** The next screen or app started, past the permission requests. */
    private fun started(of: Activity = activity) = generateSequence { shadowOf(of).nextStartedActivity }
        .firstOrNull { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
    /**
     * Waits through Host.await until started yields an intent that is not a permission request.
     */
    private fun next(of: Activity = activity) = Host.await("a started activity") { started(of) }
    private fun Intent.screen() = component!!.className

    private val casino = ComponentName("com.example.casino", "com.example.casino.Main")
    /**
     * Registers a launcher activity for the casino package, so the app sees the package as
     * installed.
     */
    private fun installCasino() = shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(casino.packageName),
        ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = casino.packageName; name = casino.className } })

    /**
     * mainFrame false marks a resource request instead of the page itself.
     */
    private fun error(url: String, description: String, mainFrame: Boolean = true) =
        page.webViewClient.onReceivedError(web, pageRequest(url, mainFrame), pageError(description))

    /**
     * Checks that the splash covers the site until onPageFinished, that onPageStarted loads the
     * bridge script, and that a recreated activity keeps the splash hidden.
     */
    @Test
    fun startShowsTheSiteUnderTheSplashThatFadesWhenThePageFinishes() {
        val splash = activity.findViewById<View>(R.id.splashScreen)
        assertEquals(View.VISIBLE, splash.visibility)
        assertEquals(HOME, page.lastLoadedUrl)
        // the page gets the bridge as it starts
        page.webViewClient.onPageStarted(web, HOME, null)
        // The bridge setup is loaded as a javascript: URL, so it becomes the last loaded URL.
        assertTrue(page.lastLoadedUrl.contains("window.jsInterface.messageHandlers"))
        finished()
        // One second of looper time passes before the splash is expected to be GONE.
        idle(1)
        assertEquals(View.GONE, splash.visibility)
        // a rotation recreates the activity: the faded splash does not come back over the site
        val rotated = controller.recreate().get()
        assertEquals(View.GONE, rotated.findViewById<View>(R.id.splashScreen).visibility)
    }

    /**
     * Back inside the site goes back one entry; back on home reloads home and clears history; back
     * on a page outside the site starts the home screen.
     */
    @Test
    fun backReloadsHomeGoesBackInTheSiteAndLeavesElsewhere() {
        val back = { activity.onBackPressedDispatcher.onBackPressed(); idle() }
        page.pushEntryToHistory(HOME)
        page.pushEntryToHistory(HOME + "deportes/futbol")
        back()
        assertEquals(1, page.goBackInvocations)
        assertEquals(HOME, web.url)
        back()
        assertEquals(HOME, page.lastLoadedUrl)
        assertTrue(page.wasClearHistoryCalled())
        page.pushEntryToHistory("https://help.example/")
        back()
        val home = next()
        assertEquals(Intent.ACTION_MAIN, home.action)
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME))
    }

    /**
     * Sends each bridge message and checks its effect: the screens started, the scripts loaded or
     * evaluated, the inbox shown, the conversion event and the reload.
     */
    @Test
    fun pageMessagesOpenTheirScreensAndActions() {
        post("launchNativeLogin:true")
        assertEquals(LoginActivity::class.java.name, next().screen())
        post("launchNativeLogin:false")
        next().let {
            assertEquals(TypeRegisterActivity::class.java.name, it.screen())
            assertTrue(it.getBooleanExtra("fromMainActivity", false))
        }
        // a call made before the page has loaded waits for it
        post("nativeLoginCallBeforePageLoad:true")
        assertNull(started())
        finished()
        assertEquals(LoginActivity::class.java.name, next().screen())

        // Facebook web login and registration: without a session Facebook's login opens
        post("checkFbLoginStatus")
        assertEquals(FacebookActivity::class.java.name, next().screen())
        post("doFbRegistration")
        assertEquals(FacebookActivity::class.java.name, next().screen())
        // The token and the argument both hold a quote, to check that each is escaped with a
        // backslash in the injected call.
        AccessToken.setCurrentAccessToken(AccessToken("fb'token", "app", "42", null, null, null, null, null, null, null))
        try {
            post("doFbLogin:SU42:ab'c")
            assertEquals("javascript:try{window.commonINJ.doWrapperFbLogin('SU42','ab\\'c','fb\\'token',true);}catch(e){}",
                page.lastLoadedUrl)
        } finally {
            AccessToken.setCurrentAccessToken(null)
        }
        // a session whose profile request brings no data is dropped: Facebook's login opens, no new request
        val held = mutableListOf<Runnable>()
        val sdkExecutor = FacebookSdk.getExecutor()
        // The SDK executor is replaced by a list, so the Graph request is held and its callback
        // can be called by hand.
        FacebookSdk.setExecutor { held.add(it) }
        AccessToken.setCurrentAccessToken(AccessToken("tok", "app", "42", null, null, null, null, null, null, null))
        try {
            post("checkFbLoginStatus")
            val request = Host.graphRequest(held, "me")
            held.clear()
            // A response with an empty body and no graph object.
            request.callback!!.onCompleted(GraphResponse(request, null, "", null))
            assertEquals(FacebookActivity::class.java.name, next().screen())
            // Only requests held after the clear are checked, so the first profile request does
            // not count.
            assertTrue(Host.graphRequests(held).none { it.graphPath == "me" })
        } finally {
            FacebookSdk.setExecutor(sdkExecutor)
            AccessToken.setCurrentAccessToken(null)
        }

        // the document check goes to the address that the settings fetched at start stored
        settled()
        post("lunchVerification:doc123:tok456")
        // The last recorded launch carries both message arguments and the verification path on the
        // backend's URL.
        assertEquals(Triple("doc123", "tok456", backend.url() + "services/doc-verification/"), veridocLaunches.last())
        assertEquals(HOME, page.lastLoadedUrl)

        val shown = MessageCenter.shared().shownCount
        post("lunchInbox")
        assertEquals(shown + 1, MessageCenter.shared().shownCount)
        post("openCrossSellMenu")
        // CrossSellActivity is built from the started intent so that its list can be clicked.
        val crossSell = Robolectric.buildActivity(CrossSellActivity::class.java, next()).setup().get()
        val apps = crossSell.findViewById<ListView>(R.id.crossSellList)
        apps.performItemClick(null, 0, 0)
        // Without the app installed, the first item opens the store page; after installCasino the
        // same click launches the app.
        assertEquals(Uri.parse("market://details?id=com.example.casino"), next(crossSell).data)
        installCasino()
        apps.performItemClick(null, 0, 0)
        assertEquals(casino, next(crossSell).component)
        post("toastMessage:Hola: bienvenido")
        // The text after the first colon arrives whole, the second colon included.
        assertEquals("Hola: bienvenido", ShadowToast.getTextOfLatestToast())
        post("injectJs:window.x = 'a:b';")
        assertEquals("window.x = 'a:b';", page.lastEvaluatedJavascript)
        post("registerConversion")
        // registerConversion logs a signup event to AppsFlyer.
        assertEquals("signup", AppsFlyerLib.getInstance().events.last().key)
        // Leaves home first, so the reload shows up as home loaded again.
        web.loadUrl(HOME + "casino")
        post("reloadApp")
        assertEquals(HOME, page.lastLoadedUrl)
    }

    /**
     * A login result reaches the page as a JSON object with the quote in the username escaped.
     * With PasswordWeak set, a dialog offers the reset, and the reset screen gets the temp token
     * and the user. The rate dialog's positive button opens the app's store page.
     */
    @Test
    fun loginResultGoesToThePageAndAWeakPasswordOffersTheReset() {
        UserPreferences.setEventIdBool(app, "PasswordWeak", true)
        post("launchNativeLogin:true")
        shadowOf(activity).receiveResult(next(), Activity.RESULT_OK, Intent()
            .putExtra("token", "t1").putExtra("username", "ana\"x").putExtra("tempToken", "tt")
            .putExtra("isPasswordWeak", true))
        idle()
        // afterSignUp is false for a login result, and rawResponse is empty when that extra was
        // not given.
        assertEquals("try{window.commonINJ.doWrapperNativeLogin({\"username\":\"ana\\\"x\",\"token\":\"t1\"," +
            "\"tempToken\":\"tt\",\"afterSignUp\":false,\"rawResponse\":\"\"});}catch(e){}", page.lastEvaluatedJavascript)

        val rate = ShadowAlertDialog.getLatestAlertDialog()
        // Two dialogs are shown; the weak-password dialog is found by its changePassword view, and
        // the rate dialog is the latest alert.
        val weak = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.changePassword) != null }
        weak.findViewById<View>(R.id.changePassword).performClick()
        next().let {
            assertEquals(ResetPasswordActivity::class.java.name, it.screen())
            assertEquals("tt", it.getStringExtra("tempToken"))
            assertEquals("ana\"x", it.getStringExtra("user"))
        }
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(Uri.parse("market://details?id=com.galridex"), next().data)
    }

    /**
     * A forgot-password result from registration opens login with FORGOT_PASSWORD set. A register
     * result with isFacebook gives afterSignUp true. The missing-permits result reaches the page
     * as a fbLogin.doFbRegistration call.
     */
    @Test
    fun registerResultSwitchesToLoginOnForgotPasswordElseSendsTheSignUp() {
        post("launchNativeLogin:false")
        shadowOf(activity).receiveResult(next(), Activity.RESULT_OK, Intent().putExtra("FORGOT_PASSWORD", true))
        idle()
        assertTrue(next().let { it.screen() == LoginActivity::class.java.name && it.getBooleanExtra("FORGOT_PASSWORD", false) })

        post("launchNativeLogin:false")
        shadowOf(activity).receiveResult(next(), Activity.RESULT_OK, Intent()
            .putExtra("token", "t2").putExtra("username", "bea").putExtra("isFacebook", true)
            .putExtra("rawResponse", "{\"ok\":1}"))
        idle()
        // a missing extra goes as the text "null"
        assertTrue(page.lastEvaluatedJavascript.contains(
            "\"tempToken\":\"null\",\"afterSignUp\":true,\"rawResponse\":\"{\\\"ok\\\":1}\""))

        // the profile collected by the missing-permits screen goes to the page, quotes escaped
        activity.missingFBPermits.launch(Intent(activity, FacebookMissingPermits::class.java))
        shadowOf(activity).receiveResult(next(), Activity.RESULT_OK, Intent()
            .putExtra("firstName", "O'Neil").putExtra("lastName", "A\\B").putExtra("email", "o@x.mx")
            .putExtra("username", "SU1").putExtra("token", "tk").putExtra("birthday", "31-12-1990")
            .putExtra("fbPermitsBirthday", true))
        idle()
        // The birthday 31-12-1990 becomes 1990-12-31, the quote and the backslash are escaped, and
        // title, method and password are fixed values.
        assertEquals("javascript:try{fbLogin.doFbRegistration({birthDate:'1990-12-31',firstName:'O\\'Neil'," +
            "lastName:'A\\\\B',email:'o@x.mx',username:'SU1',shortLifeToken:'tk',title:'M',method:'register'," +
            "password:' '})}catch(e){}", page.lastLoadedUrl)
    }

    /**
     * Checks the location flow. With the country by IP accepted, fine location is requested and
     * the GPS fix is stored. A reload whose IP lookup fails still takes the new fix. Refused
     * permission, location off and a foreign country each start an error screen, with errorType 0,
     * 2 and 1.
     */
    @Test
    fun locationFromTheIpThenThePermissionAndTheGpsFix() {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setLocationEnabled(true)
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val fix = Location(LocationManager.GPS_PROVIDER).apply { latitude = 19.43; longitude = -99.13 }
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix)

        // Mexico by IP: the permission is asked for, and once granted the GPS fix is taken
        val asked = Host.await("permission request") { shadowOf(activity).lastRequestedPermission }
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // Grant results for the two requested permissions: the first granted (0) and the second
        // denied (-1).
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0, -1))
        idle()
        assertEquals(fix, ViewModelProvider(activity)[MainViewModel::class.java].location)
        // a reload whose IP location fails goes on with the GPS check, as the start does
        val moved = Location(LocationManager.GPS_PROVIDER).apply { latitude = 20.67; longitude = -103.35 }
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, moved)
        System.setProperty("backend.ipCountry", "")
        try {
            post("reloadApp")
            Host.await("the GPS fix") { ViewModelProvider(activity)[MainViewModel::class.java].location.takeIf { it == moved } }
        } finally {
            // Cleared in finally, so later launches see the default country even if the wait
            // fails.
            System.clearProperty("backend.ipCountry")
        }

        // refused permission: error case 0; location off: case 2
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // A new activity is launched for each case, since the checks run at start.
        val refused = launch().get()
        val again = Host.await("permission request") { shadowOf(refused).lastRequestedPermission }
        refused.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, intArrayOf(-1, -1))
        idle()
        assertEquals(0, next(refused).getIntExtra("errorType", -1))
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        locations.setLocationEnabled(false)
        val off = launch().get()
        assertEquals(2, next(off).getIntExtra("errorType", -1))

        // another country by IP: case 1, and the app closes
        System.setProperty("backend.ipCountry", "US")
        try {
            val abroad = launch().get()
            next(abroad).let {
                assertEquals(LocationErrorActivity::class.java.name, it.screen())
                assertEquals(1, it.getIntExtra("errorType", -1))
            }
            // The activity finishes itself after starting the error screen.
            assertTrue(abroad.isFinishing)
        } finally {
            System.clearProperty("backend.ipCountry")
        }
    }

    /**
     * A connection error on the bet host's page reloads that page; an error elsewhere, a second
     * failure after the reload, or a failed resource loads nothing. A disconnection on home shows
     * ErrorConnectionDialog, whose retry reloads home and clears history.
     */
    @Test
    fun webViewErrorsReloadTheBetHostOrOfferRetry() {
        error("https://bet.sportsbook.example/live", "net::ERR_CONNECTION_CLOSED")
        assertEquals("https://bet.sportsbook.example/live", page.lastLoadedUrl)
        // The last URL is still the bet page, so the failure on another host loaded nothing.
        error("https://cdn.example/x.js", "net::ERR_CONNECTION_RESET")
        assertEquals("https://bet.sportsbook.example/live", page.lastLoadedUrl)
        // the reloaded page fails again: it is not reloaded once more; a resource of the bet host is not loaded
        page.webViewClient.onPageStarted(web, "https://bet.sportsbook.example/live", null)
        // received is cleared so that any load after this point shows up.
        page.received.clear()
        error("https://bet.sportsbook.example/live", "net::ERR_CONNECTION_RESET")
        error("https://bet.sportsbook.example/img/logo.png", "net::ERR_CONNECTION_CLOSED", mainFrame = false)
        // Nothing was loaded: the page is reloaded once per page start.
        assertEquals(emptyList<String>(), page.received)

        error(HOME, "net::ERR_INTERNET_DISCONNECTED")
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("fragment_tag") as ErrorConnectionDialog
        dialog.requireView().findViewById<View>(R.id.retry).performClick()
        idle()
        assertEquals(HOME, page.lastLoadedUrl)
        assertTrue(page.wasClearHistoryCalled())
    }

    /**
     * Each link goes through shouldOverrideUrlLoading. Media, tel and mailto links open their
     * apps. An outside site opens in another app while the web view reloads. Casino links go to
     * the store or the installed app. Site links stay in the web view.
     */
    @Test
    fun linksOpenTheirApps() {
        fun open(url: String): Intent? {
            assertTrue(url, page.webViewClient.shouldOverrideUrlLoading(web, pageRequest(url)))
            return started()
        }
        assertEquals(Intent.ACTION_VIEW, open("rtsp://media.example/live")!!.action)
        assertEquals(Intent.ACTION_DIAL, open("tel:5551234")!!.action)
        assertEquals(Intent.ACTION_SENDTO, open("mailto:ayuda@example.mx")!!.action)
        open("https://www.sat.gob.mx/tramites").let {
            assertEquals(Uri.parse("https://www.sat.gob.mx/tramites"), it!!.data)
            assertEquals(1, page.reloadInvocations)
        }
        assertEquals(Uri.parse("market://details?id=com.example.casino"),
            open("https://www.sportsbook.example/casino/slots")!!.data)
        // once the casino app is installed, the link opens it
        installCasino()
        assertEquals(casino, open("https://www.sportsbook.example/casino/slots")!!.component)
        assertFalse(page.webViewClient.shouldOverrideUrlLoading(web, pageRequest(HOME + "deportes")))
        // a link that no installed app handles leaves the app as it is
        shadowOf(app).checkActivities(true)
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(web, pageRequest("tel:5551234")))
    }

    /**
     * At page finish the session cookies and the user agent are saved, and three scripts are
     * loaded in order: the inbox with its unread count, the cross-sell menu, and the native login
     * flags. A later conversion callback adds the tracking call and the attribution iframe.
     */
    @Test
    fun pageFinishedSavesTheSessionAndInjectsTheScriptsAndTheAttribution() {
        CookieManager.getInstance().setCookie(HOME, "pas[calienteclub][real][token]=tok123")
        CookieManager.getInstance().setCookie(HOME, "pas[calienteclub][real][username]=ana")
        MessageCenter.shared().getInbox().unreadMessageIds.apply { clear(); addAll(listOf("m1", "m2")) }
        settled()
        UserPreferences.setEventIdBool(activity, "NativeLogin_Active", true)
        page.received.clear()
        finished()
        assertEquals("tok123", UserPreferences.getEventId(app, "token"))
        assertEquals("ana", UserPreferences.getEventId(app, "username"))
        assertEquals(web.settings.userAgentString, UserPreferences.getEventId(app, "userAgent"))
        // Two unread ids give the count 2 in the first script.
        assertTrue(page.received[0].contains("lunchInbox") && page.received[0].contains("= 2;"))
        assertTrue(page.received[1].contains("'openCrossSellMenu'"))
        assertEquals("javascript:window.useNativeLogin = true; window.useNativeRegForm = true;", page.received[2])

        // the attribution arrives later through the app's conversion listener: the iframe follows once
        AppsFlyerLib.getInstance().conversionListener.onConversionDataSuccess(
            mutableMapOf<String, Any>("af_status" to "Non-organic", "af_dp" to "https://aff.example/click?id=7"))
        idle(1)
        // The conversion map goes as JSON with slashes escaped, as org.json writes them.
        assertTrue(page.received[3].contains("tracking.appTracking({\"af_status\":\"Non-organic\",\"af_dp\":\"https:\\/\\/aff.example\\/click?id=7\"})"))
        assertTrue(page.received[4].contains("a.src=\"https:\\/\\/aff.example\\/click?id=7\""))
        // loadIframe is false after the injection, so the iframe goes in only once.
        assertFalse(app.loadIframe)
    }

    /**
     * The ad info is decrypted with AES-GCM, using the key stored in FacebookBypass_Value and the
     * nonce in fb_ad_info. The adgroup name without spaces, the adgroup id and the ad id fill the
     * tracker link. A changed ciphertext byte fails the GCM check, and the attribution link is
     * used instead.
     */
    @Test
    fun conversionBypassDecryptsTheFacebookAdIntoTheIframeLink() {
        val key = ByteArray(32) { it.toByte() }
        val nonce = ByteArray(12) { (it + 100).toByte() }
        val hex = { b: ByteArray -> b.joinToString("") { "%02x".format(it) } }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        // Encrypts the ad JSON the way the app is expected to decrypt it: a 128-bit tag over a
        // 12-byte nonce.
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
        val ad = cipher.doFinal("{\"adgroupName\":\"Promo Verano\",\"adgroupId\":\"11\",\"adId\":\"22\"}".toByteArray())
        settled()
        // Stored as Base64 of the key's hex text; e.g. key byte 10 becomes "0a" before encoding.
        UserPreferences.setEventId(activity, "FacebookBypass_Value", Base64.getEncoder().encodeToString(hex(key).toByteArray()))
        UserPreferences.setEventId(activity, "fb_ad_info", "{\"source\":{\"data\":\"${hex(ad)}\",\"nonce\":\"${hex(nonce)}\"}}")
        app.url = "https://aff.example/click?id=7"
        page.received.clear()
        finished()
        assertTrue(page.received.any { it.contains("a.src=\"https:\\/\\/tracker.example\\/go?uid=YOUR_TRACKER_UID" +
            "&area=PromoVerano&campaign_id=11&creative_id=22&App_id=YOUR_APP_ID\"") })

        // an ad that does not decrypt falls back to the attribution link
        ad[0] = (ad[0] + 1).toByte()
        UserPreferences.setEventId(activity, "fb_ad_info", "{\"source\":{\"data\":\"${hex(ad)}\",\"nonce\":\"${hex(nonce)}\"}}")
        // loadIframe is set again, so this page finish injects the iframe once more.
        app.loadIframe = true
        page.received.clear()
        finished()
        assertTrue(page.received.any { it.contains("a.src=\"https:\\/\\/aff.example\\/click?id=7\"") })
    }

    /**
     * The promo address from remote config is stored under urlPromoOffer, and both the login and
     * the type-register screens load it into their images.
     */
    @Test
    fun promoImageFromRemoteConfigShowsOnLoginAndRegister() {
        val url = Host.await("promo url") { UserPreferences.getEventId(activity, "urlPromoOffer").ifEmpty { null } }
        assertEquals("https://assets.app.example/apps/native/casino/assets/1000_offer_sports.png", url)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        Host.await("login promo") { login.findViewById<ImageView>(R.id.imageView3).drawable }
        val register = Robolectric.buildActivity(TypeRegisterActivity::class.java).setup().get()
        Host.await("register promo") { register.findViewById<ImageView>(R.id.imageView54).drawable }
    }
}
