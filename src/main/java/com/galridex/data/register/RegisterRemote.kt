/*
 * Declares the suspend network calls for login, username and email checks, Facebook sign-in,
 * sign-up and account linking, reCAPTCHA login, registration and tracking. Some return the raw
 * ResponseBody and others a parsed data model.
 */
package com.galridex.data.register

import com.galridex.data.register.model.RegisterData
import com.galridex.data.register.model.ResponseDataModel
import com.galridex.data.register.model.ValidationUserResponseData

import okhttp3.ResponseBody

interface RegisterRemote {

    suspend fun login(username: String, password: String): ResponseBody
    suspend fun validationUser(username: String, email: String, baseUrl: String): ValidationUserResponseData
    /**
     * This is the only call here whose result is nullable, so callers must handle a missing body.
     */
    suspend fun facebookAuth(user: String, token: String): ResponseBody?
    suspend fun facebookSingUp(
        firstName: String, lastName: String, email: String, username: String,
        version: String, birthday: String, token: String, userAgent: String
    ): ResponseDataModel
    /**
     * All eight tracking values are plain Strings, so a swapped argument compiles without error.
     */
    suspend fun sendTracking(
        member: String, channel: String, var1: String, var2: String,
        tab: String, var8: String, var10: String, var6: String
    ): ResponseBody
    suspend fun linkingFacebookAccount(
        fbUser: String,
        username: String,
        token: String,
        password: String
    ): ResponseDataModel

    suspend fun loginRecatcha(
        username: String,
        password: String,
        challengeToken: String
    ): ResponseDataModel

    /**
     * The host is passed per call rather than fixed by the implementation.
     */
    suspend fun signUp(baseUrl: String, registerData: RegisterData): ResponseDataModel
}
