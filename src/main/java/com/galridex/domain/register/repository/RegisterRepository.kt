/*
 * Suspending network calls of the native login and registration flow. login and facebookAuth
 * return a raw ResponseBody that callers parse themselves, the other calls return typed models,
 * and only sendTracking wraps its outcome in Either.
 */
package com.galridex.domain.register.repository

import com.galridex.domain.Either
import com.galridex.domain.Failure
import com.galridex.domain.register.RegisterModel
import com.galridex.domain.register.model.ResponseModel
import com.galridex.domain.register.model.TrackerModel
import com.galridex.domain.register.validation.model.ValidationUserResponseModel
import okhttp3.ResponseBody

interface RegisterRepository {
    suspend fun login(username: String, password: String): ResponseBody
    /**
     * baseUrl comes with each call, so the caller picks the host the check goes to.
     */
    suspend fun validationUser(username: String, email: String, baseUrl: String): ValidationUserResponseModel
    suspend fun facebookAuth(user: String, token: String): ResponseBody?
    suspend fun facebookSingUp(
        firstName: String, lastName: String, email: String, username: String,
        version: String, birthday: String, token: String, userAgent: String
    ): ResponseModel
    suspend fun sendTracking(trackerModel: TrackerModel): Either<Failure, Any>
    suspend fun linkingFacebookAccount(fbUser: String, username: String, token: String, password: String): ResponseModel
    suspend fun loginRecaptcha(username: String, password: String, challengeToken: String): ResponseModel
    suspend fun signUp(baseUrl: String, request: RegisterModel): ResponseModel
}
