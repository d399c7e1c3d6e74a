package androidx.biometric

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import org.robolectric.Shadows.shadowOf

/**
 * The device's part of the biometric prompt shown on [activity]: the finger is accepted, and the
 * prompt's callback gets the crypto object it was given (its key is unlocked).
 */
fun acceptFingerprint(activity: FragmentActivity) {
    shadowOf(Looper.getMainLooper()).idle()
    val prompt = ViewModelProvider(activity).get(BiometricViewModel::class.java)
    prompt.clientCallback.onAuthenticationSucceeded(
        BiometricPrompt.AuthenticationResult(prompt.cryptoObject, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC)
    )
}
