/*
 * Five String fields; none is nullable, so construction requires all five.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class StreamAttributes(
    val display_from: String,
    val platform: String,
    val provider: String,
    val status: String,
    val stream_data: String
)
