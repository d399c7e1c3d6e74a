/*
 * Drives RegisterActivity through its Name, Birthday, Email and Password fragments against the
 * server from Host.start, with PageWebView shadowing WebView. The helpers set a field or click a
 * view and then idle the main Looper, so posted work and observers run before each assertion.
 * step() reports the current fragment by its class name. Host.await waits until its block yields a
 * value and returns it, for results that arrive from the server or from remote config. Each test
 * starts from @Before, which stores the service URLs in UserPreferences and opens a fresh
 * activity.
 */
package com.galridex.nativeLogin

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.hardware.biometrics.BiometricManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import com.galridex.R
import com.galridex.preference.UserPreferences
import com.galridex.webview.JavaScriptInterfaces
import com.google.android.material.textfield.TextInputLayout
import host.Host
import host.PageWebView
import host.pageError
import host.pageRequest
import org.joda.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowDialog

/** RegisterActivity's steps Name, Birthday, Email, Password and their rules, against the stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageWebView::class])
class RegisterActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = Host.start(context)
    /**
     * A six-digit random suffix, such as "ana482913", gives each test instance its own username.
     */
    private val user = "ana" + (100000..999999).random()
    /**
     * Reassigned by open(), so a test can reopen the activity after changing preferences.
     */
    private lateinit var activity: RegisterActivity

    @Before
    fun start() {
        // what the static settings store from the supplier
        UserPreferences.setEventId(context, "CheckIfExists", backend.url() + "services/authentication/check-existing/")
        UserPreferences.setEventId(context, "RegistrationNative", backend.url() + "services/registration/sign-up/")
        open()
    }

    private fun open() {
        activity = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        // the password rules come from remote config
        Host.await("password rules") { activity.registerViewModel.regexPassword.value }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun <T : View> view(id: Int): T = activity.findViewById(id)
    /**
     * Idling after setText lets text watchers and the LiveData observers they trigger run.
     */
    private fun type(id: Int, text: String) = view<EditText>(id).setText(text).also { idle() }
    private fun click(id: Int) = view<View>(id).performClick().also { idle() }
    /**
     * Reads the error of the TextInputLayout that the current step uses; it returns null when no
     * error is set.
     */
    private fun error(layout: Int = R.id.textInputLayout) = view<TextInputLayout>(layout).error?.toString()
    /**
     * Returns the simple class name of the fragment in mFrame, such as "RegisterEmailFragment";
     * the !! fails if no fragment is there.
     */
    private fun step() = activity.supportFragmentManager.findFragmentById(R.id.mFrame)!!.javaClass.simpleName

    private fun pickBirthday(year: Int) {
        click(R.id.birthday)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so 4 gives 17 May of the given year.
        picker.updateDate(year, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun toEmailStep() {
        type(R.id.name, "Ana Pérez")
        click(R.id.button2)
        pickBirthday(1990)
        click(R.id.button2)
    }

    private fun toPasswordStep() {
        toEmailStep()
        type(R.id.email, "$user@mail.example")
        click(R.id.button2)
        // The email check is answered by the server asynchronously, so this waits until the step
        // has moved past the email fragment.
        Host.await("email check") { step().takeIf { it != "RegisterEmailFragment" } }
    }

    private fun signUpOnStandIn(name: String, email: String) {
        // Creates the account with a direct JSON post, so the later username and email checks find
        // it taken.
        okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(backend.url() + "services/registration/sign-up/")
            .post(okhttp3.RequestBody.create(null, """{"firstName":"A","birthday":"1990-01-01","email":"$email",
                "username":"$name","password":"secret123"}""")).build()).execute().close()
    }

    @Test
    fun registersAndLogsIn() {
        // With biometrics available, the activity offers them after the automatic login.
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(true)
        toPasswordStep()
        assertEquals("RegisterPasswordFragment", step())
        view<EditText>(R.id.user).requestFocus()
        type(R.id.user, user)
        // leaving the username field checks it
        view<EditText>(R.id.password).requestFocus()
        type(R.id.password, "secret123")
        view<View>(R.id.switch2).performClick()
        // The promocode is typed after switch2 is clicked, and the server is then expected to hold
        // it for this user.
        type(R.id.promocode, "BIENVENIDA50")
        click(R.id.button2)

        // sign-up, automatic login, then the biometric offer; the result is already set
        val offer = Host.await("biometric offer") { ShadowDialog.getLatestDialog() as? AlertDialog }
        assertEquals("BIENVENIDA50", backend.accounts.promoCode(user))
        // RESULT_OK is already set while the offer is still open, before it is answered.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Declining the offer finishes the activity with the result set earlier.
        offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(user, result.getStringExtra("username"))
        assertTrue(result.getBooleanExtra("afterSignUp", false))
        assertTrue(!result.getStringExtra("token").isNullOrEmpty())
    }

    @Test
    fun checksWithTheAuthTokenPagesTokens() {
        // Set before open() builds a new activity, because the one from @Before was created
        // without it.
        UserPreferences.setEventIdBool(context, "CheckIfExists_UseChalToken", true)
        // no biometrics: no offer, the result comes straight away
        Shadow.extract<ShadowBiometricManager>(context.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        open()
        // the page's part: it loads, then posts a token through the bridge for each one asked for
        val page = shadowOf(activity.binding.cloudflareWebview)
        // Waits until the activity has loaded a page in its WebView and returns the loaded
        // address.
        val address = Host.await("auth-token page") { page.lastLoadedUrl }
        // the page failing is reloaded once; its failing resources reload nothing
        listOf(pageRequest(address), pageRequest(address), pageRequest("https://cdn.example/x.js", false)).forEach {
            page.webViewClient.onReceivedError(activity.binding.cloudflareWebview, it, pageError("net::ERR_CONNECTION_RESET"))
        }
        idle()
        // Two errors for the main page still produce exactly one reload.
        assertEquals(1, page.reloadInvocations)
        val bridge = page.getJavascriptInterface("jsInterface") as JavaScriptInterfaces
        // Acts as the page posting a token through the bridge registered as "jsInterface".
        bridge.messageHandlers("token:t1")
        toPasswordStep()
        // Reaching the password step made the activity ask the page for a fresh token.
        assertEquals("getNewToken();", page.lastEvaluatedJavascript)

        // the username check waits for the next token
        view<EditText>(R.id.user).requestFocus()
        type(R.id.user, user)
        view<EditText>(R.id.password).requestFocus()
        // The second token arrives only after focus has left the username field, while the check
        // is waiting for it.
        bridge.messageHandlers("token:t2")
        type(R.id.password, "secret123")
        idle()
        click(R.id.button2)
        // Without biometrics there is no offer, so the result intent appears as soon as the login
        // succeeds.
        Host.await("login with the challenge answer") { shadowOf(activity).resultIntent }
        assertEquals(user, shadowOf(activity).resultIntent.getStringExtra("username"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun nameBirthdayAndEmailRules() {
        // step 1 opens before the remote config arrives, and shows its texts once it has
        idle()
        assertEquals("¿Cómo te llamas?", view<TextView>(R.id.textView).text.toString())
        click(R.id.button2)
        // An empty name gives "Requerido", and a one-letter name gives "Nombre muy corto".
        assertEquals("Requerido", error())
        type(R.id.name, "A")
        click(R.id.button2)
        assertEquals("Nombre muy corto", error())
        type(R.id.name, "Ana Pérez")
        click(R.id.button2)

        // no birthday, then one under 18 (the picker's maxDate keeps it out; the field is checked)
        click(R.id.button2)
        // With no birthday entered, errorName is shown instead of an error on the input layout.
        assertEquals(View.VISIBLE, view<View>(R.id.errorName).visibility)
        // A date one day short of 18 years ago, typed as dd-MM-yyyy, must keep the step on
        // RegisterBirthdayFragment.
        type(R.id.birthday, LocalDate.now().minusYears(18).plusDays(1).toString("dd-MM-yyyy"))
        click(R.id.button2)
        assertEquals("RegisterBirthdayFragment", step())
        pickBirthday(1990)
        click(R.id.button2)

        type(R.id.email, "ana@mail")
        click(R.id.button2)
        // "ana@mail" is rejected and the step stays on the email fragment.
        assertEquals("Correo electrónico no válido", error())
        assertEquals("RegisterEmailFragment", step())
    }

    @Test
    fun takenEmailOffersForgotPassword() {
        signUpOnStandIn(user, "$user@mail.example")
        toEmailStep()
        type(R.id.email, "$user@mail.example")
        click(R.id.button2)
        // Waits because the existence check answers asynchronously, and error() is null until it
        // does.
        assertEquals("Este email ya está registrado", Host.await("email check") { error() })
        // The forgot-password link finishes the activity with RESULT_OK and a FORGOT_PASSWORD
        // extra of true.
        click(R.id.forgotPassword)
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(shadowOf(activity).resultIntent.getBooleanExtra("FORGOT_PASSWORD", false))
    }

    @Test
    fun takenUsernameThroughTheChallengePage() {
        val taken = "ana" + (100000..999999).random()
        signUpOnStandIn(taken, "$taken@mail.example")
        toPasswordStep()
        // Makes the server require the challenge; the finally block resets it even when an await
        // fails.
        backend.accounts.challengeLogins(true)
        try {
            view<EditText>(R.id.user).requestFocus()
            type(R.id.user, taken)
            view<EditText>(R.id.password).requestFocus()
            val page = activity.binding.cloudflareWebview
            // The challenge WebView is made visible only once the username check needs it.
            Host.await("challenge page") { page.takeIf { it.visibility == View.VISIBLE } }
            // the page's part: solved, it shows the service's answer for the username
            Shadow.extract<PageWebView>(page).pageText = okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder()
                .url(backend.url() + "services/authentication/check-existing/?username=$taken&challengeToken=solved")
                .build()).execute().use { it.body!!.string() }
            shadowOf(page).webViewClient.onPageFinished(page,
                "https://services.example/services/authentication/check-existing/?username=$taken")
        } finally {
            backend.accounts.challengeLogins(false)
        }
        // ifEmpty maps an empty error to null, so the wait goes on until a real message is set.
        assertEquals("Este usuario ya esta registrado", Host.await("username check") { error()?.ifEmpty { null } })
    }

    @Test
    fun passwordRulesAndTakenUsername() {
        val taken = "ana" + (100000..999999).random()
        signUpOnStandIn(taken, "$taken@mail.example")
        toPasswordStep()
        view<EditText>(R.id.user).requestFocus()
        type(R.id.user, taken)
        view<EditText>(R.id.password).requestFocus()
        assertEquals("Este usuario ya esta registrado", Host.await("username check") { error()?.ifEmpty { null } })

        // the rules shown: differs from the username, 8 characters, a letter, a number
        val checker = view<ViewGroup>(R.id.passwordChecker)
        fun met(password: String): List<Boolean> {
            type(R.id.password, password)
            return (0 until checker.childCount).map { "\u2713" in (checker.getChildAt(it) as TextView).text }
        }
        // "abcdefgh" has 8 letters and no digit, giving [true, true, true, false].
        assertEquals(listOf(true, true, true, false), met("abcdefgh"))
        // "12" is too short and has no letter, giving [true, false, false, true].
        assertEquals(listOf(true, false, false, true), met("12"))
        // The username in upper case fails the first rule, so the comparison ignores case and sets
        // the error below.
        assertEquals(listOf(false, true, true, true), met(taken.uppercase()))
        assertEquals("El usuario debe ser diferente a la contraseña", error())

        // every rule met, but the username is taken: no sign-up
        assertEquals(listOf(true, true, true, true), met("secret123"))
        click(R.id.button2)
        // The taken username blocks the sign-up, so no response is ever posted even though all
        // four rules are met.
        assertNull(activity.registerViewModel.response.value)
    }
}
