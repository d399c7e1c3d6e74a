/*
 * Moshi model holding an optional list of Content entries read from the "content" key.
 */
package com.galridex.domain.config.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisterFormV2(

    @Json(name = "content")
    val content: List<Content>?
)
