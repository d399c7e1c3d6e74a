/*
 * Declares the Retrofit calls of the account service: password and challenge logins, the username
 * and email check, sign-up, the Facebook auth, sign-up and link calls, and tracking. Retrofit
 * builds the implementation from the annotations alone. Each form-encoded call sends its
 * parameters as form fields named in @Field. Every call is a suspend function, and Retrofit throws
 * on a non-2xx answer or a network error.
 */
package com.galridex.remote.register

import com.galridex.data.register.model.RegisterData
import com.galridex.data.register.model.ResponseDataModel
import com.galridex.data.register.model.ValidationUserResponseData
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Account endpoints. Paths are relative to the client's base URL; check-existing and sign-up take
 * the full URL the static settings give.
 */
interface RegisterEndpoints {
    /**
     * Returns the raw body, so the caller reads the answer itself.
     */
    @FormUrlEncoded
    @POST("services/authentication/login/")
    suspend fun login(@Field("username") username: String, @Field("password") password: String): ResponseBody

    /**
     * Same path as login; only the extra challengeToken field sets it apart, and Gson maps the
     * answer to ResponseDataModel.
     */
    @FormUrlEncoded
    @POST("services/authentication/login/")
    suspend fun loginChallenge(
        @Field("username") username: String, @Field("password") password: String,
        @Field("challengeToken") challengeToken: String
    ): ResponseDataModel

    @GET
    suspend fun checkExisting(
        @Url url: String, @Query("username") username: String, @Query("email") email: String
    ): ValidationUserResponseData

    @POST
    suspend fun signUp(@Url url: String, @Body registerData: RegisterData): ResponseDataModel

    /**
     * The nullable type lets a success without a body come back as null.
     */
    @FormUrlEncoded
    @POST("services/authentication/facebook/auth/")
    suspend fun facebookAuth(@Field("user") user: String, @Field("token") token: String): ResponseBody?

    @FormUrlEncoded
    @POST("services/authentication/facebook/sign-up/")
    suspend fun facebookSignUp(
        @Field("firstName") firstName: String, @Field("lastName") lastName: String,
        @Field("email") email: String, @Field("username") username: String,
        @Field("version") version: String, @Field("birthday") birthday: String,
        @Field("token") token: String, @Field("userAgent") userAgent: String
    ): ResponseDataModel

    /**
     * The account's password goes along with the Facebook user it links.
     */
    @FormUrlEncoded
    @POST("services/authentication/facebook/link/")
    suspend fun linkFacebook(
        @Field("fbUser") fbUser: String, @Field("username") username: String,
        @Field("token") token: String, @Field("password") password: String
    ): ResponseDataModel

    /**
     * Fields are matched by their annotated names, but callers pass these eight strings
     * positionally, so the parameter order must stay as it is.
     */
    @FormUrlEncoded
    @POST("services/tracking/")
    suspend fun sendTracking(
        @Field("member") member: String, @Field("channel") channel: String,
        @Field("var1") var1: String, @Field("var2") var2: String, @Field("tab") tab: String,
        @Field("var8") var8: String, @Field("var10") var10: String, @Field("var6") var6: String
    ): ResponseBody
}
