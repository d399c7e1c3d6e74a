package com.galridex.remote.forgotPassword

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Retrofit

/**
 * Password calls for click listeners: each runs on IO and calls back on the main thread. The
 * system property backend.url points it at another host.
 */
class ForgotRepository {
    private val api = Retrofit.Builder()
        .baseUrl(System.getProperty("backend.url") ?: "https://services.example/").build()
        .create(ForgotEndpoints::class.java)

    /**
     * Sets a password on a Facebook-only account; the answer holds result, email, sessionToken,
     * tempToken or err.
     */
    fun addPasswordFacebook(username: String, password: String, sessionToken: String, callback: (result) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val answer = try {
                result.Success(api.addPassword(username, password, sessionToken))
            } catch (e: Exception) {
                result.Error(e)
            }
            withContext(Dispatchers.Main) { callback(answer) }
        }
    }
}
