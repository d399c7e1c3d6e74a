package com.galridex.domain.config.model

import com.squareup.moshi.Json

/**
 * One step of the registration form: its texts and, in dataX, its fields.
 */
data class Content(
    val title: String?,
    val subtitle: String?,
    @Json(name = "data")
    val dataX: List<DataX>?
)

data class DataX(
    val placeholder: String?,
    val subtitle: String?,
    val url: List<Url>?
)
