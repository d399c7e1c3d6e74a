package com.galridex.remote.forgotPassword

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject

/**
 * The forgot-password and reset-password requests. Both answer JSON with "result" ("SUCCESS" or
 * "ERROR") and, on error, "err".
 */
class PasswordRepository {

    private val client = OkHttpClient()
    private val host = System.getProperty("backend.url") ?: "https://services.example/"

    suspend fun forgotPassword(username: String): JSONObject =
        post("services/authentication/forgot-password/", FormBody.Builder().add("username", username))

    /**
     * The session token (forced change after login) or the temp token (weak password, forgot
     * password) proves who asks.
     */
    suspend fun resetPassword(user: String, sessionToken: String?, tempToken: String?, password: String): JSONObject {
        val form = FormBody.Builder().add("username", user).add("password", password)
        sessionToken?.let { form.add("sessionToken", it) }
        tempToken?.let { form.add("tempToken", it) }
        return post("services/authentication/reset-password/", form)
    }

    private suspend fun post(path: String, form: FormBody.Builder): JSONObject = withContext(Dispatchers.IO) {
        val request = Request.Builder().url(host + path).post(form.build()).build()
        client.newCall(request).execute().use { JSONObject(it.body!!.string()) }
    }
}
