package com.galridex.nativeLogin.ui.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import host.Host
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager

/** What the login tests share: LoginActivity as the host runs it, accounts on the stand-in. */
abstract class LoginHost {
    protected val context = ApplicationProvider.getApplicationContext<Context>()
    protected val backend = Host.start(context)
    protected val biometrics: ShadowBiometricManager = Shadow.extract(context.getSystemService(BiometricManager::class.java))

    init {
        // a device without biometrics, unless a test gives it one
        biometrics.setCanAuthenticate(false)
    }

    /**
     * "u" plus the first 8 characters of a random UUID, so repeated sign-ups do not collide with
     * "Username already in use".
     */
    protected fun name() = "u" + UUID.randomUUID().toString().take(8)

    /** An account made through the stand-in's sign-up endpoint. */
    protected fun account(user: String = name(), password: String = "clave1234"): String {
        // Sends every field sign-up requires to be non-empty (otherwise a 400); the email follows
        // the username, so it is as unique as the name.
        val body = JSONObject().put("firstName", "Ana").put("birthday", "1990-01-01")
            .put("email", "$user@mail.example").put("username", user).put("password", password)
        val request = Request.Builder().url(backend.url() + "services/registration/sign-up/")
            .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        // The answer is closed without being read, which releases the connection.
        OkHttpClient().newCall(request).execute().close()
        return user
    }

    /** Launched as MainActivity launches it, with the password rules loaded. */
    protected fun launch(): LoginActivity {
        val activity = Robolectric.buildActivity(LoginActivity::class.java, Intent(context, LoginActivity::class.java))
            .setup().get()
        // ifEmpty turns an empty string into null, so await keeps running the looper until the
        // rules arrive.
        Host.await("password rules") { Firebase.remoteConfig.getString("NativeRegFormConfig").ifEmpty { null } }
        return activity
    }

    protected fun LoginActivity.login(user: String, password: String) {
        binding.usernameInput.setText(user)
        binding.passwordInput.setText(password)
        binding.login.performClick()
    }

    /**
     * A result intent alone is not enough; the activity must also be finishing before the result
     * code is checked.
     */
    protected fun Activity.awaitResult(): Intent =
        Host.await("result") { shadowOf(this).resultIntent?.takeIf { isFinishing } }.also {
            assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
        }
}
