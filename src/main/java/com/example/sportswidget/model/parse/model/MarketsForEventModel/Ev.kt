/*
 * Groups one Ev's attributes, EvDetail, Mkt list, Streams and Teams as read-only values.
 */
package com.example.sportswidget.model.parse.model.MarketsForEventModel

data class Ev(
    val attributes: EvAttributes,
    val EvDetail: EvDetail,
    val Mkt: List<Mkt>,
    val Streams: Streams,
    val Teams: Teams
)
