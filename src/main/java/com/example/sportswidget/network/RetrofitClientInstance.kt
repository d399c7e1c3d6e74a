/*
 * Builds one shared Retrofit instance on first use, with Gson conversion and an OkHttp client
 * whose logging interceptor gets no debug output, and callers reach it through retrofitInstance.
 */
package com.example.sportswidget.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClientInstance {
    companion object {
        private var retrofit: Retrofit? = null
        /**
         * Retrofit rejects a base URL that does not end with a slash. The system property
         * backend.url points it at another host.
         */
        private val BASE_URL = System.getProperty("backend.url") ?: "https://services.sportsbook.example/"
        /**
         * Passing false sets the interceptor level to NONE, so requests and responses go unlogged.
         */
        private val client: OkHttpClient = OkHttpClient.Builder()
            .addInterceptor(loggingInterceptor(false)).build()

        val retrofitInstance: Retrofit
            get() {
                // The first access builds the instance, and later accesses return that same one.
                if (retrofit == null) {
                    retrofit = Retrofit.Builder().baseUrl(BASE_URL).client(client)
                        .addConverterFactory(GsonConverterFactory.create()).build()
                }
                return retrofit!!
            }

        private fun loggingInterceptor(isDebug: Boolean): HttpLoggingInterceptor {
            val interceptor = HttpLoggingInterceptor()
            // BODY logs headers and bodies, while NONE logs nothing.
            interceptor.level = if (isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
            return interceptor
        }
    }
}
