/*
 * Holds the list of Stream entries that Ev reaches through its Streams field.
 */
package com.example.sportswidget.model.parse.model.calienteModel

data class Streams(
    val Stream: List<Stream>
)
