/*
 * Tests username-and-password login in LoginActivity through LoginHost's launch, account and login
 * helpers, against the test backend. Each test creates its account first, drives the activity, and
 * reads the result it finishes with. Screens the activity starts, such as reCAPTCHA, reset and
 * forgot-password, are built by Robolectric from the started intent, and their results are fed
 * back with receiveResult. The reset helper does that hand-off for both password-reset paths.
 */
package com.galridex.nativeLogin.ui.login

import android.app.Activity
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.galridex.R
import com.galridex.common.RecaptchaActivity
import com.galridex.nativeLogin.forgotpassword.ForgotPassword
import com.galridex.nativeLogin.resetPassword.ResetPasswordActivity
import host.Host
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** Login with username and password, its errors and the password screens. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : LoginHost() {

    @Test
    fun loginRemembersTheUserAndReturnsTheSession() {
        val user = account()
        val activity = launch()
        // empty fields are marked and nothing is sent
        activity.login("", "")
        // Both empty fields get the Requerido error and no request is sent, so the activity stays
        // open.
        assertEquals("Requerido", activity.binding.username.error?.toString())
        assertEquals("Requerido", activity.binding.password.error?.toString())
        // Checking remember-me before the login is what makes the next launch fill in the
        // username.
        activity.binding.rememberMeCheck.isChecked = true
        activity.login(user, "clave1234")
        val result = activity.awaitResult()
        assertEquals(user, result.getStringExtra("username"))
        assertTrue(result.getStringExtra("token")!!.isNotEmpty())
        assertFalse(result.getBooleanExtra("isPasswordWeak", true))
        // remembered: the next launch shows the username with remember-me checked
        val again = launch()
        assertEquals(user, again.binding.usernameInput.text.toString())
        assertTrue(again.binding.rememberMeCheck.isChecked)
    }

    @Test
    fun weakPasswords() {
        // served rules: 8 or more, a letter, a digit. Each must match the whole password (the
        // line break stops ".{8,}"), and a password equal to the username ignoring case is weak.
        val same = name() + "1"
        // The three weak cases are digits only, and abcdefgh, a line break and 1, which fails
        // .{8,} as a whole match because . stops at the line break. The third is a password equal
        // to its username apart from case.
        for ((user, password) in listOf(name() to "12345678", name() to "abcdefgh\n1", same to same.uppercase())) {
            val activity = launch()
            activity.login(account(user, password), password)
            // The password is the assertion message, so a failure names the case.
            assertTrue(password, activity.awaitResult().getBooleanExtra("isPasswordWeak", false))
        }
    }

    @Test
    fun tooManyHitsOpensRecaptchaAndItsTokenRetries() {
        val user = account()
        val activity = launch()
        // Three wrong passwords in a row each show Can not login; the fourth attempt, though
        // correct, is answered with the reCAPTCHA screen.
        repeat(3) {
            activity.login(user, "wrong")
            val message = Host.await("error message") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }
            assertEquals("Can not login", shadowOf(message).message)
            message.dismiss()
        }
        activity.login(user, "clave1234")
        val recaptcha = Host.await("reCAPTCHA") { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(RecaptchaActivity::class.java.name, recaptcha.intent.component!!.className)
        // the page's part: solved, the challenge hands its token to the bridge
        val captcha = Robolectric.buildActivity(RecaptchaActivity::class.java, recaptcha.intent).setup().get()
        val page = captcha.findViewById<WebView>(R.id.recaptchaWebview)
        (shadowOf(page).getJavascriptInterface("jsInterface") as RecaptchaActivity.TokenBridge).messageHandlers("captcha-token")
        // The captcha screen's result goes back to LoginActivity, which then finishes with the
        // user.
        shadowOf(activity).receiveResult(recaptcha.intent, Activity.RESULT_OK, captcha.awaitResult())
        assertEquals(user, activity.awaitResult().getStringExtra("username"))
    }

    @Test
    fun challengePageGivesATempToken() {
        val user = account()
        // Makes the backend answer logins with the challenge page; it is switched off in finally,
        // so later tests log in normally.
        backend.accounts.challengeLogins(true)
        val activity = launch()
        try {
            activity.login(user, "clave1234")
            val page = activity.binding.cloudflareWebview
            Host.await("challenge page") { page.takeIf { it.visibility == View.VISIBLE } }
            // the page's part: solved, it logs in and hands over its temp token and the user data
            val form = FormBody.Builder().add("username", user).add("password", "clave1234").add("challengeToken", "solved").build()
            val userdata = OkHttpClient().newCall(Request.Builder().url(backend.url() + "services/authentication/login/").post(form).build())
                .execute().use { JSONObject(it.body!!.string()) }
            val answer = JSONObject().put("token", "page-temp-token").put("userdata", userdata)
            // The page hands its answer back in the URL it finishes on: the encoded JSON follows
            // the #caliente# marker, and the activity reads the token and user data from there.
            shadowOf(page).webViewClient.onPageFinished(page, "abc#caliente#" + Uri.encode(answer.toString()))
        } finally {
            backend.accounts.challengeLogins(false)
        }
        val result = activity.awaitResult()
        assertEquals(user, result.getStringExtra("username"))
        // The page's token comes back as tempToken, next to the username from its user data.
        assertEquals("page-temp-token", result.getStringExtra("tempToken"))
    }

    /** Sets a new password on the reset screen that [opener] started; its result goes back. */
    private fun reset(opener: Activity, password: String) {
        // Waits for the reset screen the opener started, fills both password fields the same, and
        // feeds the screen's result back to the opener.
        val started = Host.await("reset password") { shadowOf(opener).nextStartedActivityForResult }
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, started.intent).setup().get()
        reset.findViewById<EditText>(R.id.newPassword).setText(password)
        reset.findViewById<EditText>(R.id.repeatPassword).setText(password)
        reset.findViewById<View>(R.id.change).performClick()
        shadowOf(opener).receiveResult(started.intent, Activity.RESULT_OK, reset.awaitResult())
    }

    @Test
    fun status2OpensResetPasswordThenLogsInWithTheNewPassword() {
        val user = account()
        // recovery asked elsewhere: the mailed password logs in with status 2
        val form = FormBody.Builder().add("username", user).build()
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "services/authentication/forgot-password/").post(form).build())
            .execute().close()
        val activity = launch()
        // After forgot-password, the backend's mailed password logs in with status 2, which makes
        // LoginActivity start the reset screen.
        activity.login(user, backend.accounts.mailedPassword(user))
        reset(activity, "nueva2024")
        assertEquals(user, activity.awaitResult().getStringExtra("username"))
    }

    @Test
    fun forgotPasswordResetsAndLogsIn() {
        val user = account()
        val activity = launch()
        activity.binding.forgotPassword.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val forgot = Robolectric.buildActivity(ForgotPassword::class.java, started.intent).setup().get()
        forgot.findViewById<EditText>(R.id.username).setText(user)
        forgot.findViewById<View>(R.id.send).performClick()
        reset(forgot, "nueva2024")
        val result = forgot.awaitResult()
        // The forgot screen finishes with forgotAction set to login; passed on, that result brings
        // LoginActivity to a logged-in result.
        assertEquals("login", result.getStringExtra("forgotAction"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertEquals(user, activity.awaitResult().getStringExtra("username"))
    }
}
