/*
 * Declares Retrofit GET calls as suspend functions that return the raw response body, so callers
 * check the status and parse the content themselves. Both wrapper calls share one path and differ
 * only by query values.
 */
package com.example.sportswidget.model.parse.model

import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface LigaMXApi {

    /**
     * The leading slash resolves this path from the base URL's host root, dropping any path the
     * base URL has.
     */
    @GET("/caliente-central/widget/index.php")
    suspend fun getLigaMX(): Response<ResponseBody>

    @GET("/caliente-central/geneity-wrapper.php")
    suspend fun getGeneity(
        @Query("method") method: String = "getInplayUpcomingSchedule",
        @Query("params") params: String = "lang:es;upcoming_period:480;Outright:N",
        @Query("service") service: String = "geneity"
    ): Response<ResponseBody>

    /**
     * params has no default, so each caller must pass it.
     */
    @GET("/caliente-central/geneity-wrapper.php")
    suspend fun getAllMarketsForEvent(
        @Query("method") method: String = "getAllMarketsForEvent",
        @Query("params") params: String,
        @Query("service") service: String = "geneity"
    ): Response<ResponseBody>
}
