/*
 * Pairs a nullable name with a nullable regex pattern string, mapped from JSON keys.
 */
package com.galridex.domain.config.model

import com.squareup.moshi.Json

data class rules(
    @Json(name = "name")
    val name: String?,
    @Json(name = "regex")
    val regex: String?
)
