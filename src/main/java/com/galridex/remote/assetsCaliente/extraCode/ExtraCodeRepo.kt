/*
 * Fetches the extraCode config through the shared Retrofit client and turns Retrofit's callback
 * into a suspend call. The result is the parsed ExtraCode, or null.
 */
package com.galridex.remote.assetsCaliente.extraCode

import android.util.Log
import com.galridex.data.extraCode.ExtraCode
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExtraCodeRepo : ExtraCodeRepository {
    // Resumes with null on failure or an empty body instead of throwing
    override suspend fun getData(): ExtraCode? = suspendCoroutine { cont ->
        ExtraCodeClient.getRetrofitInstance().create(AssetsCalienteEndpoints::class.java).getExtraCode()
            .enqueue(object : Callback<ExtraCode> {
                // Network and conversion errors arrive here and resume the coroutine with null.
                override fun onFailure(call: Call<ExtraCode>, t: Throwable) {
                    Log.d("Prueba", t.message.toString())
                    cont.resume(null)
                }
                override fun onResponse(call: Call<ExtraCode>, response: Response<ExtraCode>) {
                    try {
                        // Retrofit leaves the body null for non-2xx responses, so HTTP errors also
                        // resume with null.
                        response.body()?.let { cont.resume(it) } ?: run {
                            Log.d("Prueba", "Response body is null")
                            cont.resume(null)
                        }
                    } catch (e: Exception) {
                        Log.d("Prueba", e.message.toString())
                        cont.resume(null)
                    }
                }
            })
    }
}
