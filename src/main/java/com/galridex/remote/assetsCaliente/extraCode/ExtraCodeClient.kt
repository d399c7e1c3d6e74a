package com.galridex.remote.assetsCaliente.extraCode

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ExtraCodeClient {
    companion object {
        /**
         * Retrofit requires the base URL to end with "/". The system property backend.url points
         * it at another host.
         */
        private val BASE_URL = System.getProperty("backend.url") ?: "https://assets.sportsbook.example/"
        private var retrofit: Retrofit? = null

        /**
         * Builds the Retrofit instance on first call and reuses it afterwards.
         */
        fun getRetrofitInstance(): Retrofit {
            if (retrofit == null) {
                retrofit = Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
            }
            return retrofit!!
        }
    }
}
