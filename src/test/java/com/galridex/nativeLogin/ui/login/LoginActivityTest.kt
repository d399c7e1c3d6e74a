package com.galridex.nativeLogin.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.view.View
import android.widget.EditText
import com.galridex.R
import com.galridex.nativeLogin.forgotpassword.ForgotPassword
import androidx.test.core.app.ApplicationProvider
import com.galridex.common.RecaptchaActivity
import com.galridex.nativeLogin.resetPassword.ResetPasswordActivity
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import host.Host
import java.util.UUID
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBiometricManager

/** LoginActivity as the host runs it, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val backend = Host.start(context)
    private val biometrics: ShadowBiometricManager = Shadow.extract(context.getSystemService(BiometricManager::class.java))

    init {
        // a device without biometrics, unless a test gives it one
        biometrics.setCanAuthenticate(false)
    }

    private fun name() = "u" + UUID.randomUUID().toString().take(8)

    /** An account made through the stand-in's sign-up endpoint. */
    private fun account(user: String = name(), password: String = "clave1234"): String {
        val body = JSONObject().put("firstName", "Ana").put("birthday", "1990-01-01")
            .put("email", "$user@mail.example").put("username", user).put("password", password)
        val request = Request.Builder().url(backend.url() + "services/registration/sign-up/")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        OkHttpClient().newCall(request).execute().close()
        return user
    }

    /** Launched as MainActivity launches it, with the password rules loaded. */
    private fun launch(): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java, Intent(context, LoginActivity::class.java))
            .setup().get()
        Host.await("password rules") { Firebase.remoteConfig.getString("NativeRegFormConfig").ifEmpty { null } }
        return activity
    }

    private fun LoginActivity.login(user: String, password: String) {
        binding.usernameInput.setText(user)
        binding.passwordInput.setText(password)
        binding.login.performClick()
    }

    private fun LoginActivity.awaitResult(): Intent =
        Host.await("login result") { shadowOf(this).resultIntent?.takeIf { isFinishing } }.also {
            assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        }

    @Test
    fun l1LoginRemembersTheUserAndReturnsTheSession() {
        val user = account()
        val activity = launch()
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
        for ((user, password) in listOf(name() to "12345678", name() to "abcdefgh\n1", same to same.uppercase())) {
            val activity = launch()
            activity.login(account(user, password), password)
            assertTrue(password, activity.awaitResult().getBooleanExtra("isPasswordWeak", false))
        }
    }

    @Test
    fun l2TooManyHitsOpensRecaptchaAndItsTokenRetries() {
        val user = account()
        val activity = launch()
        repeat(3) {
            activity.login(user, "wrong")
            Host.await("error message") { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }.dismiss()
        }
        activity.login(user, "clave1234")
        val recaptcha = Host.await("reCAPTCHA") { shadowOf(activity).nextStartedActivityForResult }
        assertEquals(RecaptchaActivity::class.java.name, recaptcha.intent.component!!.className)
        shadowOf(activity).receiveResult(recaptcha.intent, Activity.RESULT_OK, Intent().putExtra("Token", "captcha-token"))
        assertEquals(user, activity.awaitResult().getStringExtra("username"))
    }

    /** Sets a new password on the reset screen that [opener] started; its result goes back. */
    private fun reset(opener: Activity, password: String) {
        val started = Host.await("reset password") { shadowOf(opener).nextStartedActivityForResult }
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, started.intent).setup().get()
        reset.findViewById<EditText>(R.id.newPassword).setText(password)
        reset.findViewById<EditText>(R.id.repeatPassword).setText(password)
        reset.findViewById<View>(R.id.change).performClick()
        val result = Host.await("reset result") { shadowOf(reset).resultIntent?.takeIf { reset.isFinishing } }
        shadowOf(opener).receiveResult(started.intent, shadowOf(reset).resultCode, result)
    }

    @Test
    fun l7Status2OpensResetPasswordThenLogsInWithTheNewPassword() {
        val user = account()
        // recovery asked elsewhere: the mailed password logs in with status 2
        val form = FormBody.Builder().add("username", user).build()
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "services/authentication/forgot-password/").post(form).build())
            .execute().close()
        val activity = launch()
        activity.login(user, backend.accounts.mailedPassword(user))
        reset(activity, "nueva2024")
        assertEquals(user, activity.awaitResult().getStringExtra("username"))
    }

    @Test
    fun l6ForgotPasswordResetsAndLogsIn() {
        val user = account()
        val activity = launch()
        activity.binding.forgotPassword.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult
        val forgot = Robolectric.buildActivity(ForgotPassword::class.java, started.intent).setup().get()
        forgot.findViewById<EditText>(R.id.username).setText(user)
        forgot.findViewById<View>(R.id.send).performClick()
        reset(forgot, "nueva2024")
        val result = Host.await("forgot result") { shadowOf(forgot).resultIntent?.takeIf { forgot.isFinishing } }
        assertEquals("login", result.getStringExtra("forgotAction"))
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertEquals(user, activity.awaitResult().getStringExtra("username"))
    }
}
