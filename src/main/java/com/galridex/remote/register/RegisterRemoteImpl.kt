/*
 * Implements RegisterRemote by forwarding each call to a Retrofit client of RegisterEndpoints,
 * with no mapping or error handling of its own, so a failed call reaches the caller as an
 * exception. The base URL is fixed at construction: the argument if given, else the backend.url
 * property, else the built-in host.
 */
package com.galridex.remote.register

import com.galridex.data.register.RegisterRemote
import com.galridex.data.register.model.RegisterData
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * RegisterRemote over Retrofit. The system property backend.url points it at another host.
 */
class RegisterRemoteImpl(
    baseUrl: String = System.getProperty("backend.url") ?: "https://services.example/"
) : RegisterRemote {

    /**
     * Built once per instance with a new OkHttpClient and a Gson converter. Retrofit rejects a
     * base URL whose path lacks a trailing slash, and the relative services/ paths need that
     * slash.
     */
    private val api = Retrofit.Builder().baseUrl(baseUrl).client(OkHttpClient())
        .addConverterFactory(GsonConverterFactory.create()).build()
        .create(RegisterEndpoints::class.java)

    override suspend fun login(username: String, password: String) = api.login(username, password)

    override suspend fun validationUser(username: String, email: String, baseUrl: String) =
        api.checkExisting(baseUrl, username, email)

    override suspend fun facebookAuth(user: String, token: String) = api.facebookAuth(user, token)

    /**
     * The arguments pass to facebookSignUp in the same order.
     */
    override suspend fun facebookSingUp(
        firstName: String, lastName: String, email: String, username: String,
        version: String, birthday: String, token: String, userAgent: String
    ) = api.facebookSignUp(firstName, lastName, email, username, version, birthday, token, userAgent)

    override suspend fun sendTracking(
        member: String, channel: String, var1: String, var2: String,
        tab: String, var8: String, var10: String, var6: String
    ) = api.sendTracking(member, channel, var1, var2, tab, var8, var10, var6)

    override suspend fun linkingFacebookAccount(fbUser: String, username: String, token: String, password: String) =
        api.linkFacebook(fbUser, username, token, password)

    /**
     * The challenge answer is sent as the challengeToken field.
     */
    override suspend fun loginRecatcha(username: String, password: String, challengeToken: String) =
        api.loginChallenge(username, password, challengeToken)

    /**
     * As in validationUser, baseUrl is the full request address.
     */
    override suspend fun signUp(baseUrl: String, registerData: RegisterData) = api.signUp(baseUrl, registerData)
}
