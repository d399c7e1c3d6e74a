/*
 * Immutable record of five non-null String fields, compared by value.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class Attributes(
    val msg_stamp: String,
    val request: String,
    val status: String,
    val timezone: String,
    val version: String
)
