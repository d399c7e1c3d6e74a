/*
 * Groups EvAttributes with single Inplay, Mkt, Streams and Teams values, none nullable.
 */
package com.example.sportswidget.model.parse.model.geneityModel

data class Ev(
    val attributes: EvAttributes,
    val Inplay: Inplay,
    val Mkt: Mkt,
    val Streams: Streams,
    val Teams: Teams
)
