/*
 * Holds five response metadata fields as plain strings, with no parsing or checks.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class Attributes(
    val msg_stamp: String,
    val request: String,
    val status: String,
    val timezone: String,
    val version: String
)
