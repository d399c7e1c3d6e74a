/*
 * Declares the Retrofit add-password call for ForgotRepository.addPasswordFacebook. The fields are
 * sent form-encoded, and the raw response body is returned.
 */
package com.galridex.remote.forgotPassword

import okhttp3.ResponseBody
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ForgotEndpoints {
    @FormUrlEncoded
    @POST("services/authentication/add-password/")
    suspend fun addPassword(
        @Field("username") username: String, @Field("password") password: String,
        @Field("sessionToken") sessionToken: String
    ): ResponseBody
}
