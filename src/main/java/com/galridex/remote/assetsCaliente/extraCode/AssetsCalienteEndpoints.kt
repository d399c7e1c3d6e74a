/*
 * Declares the GET request for the extraCode JSON, resolved against the Retrofit base URL.
 */
package com.galridex.remote.assetsCaliente.extraCode

import com.galridex.data.extraCode.ExtraCode
import retrofit2.Call
import retrofit2.http.GET

interface AssetsCalienteEndpoints {
    @GET("apps/wrappers/config/sports/extraCode.json")
    fun getExtraCode(): Call<ExtraCode>
}
