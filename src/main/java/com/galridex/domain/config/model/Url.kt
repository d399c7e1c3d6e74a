/*
 * Moshi model pairing an optional display name with an optional URL string, both nullable.
 */
package com.galridex.domain.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Url(
    @Json(name = "name")
    val name: String?,

    @Json(name = "url")
    val url: String?
)
