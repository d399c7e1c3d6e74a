/*
 * Declares GET calls for the sports and winner static JSON files, relative to the client's base
 * URL.
 */
package com.galridex.remote.staticJsonSupplier

import com.galridex.data.StaticJsonSupplier.staticJsonSupplier
import retrofit2.http.GET

interface StaticJsonSupplierEndpoints {
    @GET("apps/wrappers/config/sports/staticJsonSupplier.json")
    suspend fun getSports(): staticJsonSupplier

    @GET("apps/wrappers/config/winner/staticJsonSupplier.json")
    suspend fun getWinner(): staticJsonSupplier
}
