package com.galridex.nativeLogin.ui.login

import android.content.DialogInterface
import android.util.Base64
import androidx.appcompat.app.AlertDialog
import androidx.biometric.acceptFingerprint
import com.galridex.preference.UserPreferences
import host.Host
import keystore.AndroidKeyStoreProvider
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** Biometric registration after a login, then a biometric login. */
@RunWith(RobolectricTestRunner::class)
class BiometricLoginTest : LoginHost() {

    @Test
    fun registersAfterLoginThenLogsInWithTheFingerprint() {
        AndroidKeyStoreProvider.install()
        biometrics.setCanAuthenticate(true)
        // the stored "username:password" keeps a password that holds ':' whole
        val user = account(password = "clave:2024z")
        val activity = launch()
        activity.login(user, "clave:2024z")
        Host.await("biometric offer") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        acceptFingerprint(activity)
        assertEquals(user, activity.awaitResult().getStringExtra("username"))
        // stored: ciphertext and IV, not the credentials
        assertTrue(UserPreferences.getEventIdBool(context, "BiometricRegister"))
        val stored = Base64.decode(UserPreferences.getEventId(context, "BiometricData"), Base64.DEFAULT)
        assertFalse(String(stored).contains("clave:2024z"))
        assertEquals(12, Base64.decode(UserPreferences.getEventId(context, "BiometricVector"), Base64.DEFAULT).size)

        // the next launch asks for the fingerprint and logs in with the decrypted credentials
        val next = launch()
        acceptFingerprint(next)
        assertEquals(user, next.awaitResult().getStringExtra("username"))

        // its password changed since, the fingerprint login fails; another account's typed login is offered registration
        OkHttpClient().newCall(Request.Builder().url(backend.url() + "services/authentication/forgot-password/")
            .post(FormBody.Builder().add("username", user).build()).build()).execute().close()
        val failed = launch()
        acceptFingerprint(failed)
        val refused = Host.await("login refused") { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.takeIf { it.isShowing } }
        refused.dismiss()
        failed.login(account(), "clave1234")
        Host.await("biometric offer") { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }

        // stored data that cannot start the prompt is cleared at launch
        UserPreferences.setEventId(context, "BiometricVector", "not base64!")
        launch()
        assertFalse(UserPreferences.getEventIdBool(context, "BiometricRegister"))
    }
}
