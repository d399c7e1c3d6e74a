package com.galridex.remote.staticJsonSupplier

import com.galridex.data.StaticJsonSupplier.staticJsonSupplier
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Fetches the static JSON supplier; null when it cannot be loaded. The system property
 * backend.url points it at another host.
 */
class StaticRepository {
    private val api = Retrofit.Builder()
        .baseUrl(System.getProperty("backend.url") ?: "https://assets.sportsbook.example/")
        .addConverterFactory(GsonConverterFactory.create()).build()
        .create(StaticJsonSupplierEndpoints::class.java)

    suspend fun getDataCaliente(): staticJsonSupplier? = try { api.getSports() } catch (e: Exception) { null }

    suspend fun getDataWinner(): staticJsonSupplier? = try { api.getWinner() } catch (e: Exception) { null }
}
